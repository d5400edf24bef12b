/*
 * Clips a TextureView to an outline whose corner radius depends on the main activity's
 * orientation. Outside landscape the corner radius is half the smaller of the stored width and
 * height, so a square view becomes a circle. In landscape the outline is a plain rectangle.
 * Callers store a size with setRadius, then call turnRound so the outline is recomputed.
 */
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

public class DetectRoundTextureView extends TextureView {
    private static final String TAG = "DetectRoundTextureView";
    private int radius = 0;
    private int width =0;
    private int height =0;
    private int ratioW = 0;
    private int ratioH = 0;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DetectRoundTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (BaseConstants.mainActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    // setRadius(600, 800) gives a corner radius of 300; on a 600x600 view that is
                    // a full circle.
                    outline.setRoundRect(new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight()), Math.min(width, height) / 2);
                } else {
                    outline.setRoundRect(new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight()), 0);
                }
            }
        });
        this.setClipToOutline(true);
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Only stores the values; the clip changes after turnRound invalidates the outline.
     */
    public void setRadius(int width, int height) {
        this.width = width;
        this.height = height;

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void turnRound(){
        // Makes the outline provider run again with the current width, height and orientation.
        this.invalidateOutline();
    }
}
