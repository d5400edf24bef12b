/*
 * Draws danmaku from an IDanmakus collection onto a plain View, using a timeline built from a base
 * position plus the uptime elapsed since the last start, resume or seek. prepare() supplies the
 * collection and is required before resume() can start the clock. start, seekTo, pause and resume
 * only move mBaseTime, mStartUptime and mRunning. onDraw reads getCurrentTime() and keeps
 * requesting frames while running. The prepared() callback is posted on a main-looper Handler,
 * which release() clears.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.controller.DrawHandler;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.BaseDanmaku;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.IDanmakus;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.android.DanmakuContext;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.android.Danmakus;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * 弹幕视图：按自己的时间轴（毫秒）把到时的弹幕从右向左滚过屏幕。
 * 时间轴在 resume/start 后随时钟走，pause 时停住，seekTo 直接跳到给定位置。
 */
public class DanmakuView extends View {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback mCallback;
    private IDanmakus mDanmakus;
    private DanmakuContext mContext;
    private boolean mPrepared;
    private boolean mRunning;
    private boolean mDrawingCacheEnabled;
    /**
     * The timeline position in ms as of the last seek or pause; while paused it is the whole
     * current time.
     */
    private long mBaseTime;
    /**
     * The uptime in ms that elapsed time is measured from while running; it is reset by seekTo and
     * resume.
     */
    private long mStartUptime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        mDrawingCacheEnabled = enable;
    }

    /**
     * 取出解析器给的弹幕，准备好后在主线程回调 prepared()
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        mContext = config;
        IDanmakus danmakus = parser != null ? parser.getDanmakus() : null;
        // A null parser or a null parse result still leaves an empty collection, so onDraw and
        // addDanmaku always have something to work on.
        mDanmakus = danmakus != null ? danmakus : new Danmakus();
        mPrepared = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // mPrepared is checked again so that a release() between prepare() and this post
                // does not fire prepared().
                if (mCallback != null && mPrepared) {
                    mCallback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public void addDanmaku(BaseDanmaku item) {
        // Adding before prepare() creates a collection here, but prepare() later replaces it with
        // the parser's, which drops the items added earlier.
        if (mDanmakus == null) {
            mDanmakus = new Danmakus();
        }
        mDanmakus.addItem(item);
        invalidate();
    }

    /**
     * 当前时间轴位置（毫秒）
     */
    public long getCurrentTime() {
        // For example, with base 2000, started at uptime 10000 and read at uptime 10500, the
        // result is 2500.
        return mRunning ? mBaseTime + (SystemClock.uptimeMillis() - mStartUptime) : mBaseTime;
    }

    public void start() {
        start(0);
    }

    public void start(long position) {
        seekTo(position);
        // Clearing mRunning lets resume() pass its !mRunning check and restart the clock even if
        // it was already running; if the view is not prepared, it stays stopped.
        mRunning = false;
        resume();
    }

    public void seekTo(long ms) {
        mBaseTime = ms;
        // Resetting the anchor means a running timeline continues from ms instead of adding the
        // time that passed before the seek.
        mStartUptime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void pause() {
        // The current position is frozen before mRunning is cleared, since getCurrentTime() adds
        // elapsed time only while running.
        mBaseTime = getCurrentTime();
        mRunning = false;
    }

    public void resume() {
        // Does nothing before prepare() or after release(), and does not restart the clock if it
        // is already running.
        if (mPrepared && !mRunning) {
            mStartUptime = SystemClock.uptimeMillis();
            mRunning = true;
            invalidate();
        }
    }

    public boolean isPaused() {
        return !mRunning;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    /**
     * 清除屏幕上的弹幕
     */
    public void clear() {
        if (mDanmakus != null) {
            mDanmakus.clear();
        }
        invalidate();
    }

    public void release() {
        mRunning = false;
        mPrepared = false;
        mDanmakus = null;
        // Drops a pending prepared() post, so no callback arrives after release.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDanmakus == null) {
            return;
        }
        long now = getCurrentTime();
        int width = getWidth();
        int row = 0;
        for (BaseDanmaku item : mDanmakus.items()) {
            if (item.text == null || !item.isShownAt(now)) {
                continue;
            }
            mPaint.setTextSize(item.textSize);
            float lineHeight = item.textSize + item.padding * 2;
            // Rows are recomputed for each item from its own line height; for example, a height of
            // 300 with a line height of 50 gives 6 rows, and the minimum is 1.
            int rows = Math.max(1, (int) (getHeight() / lineHeight));
            float textWidth = mPaint.measureText(item.text.toString());
            // Progress runs from 0 up to just under 1 across the window, so x moves from width to
            // minus textWidth; width 1000, text 200 and progress 0.5 give x = 400.
            float progress = (now - item.getTime()) / (float) BaseDanmaku.DURATION_SCROLL;
            float x = width - progress * (width + textWidth);
            // Each shown item takes the next row in list order, wrapping modulo rows, so items
            // share rows once there are more of them than rows.
            float top = (row % rows) * lineHeight;
            if (item.borderColor != 0) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(item.borderColor);
                canvas.drawRect(x - item.padding, top, x + textWidth + item.padding, top + lineHeight, mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(item.textColor);
            // The baseline sits the top padding plus textSize below the row top.
            canvas.drawText(item.text.toString(), x, top + item.padding + item.textSize, mPaint);
            row++;
        }
        if (mRunning) {
            // Another frame is scheduled only while running; when paused, redraws come only from
            // the invalidate calls in other methods.
            postInvalidateOnAnimation();
        }
    }
}
