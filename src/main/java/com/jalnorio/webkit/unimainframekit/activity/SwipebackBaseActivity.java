/*
 * A base activity that sets the subclass's layout, then calls the subclass's no-argument onCreate,
 * and closes the page when a touch starts within the left tenth of the screen and is released more
 * than a third of the screen width to the right. It watches every touch in dispatchTouchEvent,
 * before any view sees it.
 */
package com.jalnorio.webkit.unimainframekit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * 可右滑返回的页面基类：子类给出布局（setRootLayoutId）并在 onCreate() 里初始化；
 * 从屏幕左边缘向右滑过三分之一屏宽即关闭页面。
 */
public abstract class SwipebackBaseActivity extends Activity {
    private static final float EDGE_RATIO = 0.1f;
    private static final float FINISH_RATIO = 0.33f;
    private float downX = -1;

    public abstract int setRootLayoutId();

    /**
     * Called after setContentView, so subclasses can look up views from their layout here.
     */
    public abstract void onCreate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setRootLayoutId());
        onCreate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int width = getWindow().getDecorView().getWidth();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press inside the left edge strip is recorded. For example, with a width
                // of 1080 the strip is 108px, and any other press stores -1.
                downX = ev.getX() <= width * EDGE_RATIO ? ev.getX() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // For example, with a width of 1080 the threshold is 356.4px: a press at 50
                // released at 420 moves 370px and finishes. That UP event is then consumed and not
                // passed on.
                if (downX >= 0 && width > 0 && ev.getX() - downX > width * FINISH_RATIO) {
                    downX = -1;
                    finish();
                    return true;
                }
                downX = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
