/*
 * Draws horizontal segments along the top edge of the view, one for each entry in four public
 * lists of line models. Each segment spans the part of the width between the model's start and end
 * progress fractions. Callers add models to the lists directly and then call update() or
 * setBarWidth() to redraw; clearLines() empties all four lists and redraws. The width used for
 * scaling is the one stored by onMeasure, so segments only land correctly after a measure pass.
 * The stroke width comes from the strokeWidth styled attribute, and the color comes from a shared
 * theme string or else a color resource.
 */
package com.jalnorio.univideoplayerkit.mediaplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.model.MediaLineModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.SFPMediaLineModel;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

import java.util.ArrayList;
import java.util.List;

public class AnnProgress extends View {
    private Paint customProgressPaint;
    /**
     * Only used by onMeasure when it computes a non-exact size; it never affects what onDraw
     * paints.
     */
    private float customRadius = 20;
    private float customStrokeWidth = 40;
    private AnnProgress progressView;
    /**
     * Written by onMeasure; onDraw multiplies each progress fraction by width, so width is 0 until
     * the first measure.
     */
    int width, height;
    private float barWidth;//进度宽度

    /**
     * All four lists are drawn with the same paint and in the same way, so which list holds a
     * segment only matters to the code that fills or clears it.
     */
    public List<MediaLineModel> showInfoList = new ArrayList<>();
    public List<MediaLineModel> drawRecordList = new ArrayList<>();
    public List<SFPMediaLineModel> sfpShowInfoList = new ArrayList<>();
    public List<SFPMediaLineModel> sfpDrawRecordList = new ArrayList<>();

    private void initView(Context context,  AttributeSet attrs, int defStyle) {
        // The default for strokeWidth is the current 40, cast to int; recycle() must follow the
        // read so the TypedArray goes back to the framework pool.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.AnnProgress, defStyle, 0);
        customStrokeWidth =  ta.getDimension(R.styleable.AnnProgress_strokeWidth, (int)customStrokeWidth);
        ta.recycle();
        progressView = findViewById(R.id.progress);
    }

    public AnnProgress(Context context) {
        super(context);
        initView(context,null,0);
    }

    public AnnProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs,0);
    }

    public AnnProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs,defStyleAttr);
    }

    public void clearLines(){
        showInfoList.clear();
        drawRecordList.clear();
        sfpShowInfoList.clear();
        sfpDrawRecordList.clear();
        invalidate();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // A new paint is built on every draw, so a change to the theme string appears at the next
        // invalidate without any extra call.
        customProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        customProgressPaint.setAntiAlias(true);
        customProgressPaint.setStyle(Paint.Style.STROKE);
        customProgressPaint.setStrokeWidth(customStrokeWidth);

        // Only a seven-character string that starts with '#' is passed to Color.parseColor; any
        // other value uses the theme_color resource instead.
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7){
            customProgressPaint.setColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
        }else {
            customProgressPaint.setColor(getResources().getColor(R.color.theme_color));
        }
        for (MediaLineModel mediaLineModel: showInfoList){
            // y is 0 and the stroke is centred on that line, so only the lower half of the stroke
            // falls inside the view. For example, with start 0.25, end 0.5, width 400 and stroke
            // 40, the segment runs from x 100 to x 200 and shows a band 20 px high.
            canvas.drawLine(mediaLineModel.getStartProgress()*width,0,
                    mediaLineModel.getEndProgress()*width,0,customProgressPaint);
        }
        for (MediaLineModel mediaLineModel: drawRecordList){
            canvas.drawLine(mediaLineModel.getStartProgress()*width,0,
                    mediaLineModel.getEndProgress()*width,0,customProgressPaint);
        }
        for (SFPMediaLineModel mediaLineModel: sfpShowInfoList){
            canvas.drawLine(mediaLineModel.getStartProgress()*width,0,
                    mediaLineModel.getEndProgress()*width,0,customProgressPaint);
        }
        for (SFPMediaLineModel mediaLineModel: sfpDrawRecordList){
            canvas.drawLine(mediaLineModel.getStartProgress()*width,0,
                    mediaLineModel.getEndProgress()*width,0,customProgressPaint);
        }
    }

    //View尺寸测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Despite its name, white holds the width measure mode.
        int white = MeasureSpec.getMode(widthMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (white == MeasureSpec.EXACTLY) {//具体值
            width = widthSize;
        } else {//wrap_content
            // This branch covers every mode other than EXACTLY, both AT_MOST and UNSPECIFIED. With
            // the defaults it gives 20*2 + 40*2 = 120 px plus the horizontal padding.
            width = (int) (getPaddingLeft() + customRadius * 2 + customStrokeWidth*2 + getPaddingRight());
        }
        if (heightMode == MeasureSpec.EXACTLY) {//具体值
            height = heightSize;
        } else {//wrap_content
            height = (int) (getPaddingTop() + customRadius * 2 + customStrokeWidth*2 + getPaddingBottom());
        }
        // Replaces the size that super.onMeasure set, and stores width and height for onDraw to
        // use.
        setMeasuredDimension(width, height);
    }

    //设置进度宽度
    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
        invalidate();
    }

    public void update() {
        invalidate();
    }
}
