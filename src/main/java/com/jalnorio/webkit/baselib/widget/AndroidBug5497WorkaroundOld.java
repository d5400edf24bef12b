/*
 * Resizes the first child of an Activity's content frame when the visible window area changes, so
 * the content shrinks above a soft keyboard and grows back afterward. assistActivity builds an
 * instance whose global layout listener calls possiblyResizeChildOfContent on every layout pass.
 * That method compares the frame bottom from computeUsableHeight with the last handled value. On a
 * change it either sets the child's height at once or, after 100 ms, restores a full height taken
 * from BaseConstants.
 */
package com.jalnorio.webkit.baselib.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.jalnorio.webkit.baselib.constant.BaseConstants;

public class AndroidBug5497WorkaroundOld {
    public static void assistActivity(Activity activity) {
        new AndroidBug5497WorkaroundOld(activity);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always counts as a change.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497WorkaroundOld(Activity activity) {

        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // The Activity must already have set its content view, or there is no child to watch.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: a root height of 1920 and a visible bottom of 1100 give a difference of
            // 820, which is above 480, so the child is set to 1100; a bottom of 1800 gives 120 and
            // takes the restore path.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            } else {
                // keyboard hidden: restore full height for the current orientation
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Activity mainActivity = BaseConstants.mainActivity;
                        if (mainActivity != null && mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            frameLayoutParams.height = BaseConstants.DisPlayHeight >= mChildOfContent.getRootView().getHeight() ? BaseConstants.DisPlayHeight : mChildOfContent.getRootView().getHeight();
                        } else {
                            frameLayoutParams.height = BaseConstants.DisPlayWidth;
                        }

                        mChildOfContent.requestLayout();
                        // This is recorded only when the delayed task runs, so layout passes
                        // during the 100 ms wait still see a change and post more tasks.
                        usableHeightPrevious = usableHeightNow;
                    }
                }, 100);
            }
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Returns the bottom edge rather than the height, so a status bar above the frame still
        // counts as usable.
        return (r.bottom);
    }
}
