/*
 * Draws an ImageView's drawable through a BitmapShader, scaled so the bitmap covers the view from
 * its top-left corner. In portrait the shader fills a round rect with a 500 px radius. In
 * landscape the normal image is drawn first and the shader then fills a plain rect over it.
 * turnRound only invalidates the view, so the redraw picks up the current orientation.
 */
package com.jalnorio.webkit.unimainframekit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.jalnorio.webkit.baselib.constant.BaseConstants;

@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {
    private Matrix mMatrix;
    private BitmapShader mBitmapShader;
    /**
     * Corner radius in px. 500 is half of a 1000 px side, so a 1000 px square view draws as a
     * circle.
     */
    private int mBorderRadius = 500;
    private int width;
    private int height;
    // 用于初始化相关的画笔
    private Paint mPaint = new Paint();

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoundImageView(Context context) {
        this(context, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMatrix = new Matrix();

        mPaint.setAntiAlias(true);
    }

    /**
     * A BitmapDrawable gives its own bitmap. Any other drawable is rendered into a new ARGB_8888
     * bitmap at its intrinsic size, falling back to the view size when the intrinsic size is 0 or
     * less.
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }
        int w = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable
                .getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable
                .getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bmp = drawableToBitamp(drawable);
        mBitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        // Taking the larger ratio makes the bitmap cover both sides. A 200x200 view and a 100x50
        // bitmap give max(2, 4) = 4, so the bitmap becomes 400x200 and its right half falls
        // outside the view. No translation is applied.
        if (bmp.getWidth() != getWidth() || bmp.getHeight() != getHeight()) {
            scale = Math.max(getWidth() * 1.0f / bmp.getWidth(), getHeight()
                    * 1.0f / bmp.getHeight());
        }

        mMatrix.setScale(scale, scale);
        mBitmapShader.setLocalMatrix(mMatrix);
        mPaint.setShader(mBitmapShader);
        // The orientation comes from BaseConstants.mainActivity, which must be set, not from this
        // view's context.
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, mBorderRadius, mBorderRadius, mPaint);
        } else {
            super.onDraw(canvas);
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRect(rect, mPaint);
        }
    }

    public void turnRound(){
        invalidate();
    }
}
