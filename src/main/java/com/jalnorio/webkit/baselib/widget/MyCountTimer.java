/*
 * Runs a countdown on a TextView. Each tick disables the view, shows the whole seconds left with a
 * fade and scale animation, then hides the number shortly after. On finish it re-enables and shows
 * the view with endStrRid as its text and calls the optional countTimerCallback. Callers build it
 * with a TextView and a finish text and start it through CountDownTimer.start(), which then calls
 * onTick and onFinish.
 */
package com.jalnorio.webkit.baselib.widget;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.manager.ThreadManager;

public class MyCountTimer extends CountDownTimer {  
	  
    private TextView btn;  
    /**
     * Default duration in ms for the two-argument constructor, which ticks every 1000 ms.
     */
    public final static int TIME_COUNT=31000;  
    private String endStrRid;  
    private countTimerCallback callback;
      
    /** 
     *  
     * @param millisInFuture The number of millis in the future from the call 
     *   to {@link #start()} until the countdown is done and {@link #onFinish()} 
     *   is called. 
     * @param countDownInterval The interval along the way to receive 
     *   {@link #onTick(long)} callbacks. 
     */  
    public MyCountTimer(long millisInFuture, long countDownInterval,TextView btn, String endStrRid) {  
        super(millisInFuture, countDownInterval);  
        this.btn=btn;  
        this.endStrRid=endStrRid;  
    }  

    public MyCountTimer(TextView button, String endStrRid){
    	this(TIME_COUNT, 1000, button, endStrRid);
    }

    public MyCountTimer(long millisInFuture, long countDownInterval, TextView button, String endStrRid, countTimerCallback callback){
		super(millisInFuture, countDownInterval);
		this.btn = button;
		this.endStrRid = endStrRid;
		this.callback = callback;
	}
  
    @Override  
    public void onFinish() {  
        btn.setEnabled(true);
        btn.setVisibility(View.VISIBLE);
        btn.setText(endStrRid); 
        if (callback != null) {
            callback.finish();
        }
    }  
  
    @Override  
    public void onTick(long millisUntilFinished) {  
        btn.setEnabled(false); 
        // Each tick shows whole seconds by integer division, so 30995 ms shows 30; at 1000 ms or
        // less the view is hidden instead of showing 0.
        if (millisUntilFinished>1000) {
        	btn.setVisibility(View.VISIBLE);
        	btn.setText(millisUntilFinished / 1000 + "");
        	
        }
        else {
        	btn.setVisibility(View.GONE);
        }
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(1000);
		btn.startAnimation(alpha);
        ScaleAnimation animation=new ScaleAnimation(0.5f, 2f, 0.5f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        btn.startAnimation(animation);  
        // With the 1000 ms default interval, this hides the number 950 ms after each tick, just
        // before the next one, so each number flashes once.
        ThreadManager.postDelayedTaskToUIHandler(new Runnable() {
			
			@Override
			public void run() {
				btn.setVisibility(View.GONE);
			}
		}, 950);
    }  

	public interface countTimerCallback{
    	public void finish();
	}
    
}
