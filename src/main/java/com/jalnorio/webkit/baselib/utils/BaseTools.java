/*
 * A process-wide singleton that holds the current WebView and the back-key handler as public
 * fields for other code to share. It also builds icons that keep only the source image's alpha and
 * are refilled with a theme colour given as a string. Both getAlphaBitmap overloads load a
 * drawable and then go through the same tint step.
 */
package com.jalnorio.webkit.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.jalnorio.webkit.baselib.i.KeyBackEventHandler;

/**
 * 全局共享：当前网页、返回键处理者，以及按主题色着色的图标
 */
public class BaseTools {

    /**
     * Public and shared process-wide. Whoever assigns it owns the value; this class never clears
     * it.
     */
    public WebView mWebView;
    public KeyBackEventHandler keyBackEventHandler;

    /**
     * The holder class is loaded only on the first getInstance call. Class initialisation makes
     * creating the single instance thread-safe without locking.
     */
    private static class Holder {
        private static final BaseTools INSTANCE = new BaseTools();
    }

    public static BaseTools getInstance() {
        return Holder.INSTANCE;
    }

    private BaseTools() {
    }

    public void setKeyBackEventHandler(KeyBackEventHandler handler) {
        this.keyBackEventHandler = handler;
    }

    public int getColorResource(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and that
        // exception propagates to the tint callers.
        return Color.parseColor(color);
    }

    public int getMipmapResource(Context context, String name) {
        // Returns 0 when no mipmap has that name. Passing 0 to getDrawable then throws
        // Resources.NotFoundException.
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    /**
     * 图标只保留透明度，用给定颜色重新填充
     */
    public Drawable getAlphaBitmap(Context context, int iconId, String color) {
        Drawable drawable = context.getResources().getDrawable(iconId);
        return tint(context, drawable, color);
    }

    /**
     * 按名字取 mipmap 图标后着色
     */
    public Drawable getAlphaBitmap(Context context, String iconName, String color) {
        Drawable drawable = context.getResources().getDrawable(getMipmapResource(context, iconName));
        return tint(context, drawable, color);
    }

    public boolean isValid(String url) {
        return URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url);
    }

    /**
     * Bitmap drawables are used as they are. Any other drawable is rasterised at its intrinsic
     * size, with each side at least 1px, because a drawable with no intrinsic size reports -1.
     */
    private Drawable tint(Context context, Drawable drawable, String color) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(c);
        }
        // The output bitmap is the same size as the source, so the icon's size and layout are
        // unchanged.
        Bitmap alphaBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(alphaBitmap);
        Paint paint = new Paint();
        paint.setColor(getColorResource(color));
        // extractAlpha keeps only the coverage of the source. Drawing it with a coloured paint
        // fills every opaque pixel with the theme colour, and transparent areas stay transparent.
        canvas.drawBitmap(bitmap.extractAlpha(), 0, 0, paint);
        return new BitmapDrawable(context.getResources(), alphaBitmap);
    }
}
