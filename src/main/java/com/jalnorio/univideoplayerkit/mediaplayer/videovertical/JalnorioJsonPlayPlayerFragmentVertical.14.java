package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.annotation.RequiresApi;
import com.jalnorio.download.DownloadState;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;

public class JalnorioJsonPlayPlayerFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener
        , JalnorioMediaPlayer.Listener, View.OnClickListener,
        MCTimeInterface,
        SaveRecordInterface,
        OrientationHelper.OnOrientationChangeListener,
        Handler.Callback,
        SoftKeyboardStateHelper.SoftKeyboardStateListener {

    protected NetworkInfo mNetworkInfo;
    protected JalnorioMediaPlayer mPlayer;                                        //播放器
    protected boolean should_start_when_resume = false;
    protected boolean mPaused = false;
    private RelativeLayout lin_pip;
    protected PlayerHandler mHandler;
    protected boolean allowsCellularAccess;
    public JalnorioJsonPlayPlayerFragmentVertical.CallPositionRush callPositionRush;
    JsonPlayComplete complete;
    boolean isShowCommentPopup;

    /**
     * Shows the buffering or loading status, with the current download speed while buffering.
     */
    public void updateBufferingUI() {
        if (mDownloadSpeed != null) {
            if (mPlayer != null && mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering) {
                Object dataSource = mPlayer.getDataSource();
                if (dataSource instanceof JalnorioSegDownloadTaskRunner && ((JalnorioSegDownloadTaskRunner) dataSource).getDownloadState() != DownloadState.Running) {
                    mDownloadSpeed.setText("正在缓冲...");

                } else {
                    mDownloadSpeed.setText(String.format("正在缓冲...%s",
                            getSpeedStr(mPlayer.getDownloadSpeed())));
                }
            }
            if (mPlayer != null && mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing) {
                mDownloadSpeed.setText("正在加载...");
            }
        }
    }

    /**
     * Updates the network information UI.
     */
    protected void updateNetworkInfoView() {

        if (mPlayer != null && (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PreparingPaused || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.BufferingPaused || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING)
                && !(mPlayer.getDataSource() instanceof JalnorioSegDownloadTaskRunner) ) {
            if (mNetworkInfo == null || (mNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI && !allowsCellularAccess)) {
                if (mNetworkInfoView != null) {
                    if (mNetworkInfo == null) {
                        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PreparingPaused) {
                            mNetworkInfoView.setText("无法连接网络，视频加载已经停止!");
                        } else {
                            mNetworkInfoView.setText("无法连接网络，视频缓冲已经停止!");
                        }
                    } else {

                        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PreparingPaused) {
                            mNetworkInfoView.setText("检测到现在使用的是非WIFI网络，视频加载已经停止!");
                        } else {
                            mNetworkInfoView.setText("检测到现在使用的是非WIFI网络,视频缓冲已经停止!");
                        }

                    }
                    mNetworkInfoView.setVisibility(View.GONE);
                }
                return;
            }
        }

        if (mNetworkInfoView != null) {
            mNetworkInfoView.setVisibility(View.GONE);
        }
    }


    public void updatePausedOrPlay() {
        if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
            return;
        }

        if (BaseConstants.userStatus|| BaseConstants.isTryWatch) {
            if (BaseConstants.playerSubjectStatus) {
                return;
            }
            if (mPaused) {
                should_start_when_resume = true;
                if (BaseConstants.isInPip) {
                    ibBigplay.setVisibility(View.GONE);
                }
                setPlayState();

            } else if (should_start_when_resume) {
                should_start_when_resume = false;
                if (BaseConstants.isInPip) {
                    PIPWindowManager.getInstance().getIvClose().performClick();
                }
                setPlayState();
            }
        }
    }

    /**
     * Allows network loading on Wi-Fi or when cellular access is allowed, and pushes
     * the result to the player.
     */
    protected void updateShouldAllowNetworkLoading() {
        if (mPlayer != null) {
            if (mNetworkInfo != null &&
                    (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI ||
                            allowsCellularAccess)) {
                mPlayer.setAllowNetworkLoading(true);
            } else {
                mPlayer.setAllowNetworkLoading(false);
            }
        }
        updateNetworkInfoView();
    }

    public void updatePausePlay() {
    }

    public void updateFullScreen() {
    }

    public void setCallPosition(CallPositionRush callPosition) {
        this.callPositionRush = callPosition;
    }

    public void showMediaController(int timeout) {
        if (lin_pip != null && BaseConstants.isSupportPIP && !BaseConstants.isInPip) {
            lin_pip.setVisibility(View.GONE);
        }
        if (isFullScreen_()) {
            if (rlControl != null) {
                rlControl.setVisibility(View.VISIBLE);
                rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg_full);
            }
            if (rl_fs_rightcontrol != null && rl_fs_rightcontrol.getVisibility() != View.VISIBLE) {
                rl_fs_rightcontrol.setVisibility(View.VISIBLE);
            }

        } else {
            if (rlControl != null) {
                rlControl.setVisibility(View.VISIBLE);
                rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg);
            }
        }

        if (mFrProgress != null && mFrProgress.getVisibility() != View.VISIBLE) {
            mFrProgress.setVisibility(View.VISIBLE);
        }

        if (rlFsTopControl != null && rlFsTopControl.getVisibility() != View.VISIBLE) {
            rlFsTopControl.setVisibility(View.VISIBLE);
        }
        if (rlFsBottomControl != null && rlFsBottomControl.getVisibility() != View.VISIBLE) {
            rlFsBottomControl.setVisibility(View.VISIBLE);
        }
        if (BaseConstants.isVerticalFull || isFullScreen_()) {
            if (rl_fs_rightcontrol != null && rl_fs_rightcontrol.getVisibility() != View.VISIBLE) {
                rl_fs_rightcontrol.setVisibility(View.VISIBLE);
            }
        }
        setRlFullPlay();
        setProgress();
        updatePausePlay();
        updateFullScreen();

        // 3: hide the controller, 2: show progress
        if (mHandler != null) {
            mHandler.removeMessages(3);
            mHandler.sendEmptyMessage(2);
        }
        if (timeout != 0 && mHandler != null) {
            mHandler.sendEmptyMessageDelayed(3, timeout);
        }
    }


    @Override
    public void afterTrackSeekbar(SeekBar seekBar, long progress) {

    }

    @Override
    public void progressChanged(SeekBar seekBar, long progress, boolean fromUser) {

    }

    @Override
    public void trackSeekBar(SeekBar seekBar, long progress) {
    }

    @Override
    public void getTimeTotal(long time) {
    }

    @Override
    public void getSFPTimeTotal(long time) {
    }

    @Override
    public void getJsonTimeTotal(long time) {

    }

    private void onScreenUnlocked() {
    }

    private void setmQuality(int newQuality) {
        if (mPlayer != null) {
            mPlayer.setCurrentQuality(newQuality, true);
            showMediaController();
        }
    }

    class rootViewAd implements View.OnTouchListener {

        rootViewAd(JalnorioJsonPlayPlayerFragmentVertical fragment) {
        }

        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (BaseConstants.isInPip) {
                return false;
            }
            if (mPlayer != null&&BaseConstants.isShowCommentPopup) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int y = (int) event.getY();
                    //获取屏幕高度
                    DisplayMetrics outMetrics = getResources().getDisplayMetrics();
                    int height = outMetrics.heightPixels;
                    if (y < (int) (height * 0.7)) {

                        likeStatus.closeComment();
                        BaseConstants.isShowCommentPopup = false;
                    }
                }
            }

            return true;
        }
    }

    public interface JsonPlayComplete {
        void complete(long current, long time, boolean isPlay);

        void allComplete(long current, long time);

        /*终了*/
        void completeStatusOnly();

        void pause();

        void play();

        void skip(int position, int l);

        void prepared(boolean isPlay);

    }

    public interface SeekToHandler {
        void afterSeekTo(int msec);
    }

    public interface NoWifiCallBack {
        void nowifi();
    }

    public interface CallPositionRush {
        void call_positionRush(int isPlay);
    }

}
