/*
 * Lazily created singleton that shows a toast with a custom layout near the top of the screen. It
 * shows at most one toast every three seconds and shows none while BaseConstants.errorInfo is
 * non-empty. The throttle state is the time of the last shown toast, kept on the single instance.
 */
package com.jalnorio.webkit.baselib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.webkit.baselib.R;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

public class VideoToastUtils {
    private static VideoToastUtils mInstance;
    /**
     * Time in milliseconds of the last toast shown; starting at 0 lets the first call through.
     */
    private long time = 0;

    public static VideoToastUtils getInstance() {
        if (mInstance == null) {
            synchronized (VideoToastUtils.class) {
                if (mInstance == null) {
                    mInstance = new VideoToastUtils();
                }
            }
        }
        return mInstance;
    }


    public void showBottomToast(Context mContext, String toastError) {
        if(!TextUtils.isEmpty(BaseConstants.errorInfo)){
            return;
        }
        // For example, after a toast at t=10000, a call at 12000 is dropped and one at 13001 is
        // shown; dropped calls do not reset the timer.
        if (System.currentTimeMillis() - time > 3000) {
            // makeText only supplies the Toast object; its view is replaced, and the LONG duration
            // is overridden to SHORT below.
            Toast toast = Toast.makeText(mContext, toastError, Toast.LENGTH_LONG);
            View view = LayoutInflater.from(mContext).inflate(R.layout.custom_toast, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_ct);
            textView.setText(toastError);
            toast.setView(view);
            //toast显示在距离顶部132dp的位置
            toast.setGravity(Gravity.TOP, 0, dp2px(132));
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            time = System.currentTimeMillis();
        }
    }

    /**
     * Uses the system display metrics, not the caller's context; at density 3, 132 dp becomes 396
     * pixels, with any fraction truncated by the cast.
     */
    static int dp2px(int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }
}
