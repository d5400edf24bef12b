package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.learnrecord.TimeFormatUtils;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoNoticeInfoModel;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.NoFastClickUtils;
import com.jalnorio.univideoplayerkit.utils.SystemUtils;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.zaldevo.base.utils.DensityUtil;

/**
 * 播放模块
 */
public class JalnorioJsonPlayPlayerFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener, JalnorioMediaPlayer.Listener,
        View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {
    protected SurfaceView mSurfaceView;
    protected FrameLayout mRootView;
    protected JalnorioMediaPlayer mPlayer;
    protected PlayerHandler mHandler;
    protected boolean mPaused = false;

    /**
     * 上次调整画面时的视频宽高与容器宽高
     */
    private int selectedIndex = -1;
    private int lastPosition = -1;
    private int savedSpeedPosition = -1;
    private int savedDefinePosition = -1;

    private int current_volume = -1;
    private float current_brightness = -1;
    private int mMaxVolume;// 最大音量
    private float volume_changed = 0;

    private TCInputTextMsgDialog mInputTextMsgDialog;

    protected ConnectivityManager mConnectivityManager;
    protected NetworkInfo mNetworkInfo;
    private WindowManager.LayoutParams layoutParams;

    private String seekTime;
    private BroadcastReceiver mScreenReceiver;
    private boolean mScreenReceiverRegistered = false;
    private AudioManager mAudioManager;

    /**
     * 设置播放状态
     */
    private void setPlayState() {
        // While paused outside picture-in-picture, playback keeps running only for audio when the
        // "HTBF" preference is on. Inside picture-in-picture, the controls follow the player's
        // actual playing state rather than mPaused.
        if (mPaused) {
            if (!BaseConstants.isInPip) {
                if (!mType.equals("audio") ||
                        !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "HTBF", false)) {

                    if (mPlayer != null) {
                        mPlayer.pause();
                    }
                    if (danmakuView != null) {
                        danmakuView.pause();
                    }

                }
            } else {
                if (!mPlayer.isPlaying()) {
                    if (mPlayer != null) {
                        mPlayer.pause();
                    }
                    if (danmakuView != null) {
                        danmakuView.pause();
                    }
                    ibBigplay.setVisibility(View.GONE);
                    iv_pip_pause.setImageResource(R.mipmap.pip_play);
                } else {
                    mPlayer.start();
                    if (danmakuView != null) {
                        danmakuView.resume();
                    }
                    ibBigplay.setVisibility(View.GONE);
                    iv_pip_pause.setImageResource(R.mipmap.pip_pause);
                }

            }
            // The big play button is shown for the paused state only outside picture-in-picture,
            // after the branch above has hidden it.
            if (!BaseConstants.isInPip) {
                ibBigplay.setVisibility(View.VISIBLE);
            }

        } else {
            // Playback resumes only when no global pause, head or tail video is active. The
            // continue-study dialog blocks the start but not the layout change.
            if (!BaseConstants.isPaused && !BaseConstants.isPlayingVideoFoot && !BaseConstants.isPlayingVideoHead) {
                if (!BaseConstants.continueStudyDialogIsShow) {
                    if (mPlayer != null) {
                        mPlayer.start();

                    }
                    if (danmakuView != null) {
                        danmakuView.start();
                    }
                }
                if (ibBigplay != null) {
                    ibBigplay.setVisibility(View.GONE);
                }
                changeLayout(false);
            } else {
                if (!mType.equals("audio") ||
                        !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "HTBF", false)) {

                    if (mPlayer != null) {
                        mPlayer.pause();
                    }
                    if (danmakuView != null) {
                        danmakuView.pause();
                    }
                    if (ibBigplay != null) {
                        ibBigplay.setVisibility(View.VISIBLE);
                    }
                    changeLayout(true);

                }
            }
            iv_pip_pause.setImageResource(R.mipmap.pip_pause);

        }
    }


    private void setmQuality(int selectedIndex, String s, boolean d) {
        LogUtil.w("JsonPlayPlayerFragVertical", "onLoading5 Buffering  ret: " + s);
        if (mPlayer != null) {
            // The labels map to fixed quality indices: "高清" to 0 and "超清" to 1. "自动" leaves the
            // quality unchanged, and any other label uses the given index. The flag d set to true
            // keeps the resolution text as it is.
            if (s.equals("高清")) {
                mPlayer.setCurrentQuality(0, true);
            } else if (s.equals("超清")) {
                mPlayer.setCurrentQuality(1, true);
            } else if (s.equals("自动")) {

            } else {
                mPlayer.setCurrentQuality(selectedIndex, true);
            }

            if (!d) {
                setResolutionText(s);
            }
            showMediaController();
        }
    }

    public interface ClickPip {
        void clickPip();
    }

    public ClickPip clickPip;

    private void showFloatingWindow(View v) {
        if (clickPip != null) {
            clickPip.clickPip();
        }
        // Below Android O only the callback runs and no floating window is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.setLongClickable(true);
            v.setOnTouchListener(new FloatingOnTouchListener());

            // 如果视图已经有父视图，从父视图中移除
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
            v.setVisibility(View.VISIBLE);

            PIPWindowManager.getInstance().showFloatWindowView(BaseConstants.mainActivity, v, layoutParams);
        }
    }

    private void showInputMsgDialog() {
        if (AndroidLiuHaiUtils.hasNotchScreen(getActivity())) {
            if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                Display d = getActivity().getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
                android.view.WindowManager.LayoutParams p = mInputTextMsgDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                // In landscape on a notched screen, the dialog is narrowed by the notch allowance
                // and aligned to the right, away from the cutout.
                p.width = (int) (d.getWidth() - DensityUtil.dip2px(getActivity(), AndroidLiuHaiUtils.getStatusBarHeight(getActivity()) - 70)); //宽度设置为屏幕宽度减去刘海区域
                mInputTextMsgDialog.getWindow().setAttributes(p);     //设置生效
                mInputTextMsgDialog.setCancelable(true);
                mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                mInputTextMsgDialog.getWindow().setGravity(Gravity.RIGHT);
                mInputTextMsgDialog.show();
            } else {
                Display d = getActivity().getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
                android.view.WindowManager.LayoutParams p = mInputTextMsgDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                p.width = d.getWidth();  //宽度设置为屏幕
                mInputTextMsgDialog.getWindow().setAttributes(p);     //设置生效
                mInputTextMsgDialog.setCancelable(true);
                mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                mInputTextMsgDialog.show();
            }
        } else {
            Display d = getActivity().getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
            android.view.WindowManager.LayoutParams p = mInputTextMsgDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = d.getWidth();  //宽度设置为屏幕
            mInputTextMsgDialog.getWindow().setAttributes(p);     //设置生效
            mInputTextMsgDialog.setCancelable(true);
            mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            mInputTextMsgDialog.show();
        }
    }

    private void showPipcontrol() {
        if (!BaseConstants.isInPip) {
            if (rl_pip_control != null) {
                rl_pip_control.setVisibility(View.GONE);
            }
        } else {
            if (rl_pip_control != null &&
                    rl_pip_control.getVisibility() == View.GONE) {
                // Taps are throttled so that rapid taps do not queue several delayed hide
                // messages. The controls are shown again only when they are hidden.
                if (NoFastClickUtils.noFastClick()) {
                    rl_pip_control.setVisibility(View.VISIBLE);
                    PIPWindowManager.getInstance().getIvClose().setVisibility(View.VISIBLE);
                    PIPWindowManager.getInstance().getIvReturn().setVisibility(View.VISIBLE);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(4, 3000);
                    }
                }
            }
        }
    }

    private void unregisterScreenReceiver() {
        // 解决报错：IllegalArgumentException Error receiver not registered
        if (mScreenReceiver != null && mScreenReceiverRegistered) {
            try {
                if (BaseConstants.mainActivity != null) {
                    BaseConstants.mainActivity.unregisterReceiver(mScreenReceiver);
                }
                mScreenReceiverRegistered = false;
            } catch (IllegalArgumentException ignored) {
                mScreenReceiverRegistered = false;
            }
        }
    }

    void refreshNetworkInfo() {
        // getActiveNetworkInfo returns null when there is no active network.
        mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        updateShouldAllowNetworkLoading();
    }

    public void addNotice(String notice, boolean isShouldAllowNetworkLoading) {
        // Notices need the fragment to be attached, because callers build them with getString.
        if (!isAdded()) {
            return;
        }
        // The lock-screen notice is added once; further ones are dropped while isShowLockNotice
        // stays true.
        if (notice.equals("已锁屏")) {
            if (BaseVerticalFragment.isShowLockNotice) {
                return;
            }
            BaseVerticalFragment.isShowLockNotice = true;
        }
        BaseVerticalFragment.videoNoticeAdapter.addNotice(new VideoNoticeInfoModel(notice, isShouldAllowNetworkLoading));
        if (mHandler != null) {
            // Each notice schedules message 5 five seconds later.
            mHandler.sendEmptyMessageDelayed(5, 5 * 1000);

        }
    }

    public void addPlayedHeadVideoNotice() {
        // The file status check takes precedence over the head status check, and only one of the
        // skip messages is shown.
        if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
            if (BaseConstants.hasVideoHead) {
                ToastUtils.showLong("已为您自动跳过片头，正文视频解冻后开始播放正文。");
            }
        } else if (verticalVideoItemModel != null && verticalVideoItemModel.getHeadVideoStatus().equals("1")) {
            if (BaseConstants.hasVideoHead || BaseConstants.hasVideoFoot) {
                ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");
            }
        } else if (!TextUtils.isEmpty(seekTime) && Integer.parseInt(seekTime) == 0) {
            addNotice("已为您自动跳过片头, ", true);
        }
        if (!TextUtils.isEmpty(seekTime) && Integer.parseInt(seekTime) != 0) {
            addNotice(getString(R.string.notices_history_location) +
                            TimeFormatUtils.convertSecToTimeString(Integer.parseInt(seekTime)),
                    false);
        }
        if (SystemUtils.isOpenStreamVolume(BaseConstants.mainActivity)) {
            addNotice(getString(R.string.notices_close_volume), false);
        }
    }

    /**
     * 调整画面显示尺寸
     */
    public void adjustVideoSize() {
        if (mRootView == null || mPlayer == null || mSurfaceView == null) {
            return;
        }

        // 视频或容器尺寸变化时才重新计算画面大小
        if (lastPosition != mPlayer.getVideoHeight()
                || selectedIndex != mPlayer.getVideoWidth()
                || savedDefinePosition != mRootView.getHeight()
                || savedSpeedPosition != mRootView.getWidth()) {
            savedSpeedPosition = mRootView.getWidth();
            savedDefinePosition = mRootView.getHeight();
            selectedIndex = mPlayer.getVideoWidth();
            lastPosition = mPlayer.getVideoHeight();
            // A zero video size means the player has no frame size yet; the new sizes are still
            // cached, and the surface is resized on a later call once the size is known.
            if (selectedIndex > 0 && lastPosition > 0) {
                ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
                // This compares the container ratio with the video ratio by cross-multiplying,
                // which avoids integer-division rounding. Example: a 1920x1080 container with a
                // 720x1280 video gives 1920*1280 > 1080*720, so the height is fixed at 1080 and
                // the width becomes 1080*720/1280 = 607. A 1080x1920 container with a 1280x720
                // video takes the else branch: width 1080, height 1080*720/1280 = 607.
                if (savedSpeedPosition * lastPosition > savedDefinePosition * selectedIndex) {
                    //以高度为基准，根据视频宽高比缩放宽度
                    params.width = savedDefinePosition * selectedIndex / lastPosition;
                    params.height = savedDefinePosition;
                } else {
                    //以宽度为基准，根据视频宽高比缩放高度
                    params.width = savedSpeedPosition;
                    params.height = savedSpeedPosition * lastPosition / selectedIndex;
                }
                mSurfaceView.setLayoutParams(params);
            }
        }
    }

    /**
     * 滑动调节亮度
     */
    public void changeBrightnessSlide(float percent) {
        Activity activity = getActivity();
        current_brightness = activity.getWindow().getAttributes().screenBrightness;
        // A value of -1 means the window does not override the system brightness, so the slide
        // starts from the middle of the range.
        if (current_brightness == -1.0f) {
            // 未设置过亮度时按中间值计算
            current_brightness = 0.5f;
        }
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = current_brightness + percent;
        // The progress is taken before clamping, so it is only used in the in-range branch.
        // Out-of-range values show 100 or 1 instead.
        int progress = (int) (attributes.screenBrightness * 100);
        light_frame.setVisibility(View.VISIBLE);
        light_pb.setVisibility(View.VISIBLE);
        if (attributes.screenBrightness > 1.0f) {
            attributes.screenBrightness = 1.0f;
            light_pb.setProgress(100);
        } else if (attributes.screenBrightness < 0.01f) {
            attributes.screenBrightness = 0.01f;
            light_pb.setProgress(1);
        } else {
            light_pb.setMax(100);
            light_pb.setProgress(progress);
        }
        activity.getWindow().setAttributes(attributes);
    }

    /**
     * 滑动调节音量
     */
    public void changeVolumeSlide(float percent) {
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Swipe deltas accumulate across calls as fractional volume steps. Example: with
        // mMaxVolume 15 and percent 0.05, each call adds 0.75, so nothing changes until the second
        // call reaches 1.5.
        volume_changed = volume_changed + percent * mMaxVolume;
        // The progress percentage includes the fractional part and is clamped to 0..100. Example:
        // current 7 plus 1.5 out of 15 gives 56.
        int progress = (int) ((current_volume + volume_changed) * 100 / mMaxVolume);
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        // 累计变化超过一级音量时才生效
        if (Math.abs(volume_changed) > 1) {
            int index = (int) volume_changed + current_volume;
            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);
            if (index > mMaxVolume) {
                vol_pb.setProgress(100);
                index = mMaxVolume;
            } else if (index < 0) {
                vol_pb.setProgress(1);
                index = 0;
            } else {
                vol_pb.setProgress(progress);
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            volume_changed = 0;
        }
    }
}
