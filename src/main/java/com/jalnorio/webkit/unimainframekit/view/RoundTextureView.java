package com.jalnorio.webkit.unimainframekit.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.RequiresApi;

import com.jalnorio.webkit.baselib.constant.BaseConstants;

/**
 * Rounds its corners by clipping to the outline; the radius comes from the size given to
 * setRadius, not the measured size.
 */
public class RoundTextureView extends TextureView {
    private static final String TAG = "CustomTextureView";
    /**
     * Corner radius in pixels; 0 makes the portrait outline a circle of the size given to setRadius.
     */
    private int radius = 0;
    private int ratioW = 0;
    private int ratioH = 0;
    private int width;
    private int height;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoundTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (BaseConstants.mainActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
                    // A corner radius set with setRadius(radius) is used as it is; otherwise, until
                    // setRadius(width, height) is called, width and height are 0 and the corners
                    // stay square; for 300x200 the radius is 100.
                    outline.setRoundRect(new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight()), radius > 0 ? radius : Math.min(width,height)/2);
                } else {
                    outline.setRoundRect(new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight()), 0);
                }
            }
        });
        // Without clipping to the outline, the rounded outline would only affect shadows and the
        // video would stay square.
        setClipToOutline(true);
    }


    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * 设置用于计算圆角半径的宽高，竖屏时半径取较小边的一半
     *
     * @param width  宽
     * @param height 高
     */
    public void setRadius(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void turnRound(){
        invalidateOutline();
    }
}
