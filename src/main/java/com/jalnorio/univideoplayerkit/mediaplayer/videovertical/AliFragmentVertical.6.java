package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.widget.VerticalProgressBar;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;

public class AliFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener, View.OnClickListener,
      MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener, TCInputTextMsgDialog.OnTextSendListener,
      Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener
{
    public long mCurrentPosition;
    protected AliPlayer mPlayer;
    protected Handler mCompleteCircleProgressHandler;
    AliPlayComplete complete;
    public ClickPip clickPip;

    /**
     * Drives the completion ring on a 50 ms loop; only message 1 is handled, and it always returns
     * false.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                // True only on the first tick from 0, since each later tick adds 2, so
                // completeStatusOnly runs once per run of the ring.
                if (mCompleteCircleProgress < 2 && complete != null)
                {
                    complete.completeStatusOnly();
                }
                // 每 50ms 推进一次完成进度，直到 98
                if (mCompleteCircleProgress < 98)
                {
                    if (mCompleteCircleProgressHandler != null)
                    {
                        // While the continue-study dialog is shown, the loop stops with its
                        // progress kept, so the ring holds where it is until message 1 is sent
                        // again.
                        if (BaseConstants.continueStudyDialogIsShow)
                        {
                            if (mCompleteCircleProgressHandler != null)
                            {
                                mCompleteCircleProgressHandler.removeMessages(1);
                            }
                            return false;
                        }
                        // The next tick is queued before the step, so once progress reaches 98 one
                        // more tick is still pending; that tick takes the else branch and resets
                        // the ring.
                        mCompleteCircleProgressHandler.sendEmptyMessageDelayed(1, 50);
                        // Steps of 2 from 0 reach 98 after 49 ticks, about 2.45 s at 50 ms each.
                        mCompleteCircleProgress = mCompleteCircleProgress + 2;
                        progressBarView.setProgress(mCompleteCircleProgress);
                        progressBarView.invalidate();
                        if (mCompleteCircleProgress >= 98)
                        {
                            if (complete != null)
                            {
                                boolean bb = BaseConstants.isVerticalFull;
                                BaseConstants.isShowCompletionProgress = false;
                                VideoConfig.barrageList.clear();
                                // The completion view is hidden before allComplete runs, so the
                                // callback sees it already gone.
                                rlCompletion.setVisibility(View.GONE);
                                // Position is the last value stored in mCurrentPosition; mPlayer
                                // must be set by now, since only complete is checked for null.
                                complete.allComplete(mCurrentPosition, mPlayer.getDuration());
                            }
                        }
                    } else
                    {
                        return false;
                    }

                } else
                {
                    if (mCompleteCircleProgressHandler != null)
                    {
                        mCompleteCircleProgressHandler.removeMessages(1);
                    }
                    // Reached on the tick after 98; clears the flag and rewinds to 0 so a later
                    // run starts fresh and fires completeStatusOnly again.
                    BaseConstants.isShowCompletionProgress = false;
                    mCompleteCircleProgress = 0;
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Ring progress, 0 to 98 in steps of 2, driven by handleMessage.
     */
    private int mCompleteCircleProgress = 0;


    private ImageView iv_vol_max;
    private ImageView iv_vol_change;
    private ImageView iv_vol_min;
    private TextView tv_vol;
    private VerticalProgressBar verProgress;
    /**
     * 隐藏音量和亮度的图标与进度条
     */
    public void hideAutoImage()
    {
        iv_vol_max.setVisibility(View.INVISIBLE);
        iv_vol_change.setVisibility(View.INVISIBLE);
        iv_vol_min.setVisibility(View.INVISIBLE);
        tv_vol.setVisibility(View.INVISIBLE);
        verProgress.setVisibility(View.INVISIBLE);

        light_frame.setVisibility(View.INVISIBLE);
        light_pb.setVisibility(View.INVISIBLE);
        vol_frame.setVisibility(View.INVISIBLE);
        vol_pb.setVisibility(View.INVISIBLE);
    }

    public interface ClickPip
    {
        void clickPip();
    }

    /**
     * 播放状态回调接口
     */
    public interface AliPlayComplete
    {
        void complete(long currentPosition, long totalTime, boolean isFullComplete);

        void prepared(boolean isForcePort);

        void pause();

        void play();

        void error();

        void skip(int cover_time, int typeIndex);

        void allComplete(long currentPosition, long totalTime);

        void completeStatusOnly();
    }

    /**
     * The pip callback runs first on every call, even when the controls are locked.
     */
    public void hideMediaController_()
    {
        if (clickPip != null)
        {
            clickPip.clickPip();
        }
        if (rlControl != null)
        {
            rlControl.setVisibility(View.GONE);
            rlControl.setBackgroundResource(R.color.video_rl_control_normel);
        }
        // When locked, only rlControl is hidden; the fullscreen bars and rl_fullplay stay as they
        // are.
        if (BaseConstants.isVerticalVideoLock)
        {
            return;
        }
        if (rlFsTopControl != null && rlFsTopControl.getVisibility() != View.GONE)
        {
            rlFsTopControl.setVisibility(View.GONE);
        }
        if (rlFsBottomControl != null && rlFsBottomControl.getVisibility() != View.GONE)
        {
            rlFsBottomControl.setVisibility(View.GONE);
        }
        if (rl_fs_rightcontrol != null && rl_fs_rightcontrol.getVisibility() != View.GONE)
        {
            rl_fs_rightcontrol.setVisibility(View.GONE);
        }

        // rl_fullplay is not null-checked like the views above, so it must be bound before this is
        // called unlocked.
        rl_fullplay.setVisibility(View.GONE);
    }
}
