/*
 * Wraps CountDownTimer and forwards each tick and the finish to an optional listener; with no
 * listener set, the callbacks do nothing.
 */
package com.zaldevo.imooc.logic.utils;

import android.os.CountDownTimer;

/**
 * 倒计时：每个间隔回调 onTick，到时回调 onFinish；cancel 后可再 start 从头计时
 */
public class MyCountDownTimer extends CountDownTimer {

	private onDownTimerEventListener listener;

	public MyCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void setListener(onDownTimerEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (listener != null) {
			// The remaining milliseconds are dropped; listeners learn only that a tick happened.
			listener.onTick();
		}
	}

	@Override
	public void onFinish() {
		if (listener != null) {
			listener.onFinish();
		}
	}

	public interface onDownTimerEventListener {
		void onTick();

		void onFinish();
	}
}
