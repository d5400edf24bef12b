package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalnorio.univideoplayerkit.R;

/**
 * 播放完成后“下一节”按钮外的圆形倒计时进度
 */
public class ProgressBarView extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float ringWidth;
    private int max;
    private int progress;

    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressBarView);
        int bgColor = typedArray.getColor(R.styleable.ProgressBarView_ringColor, Color.GRAY);
        int ringProgressColor = typedArray.getColor(R.styleable.ProgressBarView_ringProgressColor, Color.WHITE);
        ringWidth = typedArray.getDimension(R.styleable.ProgressBarView_ringWidth, 5);
        max = typedArray.getInteger(R.styleable.ProgressBarView_max, 100);
        typedArray.recycle();
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(ringWidth);
        ringProgressPaint.setColor(ringProgressColor);
        ringProgressPaint.setStyle(Paint.Style.STROKE);
        ringProgressPaint.setStrokeWidth(ringWidth);
        ringProgressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 超过最大值按最大值算
     */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        float ringRadius = Math.min(centreX, centreY) - ringWidth / 2;
        canvas.drawCircle(centreX, centreY, ringRadius, bgPaint);
        oval.set(centreX - ringRadius, centreY - ringRadius, centreX + ringRadius, centreY + ringRadius);
        canvas.drawArc(oval, -90, progress * 360f / max, false, ringProgressPaint);
    }
}
