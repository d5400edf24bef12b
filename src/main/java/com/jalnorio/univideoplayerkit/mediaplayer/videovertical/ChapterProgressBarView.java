/*
 * Custom view that draws circular progress: a full background ring plus an arc from the top whose
 * sweep is progress out of max. Colors, stroke width and max come from the ProgressBarView
 * styleable attributes. The progress color defaults to the theme color when that string has the
 * "#RRGGBB" shape, and otherwise to a fixed blue. setProgress clamps the value and posts a redraw;
 * the other setters only store the new value.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

/**
 * description：章节画中画进度条
 **/
public class ChapterProgressBarView extends View {

    private Paint bgPaint, ringProgressPaint;
    private float ringWidth;
    private int progress;
    private int max;
    private int bgColor;
    private int ringProgressColor;

    public ChapterProgressBarView(Context context) {
        this(context, null);
        initPaint();
    }
    public ChapterProgressBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        initAttrs(context, attrs);
        initPaint();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // The attributes are read from the ProgressBarView styleable, and the TypedArray is
        // recycled once all values are taken.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressBarView);
        bgColor = typedArray.getColor(R.styleable.ProgressBarView_ringColor, Color.GRAY);
        //画中画进度条颜色
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            // The check is on shape only: a '#' and seven characters in all. Forms such as "#abc"
            // or an eight-digit ARGB string fall through to the fixed default below.
            ringProgressColor = typedArray.getColor(R.styleable.ProgressBarView_ringProgressColor, Color.parseColor(BaseConstants.THEMECOLOR_STRING));
        } else {
            ringProgressColor = typedArray.getColor(R.styleable.ProgressBarView_ringProgressColor, Color.parseColor("#0e90ec"));
        }
        // getDimension returns pixels, so the fallback is 5 px, not 5 dp.
        ringWidth = typedArray.getDimension(R.styleable.ProgressBarView_ringWidth, 5);
        // A missing attribute gives a max of 100, so progress acts like a percentage by default.
        max = typedArray.getInteger(R.styleable.ProgressBarView_max, 100);
        typedArray.recycle();
    }

    private void initPaint() {
        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(ringWidth);
        bgPaint.setAntiAlias(true);
        ringProgressPaint = new Paint();
        ringProgressPaint.setColor(ringProgressColor);
        ringProgressPaint.setStrokeWidth(ringWidth);
        // A round cap gives the progress arc rounded ends, while the background ring is a plain
        // circle.
        ringProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        ringProgressPaint.setAntiAlias(true);
        ringProgressPaint.setStyle(Paint.Style.STROKE);
    }

    public ChapterProgressBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initPaint();
    }

    public int getBgColor() {
        return bgColor;
    }

    public Paint getBgPaint() {
        return bgPaint;
    }

    /**
     * Synchronized together with setMax and setProgress, so the value is read consistently even
     * when progress is set from a non-UI thread.
     */
    public synchronized int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public int getRingProgressColor() {
        return ringProgressColor;
    }

    public Paint getRingProgressPaint() {
        return ringProgressPaint;
    }

    public float getRingWidth() {
        return ringWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centreX = getWidth() /2;
        int centreY = getHeight() /2;
        // The radius comes from the width only, and half the stroke is taken off so the ring stays
        // inside the bounds; for example, a width of 100 and ringWidth 5 give 50 - 2.5 = 47.5,
        // which is truncated to 47 when drawn.
        float ringRadius = centreX - ringWidth / 2;
        canvas.drawCircle(centreX, centreY, (int) ringRadius, bgPaint);
        // The sweep uses integer math starting at -90 degrees (the top); progress 25 of max 100
        // gives 25*360/100 = 90 degrees clockwise. A max of 0 gives no arc instead of a division
        // by zero.
        RectF oval = new RectF(centreX - (int) ringRadius, centreY - (int) ringRadius, centreX + (int) ringRadius, centreY + (int) ringRadius);
        // 第二个参数是圆环的起始角度，第三个参数是圆环的弧形角度
        canvas.drawArc(oval, -90, max == 0 ? 0 : progress * 360 / max, false, ringProgressPaint);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgPaint(Paint bgPaint) {
        this.bgPaint = bgPaint;
    }

    public synchronized void setMax(int max) {
        // A max of 0 is accepted and a negative max throws; progress already stored is not clamped
        // when max gets smaller.
        if (max >= 0) {
            this.max = max;
        } else {
            throw new IllegalArgumentException("max not less than 0");
        }
    }
    /**
     * A value above max is clamped, so with max 100, setProgress(150) stores 100. postInvalidate
     * allows calls from any thread, and a negative value throws.
     */
    public synchronized void setProgress(int progress) {
        if (progress >= 0) {
            if (progress > max) {
                progress = max;
            }

            if (progress <= max) {
                this.progress = progress;
                postInvalidate();
            }
        } else {
            throw new IllegalArgumentException("progress not less than 0");
        }
    }
    public void setRingProgressColor(int ringProgressColor) {
        this.ringProgressColor = ringProgressColor;
    }
    public void setRingProgressPaint(Paint ringProgressPaint) {
        this.ringProgressPaint = ringProgressPaint;
    }

    public void setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
    }

}
