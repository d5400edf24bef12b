/*
 * Routes the back key into the fragment: each onResume focuses the root view and attaches a key
 * listener. A back press runs fragmentOnKeyDown, which by default calls clickBack and
 * ScreenManager.pullScreen.
 */
package com.jalnorio.webkit.baselib.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.jalnorio.webkit.baselib.manager.ScreenManager;

/**
 * 带返回键的页面：根布局取得焦点后接收返回键，交给 fragmentOnKeyDown()
 */
public abstract class BackBaseFragment extends BaseFragment {

    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the down action is handled, so one press runs once and its up event is left
            // unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                fragmentOnKeyDown();
                return true;
            }
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // rootView is null if onCreateView has not run.
        if (rootView != null) {
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.setOnKeyListener(backlistener);
        }
    }

    /**
     * 调整播放器大小
     */
    public void adjustVideoView() {
    }

    /**
     * 点击返回
     */
    public void clickBack() {
        ScreenManager.pullScreen();
    }

    /**
     * 按下返回键
     */
    public void fragmentOnKeyDown() {
        clickBack();
    }
}
