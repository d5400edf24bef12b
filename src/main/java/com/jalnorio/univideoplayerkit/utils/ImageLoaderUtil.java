/*
 * Static helpers that start Glide loads into an ImageView from a url string, Uri or drawable
 * resource id, each choosing a scale mode, caching policy and optional transform. Most pass one
 * resource id as both placeholder and error image. The request is bound either to the view's
 * context or to BaseConstants.mainActivity, which sets whose lifecycle pauses or clears the load.
 * Calls return at once, and the image arrives asynchronously.
 */
package com.jalnorio.univideoplayerkit.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.widget.glide.GlideCircleTransform;
import com.jalnorio.webkit.baselib.widget.glide.GlideRoundTransform;

public class ImageLoaderUtil {

    /**
     * Skips both the memory and disk caches, so every call fetches the url again; suited to images
     * that change at the same url.
     */
    public static void showImageNoCache(ImageView img, String url, int error) {
        Glide.with(img.getContext())
                .load(url)
                .dontAnimate()
                .centerCrop()
                .placeholder(error)  //占位符 也就是加载中的图片，可以是个gif
                .skipMemoryCache(true)//跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                .error(error)
                .into(img);
    }

    /**
     * Binds the load to the given activity rather than the view's context; disk caching keeps the
     * original downloaded data, not resized copies.
     */
    public static void showImage(Activity activity, ImageView img, String url, int error) {
        Glide.with(activity)
                .load(url)
                .dontAnimate()
                .centerCrop()
                .placeholder(error)  //占位符 也就是加载中的图片，可以是个gif
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存源资源
                .error(error)
                .into(img);
    }

    /**
     * No centerCrop or fitCenter is set, so the view's own scaleType decides the fit; the load
     * follows BaseConstants.mainActivity's lifecycle.
     */
    public static void showImageNormal(ImageView img, String url, int error) {
        Glide.with(BaseConstants.mainActivity)
                .load(url)
                .dontAnimate()
                .placeholder(error)  //占位符 也就是加载中的图片，可以是个gif
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存源资源
                .error(error)
                .into(img);
    }

    /**
     * Loads a resource id with Glide's defaults: no placeholder, error image or animation setting.
     */
    public static void showNormalImage(ImageView img, int res) {
        Glide.with(img.getContext())
                .load(Integer.valueOf(res))
                .into(img);
    }

    public static void showCircleImage(ImageView img, String url, int error) {
        Context context = img.getContext();
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .centerCrop()
                .placeholder(error)
                .error(error)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(context)})
                .into(img);
    }

    /**
     * Resource-id form of showCircleImage, scoped to BaseConstants.mainActivity while the
     * transform is built from the view's context.
     */
    public static void showCircleImage(ImageView img, int res) {
        Glide.with(BaseConstants.mainActivity)
                .load(Integer.valueOf(res))
                .dontAnimate()
                .centerCrop()
                .transform(new BitmapTransformation[]{new GlideCircleTransform(img.getContext())})
                .into(img);
    }

    public static void showRoundImage(ImageView img, String url, int error) {
        Context context = img.getContext();
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .centerCrop()
                .placeholder(error)
                .error(error)
                .transform(new BitmapTransformation[]{new GlideRoundTransform(context)})
                .into(img);
    }

    /**
     * thumbnail(0.1f) shows a copy at one tenth of the size while the full Uri image loads.
     */
    public static void showImage(ImageView img, Uri url, int error) {
        Glide.with(img.getContext())
                .load(url)
                .dontAnimate()
                .centerCrop()
                .thumbnail(0.1f)
                .placeholder(error)  //占位符 也就是加载中的图片，可以是个gif
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存源资源
                .error(error)
                .into(img);
    }

    /**
     * fitCenter keeps the whole image visible inside the view, where the other url loaders crop it
     * with centerCrop.
     */
    public static void showImageInside(ImageView img, String url, int error) {
        Glide.with(img.getContext())
                .load(url)
                .dontAnimate()
                .fitCenter()
                .placeholder(error)  //占位符 也就是加载中的图片，可以是个gif
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存源资源
                .error(error)
                .into(img);
    }

    public static void showRoundImage(ImageView img, int res) {
        Context context = img.getContext();
        Glide.with(context)
                .load(Integer.valueOf(res))
                .dontAnimate()
                .centerCrop()
                .transform(new BitmapTransformation[]{new GlideRoundTransform(context)})
                .into(img);
    }

    /**
     * Unlike showNormalImage, this crops and turns off animation, and ties the load to
     * BaseConstants.mainActivity.
     */
    public static void showImage(ImageView img, int res) {
        Glide.with(BaseConstants.mainActivity)
                .load(Integer.valueOf(res))
                .dontAnimate()
                .centerCrop()
                .into(img);
    }

    public static void showImage(ImageView img, String url, int error) {
        Glide.with(img.getContext())
                .load(url)
                .dontAnimate()
                .centerCrop()
                .placeholder(error)  //占位符 也就是加载中的图片，可以是个gif
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存源资源
                .error(error)
                .into(img);
    }

    /**
     * 播放 gif 资源(加载动画)
     */
    public static void shwGifImage(ImageView img, int res) {
        // asGif makes the load fail rather than show a still frame if the resource is not a GIF;
        // source caching keeps the raw GIF bytes.
        Glide.with(img.getContext())
                .load(Integer.valueOf(res))
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(img);
    }

}
