/*
 * Image shape options and a callback that reports, per view and URL, whether an asynchronous image
 * load succeeded.
 */
package com.zaldevo.base.asyncimage;

import android.widget.ImageView;

/**
 * 异步图片的类型和加载回调
 */
public class MCAsyncImageDefine {

	public enum ImageType {
		NORMAL_IMAGE, CICLE_IMAGE
	}

	public interface MCImageLoadListener {
		void onImageLoaded(ImageView view, String url, boolean success);
	}
}
