/*
 * An ImageView whose setImageUrl passes the view and URL to the shared image loader from
 * MCCacheManager. It requests the CICLE_IMAGE type with zero width and height arguments and no
 * callback, leaving loading and display to that loader.
 */
package com.zaldevo.imooc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaldevo.base.asyncimage.MCAsyncImageDefine;
import com.zaldevo.base.asyncimage.MCCacheManager;

/**
 * 头像图片：显示网络地址的图片
 */
public class CircleImageView extends ImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		MCCacheManager.getInstance().getImageLoader().load(this, url, 0, 0, MCAsyncImageDefine.ImageType.CICLE_IMAGE, null);
	}
}
