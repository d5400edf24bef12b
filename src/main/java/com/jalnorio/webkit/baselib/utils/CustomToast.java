/*
 * Enum singleton that keeps one reusable Toast and its TextView for short messages. Each show
 * method builds the toast only when none exists, using that method's layout and duration, then
 * sets the gravity and text and shows it. Because the toast is shared, whichever method creates it
 * fixes the layout and duration for all later calls. This lasts until cancelToast hides the toast
 * and clears both fields, so the next call builds a fresh one.
 */
package com.jalnorio.webkit.baselib.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.webkit.baselib.R;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

public enum CustomToast {
    INSTANCE;

    /**
     * Built with the context of the first caller and kept across calls until cancelToast.
     */
    private Toast mToast;
    private TextView mTvToast;

    public void showToast(Context context, String strContent, boolean mCenterGravity) {

        if (null == mToast) {
            mToast = new Toast(context);
            mToast.setDuration(Toast.LENGTH_SHORT);
            View view = (View) LayoutInflater.from(context).inflate(R.layout.toast_custom_common, null);
            mTvToast = (TextView) view.findViewById(R.id.tvCustomToast);
            mToast.setView(view);
        }
        if (mCenterGravity) {
            mToast.setGravity(Gravity.CENTER, 0, 0);

        } else {
            // Non-centered toasts sit 200 pixels below the top edge.
            mToast.setGravity(Gravity.TOP, 0, 200);
        }
        mTvToast.setText(strContent);
        mToast.show();

    }


    /**
     * Same as showToast, but a toast built here uses the vertical layout and view id.
     */
    public void showToastForVertical(Context context, String strContent, boolean mCenterGravity) {
        if (null == mToast) {
            mToast = new Toast(context);
            mToast.setDuration(Toast.LENGTH_SHORT);
            View view = (View) LayoutInflater.from(context).inflate(R.layout.toast_custom_vertical, null);
            mTvToast = (TextView) view.findViewById(R.id.tvCustomToastVertical);
            mToast.setView(view);
        }
        if (mCenterGravity) {
            mToast.setGravity(Gravity.CENTER, 0, 0);

        } else {
            //一半
            if (BaseConstants.isVerticalFull) {
                // In full vertical mode, the offset is half the screen height; for example, a
                // 1920-pixel screen gives a y offset of 960.
                mToast.setGravity(Gravity.TOP, 0, (DisplayUtils.getScreenHeight(context)) / 2);
            } else {
                mToast.setGravity(Gravity.TOP, 0, 200);
            }


        }
        mTvToast.setText(strContent);
        mToast.show();

    }


    /**
     * LENGTH_LONG applies only if this call creates the toast; an existing toast keeps the
     * duration it was built with.
     */
    public void showToastVideo(Context context, String strContent, boolean mCenterGravity) {

        if (null == mToast) {
            mToast = new Toast(context);
            mToast.setDuration(Toast.LENGTH_LONG);
            View view = (View) LayoutInflater.from(context).inflate(R.layout.toast_custom_common, null);
            mTvToast = (TextView) view.findViewById(R.id.tvCustomToast);
            mToast.setView(view);
        }
            // Always centered; the mCenterGravity argument is not read.
            mToast.setGravity(Gravity.CENTER, 0, 0);

        mTvToast.setText(strContent);
        mToast.show();

    }

    /**
     * Besides hiding the toast, nulling both fields lets the next show method inflate its own
     * layout again.
     */
    public void cancelToast(){
        if (null!=mToast){
            mToast.cancel();
            mToast=null;
            mTvToast=null;
        }
    }



    /**
     * A toast built here uses the scan layout, which shares the tvCustomToast id with the common
     * layout.
     */
    public void showToastForScan(Context context, String strContent) {
        if (null == mToast) {
            mToast = new Toast(context);
            mToast.setDuration(Toast.LENGTH_SHORT);
            View view = (View) LayoutInflater.from(context).inflate(R.layout.toast_custom_common_scan, null);
            mTvToast = (TextView) view.findViewById(R.id.tvCustomToast);
            mToast.setView(view);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);

        mTvToast.setText(strContent);
        mToast.show();

    }


}
