/*
 * Lazily created singleton holding one MCImageLoader. The loader builds a Glide request for a URL,
 * optionally fixes its size, forwards Glide's success and failure to MCImageLoadListener, and
 * loads the result into the ImageView.
 */
package com.zaldevo.base.asyncimage;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 图片缓存：网络图片经 Glide 加载（Glide 自带内存和磁盘缓存）
 */
public class MCCacheManager {

	private static MCCacheManager instance;
	private final MCImageLoader imageLoader = new MCImageLoader();

	/**
	 * Synchronized, so concurrent first calls cannot create two instances.
	 */
	public static synchronized MCCacheManager getInstance() {
		if (instance == null) {
			instance = new MCCacheManager();
		}
		return instance;
	}

	public MCImageLoader getImageLoader() {
		return imageLoader;
	}

	public static class MCImageLoader {

		/**
		 * 地址为空时不加载；宽高大于 0 时按该尺寸取图
		 */
		public void load(ImageView view, String url, int width, int height, MCAsyncImageDefine.ImageType type,
				MCAsyncImageDefine.MCImageLoadListener listener) {
			// Reports failure synchronously, passing the same view and url, either of which may be
			// null or empty here.
			if (view == null || TextUtils.isEmpty(url)) {
				if (listener != null) {
					listener.onImageLoaded(view, url, false);
				}
				return;
			}
			DrawableRequestBuilder<String> request = Glide.with(view.getContext()).load(url);
			// Without a positive width and height, Glide sizes the image to the view.
			if (width > 0 && height > 0) {
				request = request.override(width, height);
			}
			if (listener != null) {
				request = request.listener(new RequestListener<String, GlideDrawable>() {
					@Override
					public boolean onException(Exception e, String model, Target<GlideDrawable> target,
							boolean isFirstResource) {
						// model is the url string the request was built with.
						listener.onImageLoaded(view, model, false);
						// Returning false lets Glide continue its own handling, such as setting
						// the error drawable or the loaded image on the view.
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
							boolean isFromMemoryCache, boolean isFirstResource) {
						listener.onImageLoaded(view, model, true);
						return false;
					}
				});
			}
			request.into(view);
		}
	}
}
