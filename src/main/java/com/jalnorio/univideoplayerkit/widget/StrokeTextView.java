/*
 * Draws the text twice in onDraw, first as an outline in the stroke colour and then filled in the
 * normal text colour, so a rim shows around each glyph.
 */
package com.jalnorio.univideoplayerkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带描边的文字(字幕、水印)：先画一层描边，再按文字颜色填充，浅色背景上也看得清
 */
public class StrokeTextView extends TextView {

    private int mStrokeColor = Color.BLACK;
    /**
     * Starts at 2dp in pixels, e.g. 3px at density 1.5.
     */
    private float mStrokeWidth;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStrokeWidth = 2 * context.getResources().getDisplayMetrics().density;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        // Redraws so the new outline colour shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // TextView 每次绘制都会重设画笔颜色，描边颜色用单色着色器指定
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mStrokeWidth);
        paint.setShader(new LinearGradient(0, 0, 1, 0, mStrokeColor, mStrokeColor, Shader.TileMode.CLAMP));
        super.onDraw(canvas);
        // The paint is shared with TextView, so shader, style and width must be reset before the
        // fill pass, or the text would be stroked again.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        super.onDraw(canvas);
    }
}
