/*
 * Runs a java.util.Timer that, after delayTime and then every periodTime milliseconds, samples
 * NetSpeed for the app's uid and sends the formatted text to the Handler. The sampling happens on
 * the timer thread, and the Handler's looper decides which thread handles the message. Delay and
 * period take effect only if they are set before startSpeedTimer.
 */
package com.jalnorio.univideoplayerkit.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时读取网速，以消息 NET_SPEED_TIMER_DEFAULT(obj 为网速文字) 发给 Handler
 */
public class NetSpeedTimer {

    /**
     * The what value that receivers compare against to pick out these messages.
     */
    public static final int NET_SPEED_TIMER_DEFAULT = 101010;

    private final Context mContext;
    private final NetSpeed mNetSpeed;
    private final Handler mHandler;
    private long delayTime = 1000L;
    private long periodTime = 1000L;
    private Timer mTimer;

    public NetSpeedTimer(Context context, NetSpeed netSpeed, Handler handler) {
        this.mContext = context;
        this.mNetSpeed = netSpeed;
        this.mHandler = handler;
    }

    public NetSpeedTimer setDelayTime(long delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public NetSpeedTimer setPeriodTime(long periodTime) {
        this.periodTime = periodTime;
        return this;
    }

    public void startSpeedTimer() {
        // Cancels any earlier timer first, so repeated starts never run two timers against the
        // same NetSpeed.
        stopSpeedTimer();
        // Uses the app's uid when a context is present, otherwise the calling process's uid.
        final int uid = mContext != null ? mContext.getApplicationInfo().uid : android.os.Process.myUid();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mHandler == null) {
                    return;
                }
                Message msg = mHandler.obtainMessage();
                msg.what = NET_SPEED_TIMER_DEFAULT;
                msg.obj = mNetSpeed.getNetSpeed(uid);
                mHandler.sendMessage(msg);
            }
        }, delayTime, periodTime);
    }

    public void stopSpeedTimer() {
        if (mTimer != null) {
            // A cancelled Timer cannot be rescheduled, so it is dropped and a new one is built on
            // the next start.
            mTimer.cancel();
            mTimer = null;
        }
    }
}
