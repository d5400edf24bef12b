/*
 * A WebView that changes how Back presses and left-edge touches are handled. When the main
 * activity is landscape on a non-tablet, onKeyDown turns Back into a switch to portrait. Unless
 * PORTRAIT stops the press there, it forwards Back to BaseTools' keyBackEventHandler. onTouchEvent
 * records where each touch starts and, while isCanBack is true, declines touches that begin near
 * the left edge. isRightSlideBack and setBackAfterPORTRAIT set the two flags.
 */
package com.jalnorio.webkit.baselib.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;

public class SwipeWebView extends WebView {
	private float mStartX;
	private float mStartY;
	private int mTouchSlop;
	private boolean mDragger; 

	public SwipeWebView(Context context) {
		super(context);
	}
	
	private boolean isCanBack = true;

	public void isRightSlideBack(boolean isCanBack){
		this.isCanBack = isCanBack;
	}
		
	public SwipeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
		mTouchSlop = viewConfiguration.getScaledTouchSlop();
	}	
	
	private boolean PORTRAIT = true;

	public void setBackAfterPORTRAIT(boolean isPORTRAIT){
		this.PORTRAIT = isPORTRAIT;
	}

	@Override
	public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Needs BaseConstants.mainActivity to be set; on a landscape phone, Back first forces
			// portrait.
			if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !AppUtils.isTabletDevice(BaseConstants.mainActivity)) {
				BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// With PORTRAIT true the press only rotates the screen; with false it also reaches
				// the key-back handler.
				if(PORTRAIT){
					return true;
				}
			}
			if(BaseTools.getInstance().keyBackEventHandler!=null) {
				BaseTools.getInstance().keyBackEventHandler.onKeyDown(KeyEvent.KEYCODE_BACK,event);
			}
			// Back is reported as unhandled and never reaches WebView's own key handling.
			return false;
		}


		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		switch(ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setEnabled(true);
			Log.d("onTouchEvent", "ACTION_DOWN");			
			mStartY= ev.getY();
			mStartX = ev.getX();
			Log.d("onTouchEvent", "mStartX"+mStartX);
			// Returning false on ACTION_DOWN skips super.onTouchEvent, and by Android's touch
			// rules this view then gets no further events of that gesture.
			if(isCanBack) {
				// 50 is in raw pixels, not dp.
				if (mStartX<50)
					return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d("onTouchEvent", "ACTION_MOVE");
						
			float endY = ev.getY();
			float endX = ev.getX();
			float distanceX = Math.abs(endX - mStartX);
			float distanceY = Math.abs(endY - mStartY);
			break;
	
		case MotionEvent.ACTION_UP:
			Log.d("onTouchEvent", "ACTION_UP");
			
			
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.d("onTouchEvent", "ACTION_CANCEL");
			mDragger = false;
			break;
		}
		// super.onTouchEvent runs once per event; its result is logged and returned.
		boolean handled = super.onTouchEvent(ev);
		Log.d("onTouchEvent", "super.onTouchEvent(ev)"+handled);
		return handled;
	}	
}
