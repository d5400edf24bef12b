/*
 * Draws a circular progress indicator: a filled centre circle, a full background ring, and an arc
 * that starts at 12 o'clock and sweeps clockwise in proportion to mProgress out of mTotalProgress.
 * Size and ring colours come from the CustomCircleProgressBar attributes, read once in the
 * constructor, with defaults of radius 80 px, stroke 10 px and white. setProgress stores the value
 * and uses postInvalidate, so it can be called from a non-UI thread.
 */
package com.jalnorio.univideoplayerkit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalnorio.univideoplayerkit.R;

public class CircleProgressBar extends View {
    // 画实心圆的画笔
    private  Paint mCirclePaint   ;
    // 画圆环的画笔
    private Paint mRingPaint ;
    // 画圆圈背景颜色
    private Paint mRingPaintBg ;
    // 圆形颜色
    private int mCircleColor;
    // 圆环颜色
    private int mRingColor;
    // 圆环背景颜色
    private int mRingBgColor;
    // 半径
    private float mRadius;
    // 圆环半径
    private float mRingRadius;
    // 圆环宽度
    private float mStrokeWidth;
    // 总进度
    private int mTotalProgress = 100;
    // 当前进度
    private int mProgress;

    private Paint mTextPaint ;
    private float mTxtHeight;
    private float mTxtWidth ;
    private int mXCenter;
    private int mYCenter ;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context,attrs);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomCircleProgressBar);
        mRadius = ta.getDimension(R.styleable.CustomCircleProgressBar_pb_radius, 80);
        mStrokeWidth = ta.getDimension(R.styleable.CustomCircleProgressBar_pb_strokeWidth,10);
        mCircleColor = ta.getColor(R.styleable.CustomCircleProgressBar_pb_circleColor,0xFFFFFFFF);
        mRingColor = ta.getColor(R.styleable.CustomCircleProgressBar_pb_ringColor,0xFFFFFFFF);
        mRingBgColor = ta.getColor(R.styleable.CustomCircleProgressBar_pb_ringBgColor,0xFFFFFFFF);

        // Puts the ring's centreline half a stroke outside the circle, so the stroke's inner edge
        // touches it, e.g. radius 80 and stroke 10 give 85, and the ring covers 80 to 90.
        mRingRadius = mRadius + mStrokeWidth / 2;
    }

    private void initVariable() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        // The centre fill always uses the transparent colour resource.
        mCirclePaint.setColor(getResources().getColor(R.color.transparent));
        mCirclePaint.setStyle(Paint.Style.FILL);

        mRingPaintBg = new Paint();
        mRingPaintBg.setAntiAlias(true);
        mRingPaintBg.setColor(mRingBgColor);
        mRingPaintBg.setStyle(Paint.Style.STROKE);
        mRingPaintBg.setStrokeWidth(mStrokeWidth);

        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(mRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The centre is recomputed on every draw, so the rings follow size changes.
        mXCenter = getWidth() / 2;
        mYCenter = getHeight()/ 2 ;
        // 画实心圆形
        canvas.drawCircle(mXCenter,mYCenter, mRadius, mCirclePaint);

        // 画圆环
        RectF oval = new RectF();
        oval.left = mXCenter - mRingRadius;
        oval.top =  mYCenter - mRingRadius;
        // Equivalent to centre plus ring radius, so the oval is the square bounding the ring's
        // centreline.
        oval.right = mXCenter - mRingRadius + mRingRadius*2;
        oval.bottom = mYCenter - mRingRadius + mRingRadius*2;
        canvas.drawArc(oval, 0, 360, false, mRingPaintBg);

        // At zero or negative progress only the background ring is drawn.
        if(mProgress >0){
            RectF oval2 = new RectF();
            oval2.left = mXCenter - mRingRadius;
            oval2.top =  mYCenter - mRingRadius;
            oval2.right = mXCenter - mRingRadius + 2*mRingRadius;
            oval2.bottom = mYCenter - mRingRadius +  2*mRingRadius;
            // Starts at -90 degrees (top); e.g. 25 of 100 sweeps 90 degrees to the 3 o'clock
            // position, and values are not clamped to the total.
            canvas.drawArc(oval2, -90, ((float)mProgress / (float) mTotalProgress) * 360, false, mRingPaint);  //根据进度画圆弧
        }
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
        postInvalidate();
    }
}
