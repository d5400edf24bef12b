package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import com.aliyun.player.AliPlayer;
import com.aliyun.subtitle.SubtitleView;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.mediaplayer.model.MediaLineModel;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.srtnew.SubtitlesModel;
import com.jalnorio.univideoplayerkit.utils.NetSpeedTimer;
import com.jalnorio.univideoplayerkit.widget.AnimationWindow;
import com.jalnorio.univideoplayerkit.widget.VerticalProgressBar;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliFragmentVertical extends BaseVerticalFragment
        implements View.OnLayoutChangeListener, View.OnClickListener,MCTimeInterface,
        SaveRecordInterface,
        OrientationHelper.OnOrientationChangeListener,
        TCInputTextMsgDialog.OnTextSendListener,
        Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    interface NoWifiCallBack {
        void nowifi();
    }

    public interface AliPlayComplete {
        void allComplete(long position, long duration);

        void complete(long position, long duration, boolean finished);

        void completeStatusOnly();

        void error();

        void pause();

        void play();

        void prepared(boolean prepared);

        void skip(int from, int to);
    }

    public interface SeekToHandler {
        void afterSeekTo(int position);
    }

    public interface SetStartTime {
        void setStartTime(String startTime);
    }

    public interface FullScreenHandlerTitle {
        void configurationChangedFullScreen();

        boolean isFullScreen_();

        void toggleFullScreen();

        void toggleFullScreen_();

        void toggleToVertical_();
    }

    public interface ControllerViewHideShowListener {
        void onHideMediaController();

        void onShowMediaController();
    }

    public interface CallPositionRush {
        void call_positionRush(int position);
    }

    public interface CallPosition {
        void call_position(int position);
    }

    public interface buyStatus {
        void buy();
    }

    public interface GoneWaterMark {
        void goneWater(boolean gone);
    }

    public interface JalnorioAliVideoRecordListener {
        void saveRecord();
    }

    public interface ChangeOri {
        void changeOri();
    }

    public interface ClickPip {
        void clickPip();
    }

    private static final String TAG = "AliFragmentVertical";

    public static boolean isShowSpeed_Vertical;

    protected SurfaceView mSurfaceView;
    protected TextView mSubtitle;
    protected TextView mSeekInfo;
    protected ImageButton mFullScreen;

    protected AliPlayer mPlayer;

    public int mPlayerState = 0;
    protected boolean mPlayWhenReady = true;//是否播放
    protected boolean should_start_when_resume = false;
    protected boolean pausePlayWhenOnPaused = true;
    protected boolean mPaused = false;

    public long mCurrentPosition;
    public long mDuration;
    private boolean isComplete;

    protected StringBuilder mFormatBuilder;
    protected Formatter mFormatter;

    protected ConnectivityManager mConnectivityManager;
    protected NetworkInfo mNetworkInfo;
    protected boolean allowsCellularAccess;
    protected boolean isTouchMoving;
    protected boolean mDragging;
    protected PlayerHandler mHandler;
    private boolean mIsOpenBarrage = true;//弹幕的开关

    protected Handler mCompleteCircleProgressHandler;      //播放完成圆形进度条消息Handler
    private int mCompleteCircleProgress = 0;          //播放完成时圆形进度条的进度
    private String seekTime;
    public long dragposition;

    private NetSpeedTimer mNetSpeedTimer;

    /********************控制器相关*********************/
    public View backView;
    private View rl_file;
    private WebView commentWebView;
    private View commentOutsideMaskView;


    private PopupWindow menu_comment_popup;

    private AnimationWindow menu_window;
    private AnimationWindow menu_definition_window;
    private PopupWindow menu_window_new;
    private PopupWindow menu_definition_window_new;

    private List<Map<String, String>> qualityListData;
    private List<Map<String, Double>> speedListData;
    public ListView speed_list_view;

    private SubtitleView aliSubtitleView;
    private String sub_title;


    private AudioManager mAudioManager;//音量和亮度控制
    private int mMaxVolume;
    private ImageView iv_vol_change;
    private ImageView iv_vol_min;
    private ImageView iv_vol_max;
    private VerticalProgressBar verProgress;
    private TextView tv_vol;

    protected ControllerViewHideShowListener mControllerViewHideShowHandler;
    protected FullScreenHandlerTitle mFullScreenHandler;


    private int cachedVideoWidth = -1;
    private int cachedVideoHeight = -1;
    private int cachedViewWidth = -1;
    private int cachedViewHeight = -1;
    private int current_volume = -1;
    private float current_brightness = -1;
    private float volume_changed = 0;//相关初始化数据
    private float mLastMotionX;
    private float mLastMotionY;
    private int mProgressWidth;//触屏手势
    private View.OnTouchListener mOnTouchListener;
    private View.OnTouchListener mRootViewTouchListener;
    private Activity mActivity;
    private OrientationHelper mOr;
    private PlayerBackgroundObserver backgroundObserver;

    MCSectionModel mcSectionModel;
    String[] qingxidu;
    public String[] doubleSpeed;

    private static boolean screenIsLock = false;//锁屏图标
    //显示当前网路速度
    private static TextView mNetwork_speed;

    private static long lastClickTime;//上次点击时间

    private static String url;
    ArrayList<SubtitlesModel> list_;
    private boolean onSeekcomplte;


    private int mOrientation = 0;
    private int mAutoQualityPosition = -1;
    SaveRecordInterface saveRecordInterface;
    MCTimeInterface timeInterface;
    AliPlayComplete complete;
    public ClickPip clickPip;
    public buyStatus buy_status;
    public NoWifiCallBack callBack;
    public CallPosition callPosition;
    public CallPositionRush callPositionRush;
    public GoneWaterMark goneWaterMark;
    public SetStartTime setStartTime;
    public JalnorioAliVideoRecordListener videoRecordListener;
    private SeekToHandler mSeekToHandler;
    private String themeColor;
    private int currentPositation;

    private final AutomaticPipPlaybackState automaticPipPlaybackState = new AutomaticPipPlaybackState();


    private final Handler pipWindowHandler = new Handler(Looper.getMainLooper());
    Map<String, String> defition = new HashMap<>();
    boolean isShowSpeed_new = false, isShowDefinition_new = false, containBase = false,
            baseBelongHD = false, isShowDialog_delay = false;
    List<String> listResult = new ArrayList<>();
    private ListView listView;

    /**
     * definePosition starts at 5, while speedPosition starts at 0.
     */
    int speedPosition = 0, definePosition = 5;
    ChangeOri changeOri;
    boolean isShowSpeed = false, isShowDefinition = false;

    private int threshHold = 54;

    private long exitTime = 0;
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar bar) {

            // The seek overlay swap runs only when every one of these views exists and the
            // vertical full mode is active outside true fullscreen. Otherwise, only changeLayout
            // and the controller are updated.
            if (lin_seek_parent != null && llFsRightControl != null && tvName != null && tvChapter != null && rlBarrage != null && mTvRatio != null && mTvResolution != null){
                if (BaseConstants.isVerticalFull&&!isFullScreen_()){

                    lin_seek_parent.setVisibility(View.VISIBLE);
                    tvName.setCustomVisibility(View.INVISIBLE);
                    tvChapter.setCustomVisibility(View.INVISIBLE);
                    rlBarrage.setVisibility(View.INVISIBLE);
                    mTvRatio.setVisibility(View.INVISIBLE);
                    mTvResolution.setVisibility(View.INVISIBLE);
                    llFsRightControl.setVisibility(View.INVISIBLE);
                }
            }

            changeLayout(true);
            onSeekcomplte = false;
            //如果当前位置不小于最大位置，更新最大位置
            if (mCurrentPosition >= BaseConstants.LargestTime) {
                BaseConstants.LargestTime = mCurrentPosition;
            }
            showMediaController();
            mDragging = true;
            if (mHandler != null) {
                // Message 2 is cancelled at both ends of a drag, so a pending message 2 cannot act
                // on the controller while the thumb is being moved or released.
                mHandler.removeMessages(2);
            }
            if (saveRecordInterface != null) {
                // mPlayer must be non-null by the time a drag starts, because its duration is read
                // without a check.
                saveRecordInterface.trackSeekBar(bar, mPlayer.getDuration());
            }

        }

        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onStopTrackingTouch(SeekBar bar) {

            if (lin_seek_parent != null && llFsRightControl != null &&tvName != null && tvChapter != null && rlBarrage != null && mTvRatio != null && mTvResolution != null){
                if (BaseConstants.isVerticalFull&&!isFullScreen_()){

                    lin_seek_parent.setVisibility(View.GONE);
                    tvName.setCustomVisibility(View.VISIBLE);
                    tvChapter.setCustomVisibility(View.VISIBLE);
                    rlBarrage.setVisibility(View.VISIBLE);
                    mTvRatio.setVisibility(View.VISIBLE);
                    // The resolution label is restored only for the "video" type, so audio sources
                    // keep it hidden after a drag.
                    if (!TextUtils.isEmpty(mType)&&mType.equals("video")) {
                        mTvResolution.setVisibility(View.VISIBLE);

                    }
                    llFsRightControl.setVisibility(View.VISIBLE);
                }
            }
            changeLayout(false);
            if (mHandler != null) {
                mHandler.removeMessages(2);
            }

            onSeekcomplte = true;
            mDragging = false;
            final long duration = mPlayer.getDuration();
            // Progress is on a 0..1000 scale, so position = duration * progress / 1000; e.g. a
            // 600000 ms video at progress 250 gives 150000 ms. The multiply happens in long before
            // the divide, so fractional positions are not lost to integer division.
            long newposition = (duration * bar.getProgress()) / 1000L;

            dragposition = newposition;
            mLoadingView.setVisibility(View.GONE);

            //如果受到了drag的操作限制
            if (BaseConstants.dragControl) {


                if (BaseConstants.isDownloadScreen) {
                    BaseConstants.setNewStartTime = false;
                    BaseConstants.isPaused = false;
                    //在规定了 是试看时长且不是vip并且拖动的进度大于可以播放的时长
                    if (BaseConstants.isTryWatch && BaseVerticalFragment.trialDuration < newposition / 1000 && !BaseConstants.userStatus) {
                        seekTo_(BaseVerticalFragment.trialDuration * 1000);//停留在试看结束的位置
                        pause_();
                        rl_tobuy.setVisibility(View.VISIBLE);//显示购买界面
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(true);
                        }
                    } else {
                        rl_tobuy.setVisibility(View.GONE);
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(false);
                        }
                        seekTo_((int) newposition);  //seekTo(int millisecond)
                        // States 4 and 6 are treated as stopped states that the drag resumes from.
                        // After startPlayback, the state is forced to 3 so that
                        // updatePause_OR_Play draws the play state.
                        if (mPlayerState == 4 || mPlayerState == 6) {
                            startPlayback();
                            mPlayerState = 3;//如果之前的状态是暂停状态，拖到当前的地方，继续播放
                            updatePause_OR_Play();
                            // getType() is dereferenced directly here, so it must not return null
                            // when a resumed drag occurs.
                            if (getType().equals("audio")) {
                                if (ivAudioEllipse != null) {
                                    ivAudioEllipse.playAnimation();
                                }
                            }
                        }

                    }

                } else {
                    BaseConstants.setNewStartTime = false;
                    BaseConstants.isPaused = false;
                    //在规定了 是试看时长且不是vip并且拖动的进度大于可以播放的时长
                    if (BaseConstants.isTryWatch && BaseVerticalFragment.trialDuration < newposition / 1000 && !BaseConstants.userStatus) {
                        seekTo_(BaseVerticalFragment.trialDuration * 1000);
                        pause_();
                        rl_tobuy.setVisibility(View.VISIBLE);
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(true);
                        }
                    } else {
                        rl_tobuy.setVisibility(View.GONE);
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(false);
                        }
                        seekTo_((int) newposition);
                        if (mPlayerState == 4 || mPlayerState == 6) {
                            startPlayback();
                            mPlayerState = 3;//如果之前的状态是暂停状态，拖到当前的地方，继续播放
                            updatePause_OR_Play();
                            if (getType().equals("audio")) {
                                if (ivAudioEllipse != null) {
                                    ivAudioEllipse.playAnimation();
                                }
                            }
                        }
                    }
                }

            } else {
                if (!BaseConstants.isDownloadScreen) {
                    //试看且不是vip，已看过的最大位置达到试看时长：试看时长以内可以拖动
                    if (BaseConstants.isTryWatch && BaseVerticalFragment.trialDuration <= BaseConstants.LargestTime / 1000L && !BaseConstants.userStatus) {
                        int trialDuration = BaseVerticalFragment.trialDuration;
                        if (newposition / 1000L <= trialDuration) {
                            seekTo_((int) newposition);
                        } else {
                            seekTo_(trialDuration * 1000);
                            pause_();
                            rl_tobuy.setVisibility(View.VISIBLE);
                            if (goneWaterMark != null) {
                                goneWaterMark.goneWater(true);
                            }
                        }
                    } else if (BaseConstants.isTryWatch && BaseVerticalFragment.trialDuration > BaseConstants.LargestTime / 1000L && !BaseConstants.userStatus) {
                        //试看且不是vip，已看过的最大位置未到试看时长：只能拖到已看过的最大位置以内
                        long newSeconds = newposition / 1000L;
                        if (newSeconds > BaseVerticalFragment.trialDuration) {
                            seekTo_((int) BaseConstants.LargestTime);
                            pause_();
                            rl_tobuy.setVisibility(View.VISIBLE);
                            if (goneWaterMark != null) {
                                goneWaterMark.goneWater(true);
                            }
                        } else {
                            long largestTime = BaseConstants.LargestTime;
                            // Targets past the furthest watched point snap back to LargestTime
                            // with a toast, while targets at or before it are honored. The
                            // comparison is made in whole seconds, so a target inside the same
                            // second as LargestTime passes.
                            if (newSeconds > largestTime / 1000L) {
                                seekTo_((int) largestTime);
                                if (isFullScreen_()) {
                                    CustomToast.INSTANCE.showToastForVertical(getActivity(),"当前视频不允许拖动呦~", true);
                                } else {
                                    CustomToast.INSTANCE.showToastForVertical(getActivity(),"当前视频不允许拖动呦~", false);
                                }
                            } else {
                                seekTo_((int) newposition);
                            }
                        }
                    } else if (newposition <= BaseConstants.LargestTime) {
                        //没有拖动限制时，只能拖到已看过的最大位置以内
                        BaseConstants.setNewStartTime = false;
                        BaseConstants.isPaused = false;
                        //在规定了 是试看时长且不是vip并且拖动的进度大于可以播放的时长
                        if (BaseConstants.isTryWatch && BaseVerticalFragment.trialDuration < newposition / 1000 && !BaseConstants.userStatus) {
                            seekTo_(BaseVerticalFragment.trialDuration * 1000);
                            pause_();
                            rl_tobuy.setVisibility(View.VISIBLE);
                            if (goneWaterMark != null) {
                                goneWaterMark.goneWater(true);
                            }
                        } else {
                            rl_tobuy.setVisibility(View.GONE);
                            if (goneWaterMark != null) {
                                goneWaterMark.goneWater(false);
                            }
                            seekTo_((int) newposition);
                            if (mPlayerState == 4 || mPlayerState == 6) {
                                startPlayback();
                                mPlayerState = 3;
                                updatePause_OR_Play();
                                if (getType().equals("audio")) {
                                    if (ivAudioEllipse != null) {
                                        ivAudioEllipse.playAnimation();
                                    }
                                }
                            }
                        }
                    } else {
                        rl_tobuy.setVisibility(View.GONE);
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(false);
                        }
                        //超过已看过的最大位置，停留在最大位置并提示
                        seekTo_((int) BaseConstants.LargestTime);
                        if (ibBigplay != null && ibBigplay.getVisibility() == View.VISIBLE) {
                            ibBigplay.setVisibility(View.GONE);

                        }
                        newposition = BaseConstants.LargestTime;
                        BaseConstants.setNewStartTime = true;
                        if (isFullScreen_()) {
                            CustomToast.INSTANCE.showToastForVertical(getActivity(),"当前视频不允许拖动呦~", true);
                        } else {
                            CustomToast.INSTANCE.showToastForVertical(getActivity(),"当前视频不允许拖动呦~", false);
                        }
                    }

                } else {
                    //这个地方其实就是下载的
                    BaseConstants.setNewStartTime = false;
                    BaseConstants.isPaused = false;
                    //在规定了 是试看时长且不是vip并且拖动的进度大于可以播放的时长
                    if (BaseConstants.isTryWatch && BaseVerticalFragment.trialDuration < newposition / 1000 && !BaseConstants.userStatus) {
                        seekTo_(BaseVerticalFragment.trialDuration * 1000);//停留在试看结束的位置
                        pause_();
                        rl_tobuy.setVisibility(View.VISIBLE);//显示购买界面
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(true);
                        }
                    } else {
                        rl_tobuy.setVisibility(View.GONE);
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(false);
                        }
                        seekTo_((int) newposition);  //seekTo(int millisecond)
                        if (mPlayerState == 4 || mPlayerState == 6) {
                            startPlayback();
                            mPlayerState = 3;//如果之前的状态是暂停状态，拖到当前的地方，继续播放
                            updatePause_OR_Play();
                            if (getType().equals("audio")) {
                                if (ivAudioEllipse != null) {
                                    ivAudioEllipse.playAnimation();
                                }
                            }
                        }

                    }

                }
            }

            if (mSeekToHandler != null) {
                mSeekToHandler.afterSeekTo((int) newposition);
            }
            // This check passes when either view exists, but both views are then dereferenced, so
            // rl_left and rl_right must be non-null together.
            if (rl_left != null || rl_right != null) {
                rl_left.setVisibility(View.GONE);
                rl_right.setVisibility(View.GONE);
            }

            if (saveRecordInterface != null) {
                saveRecordInterface.afterTrackSeekbar(bar, mPlayer.getDuration());
            }


            // seekTime holds the last seek target in whole seconds as a decimal string.
            // onProgressChanged parses it back and multiplies by 1000, so any sub-second part is
            // dropped; for example, 15750 ms becomes "15" and then 15000.
            seekTime = String.valueOf(newposition / 1000);
            // A zero-length segment at the seek target marks where the jump landed on the progress
            // paint.
            progressPaint.drawRecordList.add(new MediaLineModel(newposition, newposition, duration));
            progressPaint.update();

        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (isFullScreen_()) {
                progressPaint.setBarWidth(bar.getWidth());
            } else {
                progressPaint.setBarWidth(bar.getWidth());
            }

            // Boxing the duration into a Long is harmless, since it unboxes for the long
            // arithmetic that follows.
            Long duration = mPlayer.getDuration();
            long newposition = (duration * bar.getProgress()) / 1000L;
            MediaLineModel mediaLineModel = new MediaLineModel();
            if (fromuser) {
                showMediaController();
            } else if (!TextUtils.isEmpty(seekTime)) {
                if (!isTouchMoving) {
                    if (onSeekcomplte) {
                        mediaLineModel.startIndex = Long.parseLong(seekTime) * 1000;
                        mediaLineModel.endIndex = Long.parseLong(seekTime) * 1000;
                    } else {
                        mediaLineModel.startIndex = Long.parseLong(seekTime) * 1000;
                        mediaLineModel.endIndex = newposition;
                    }

                    // Every non-user progress tick while seekTime is set posts another 2 s reset
                    // of onSeekcomplte. Only the first one after the window changes anything,
                    // because the later ones write the same false value. These posts use the
                    // looper of the calling thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSeekcomplte = false;
                        }
                    }, 2 * 1000);


                    mediaLineModel.duration = duration;
                    // Empty or reversed ranges, such as those left by a backward seek, are not
                    // drawn. The update call still runs, so the paint repaints on every tick.
                    if (mediaLineModel.startIndex < mediaLineModel.endIndex) {
                        progressPaint.drawRecordList.add(mediaLineModel);
                    }
                    progressPaint.update();

                }

            }
            if (saveRecordInterface != null) {
                // Player-driven progress is not forwarded while a touch gesture is moving the
                // position, so the record does not receive intermediate gesture positions.
                if (!isTouchMoving) {
                    saveRecordInterface.progressChanged(bar, mPlayer.getDuration(), fromuser);
                }

            }


            if (mCurrentTime != null) {
                // stringForTime takes an int count of milliseconds, so positions above
                // Integer.MAX_VALUE ms (about 24.8 days) wrap after the cast.
                mCurrentTime.setText(stringForTime((int) newposition));
            }

            if (tv_seek_currentTime != null) {
                tv_seek_currentTime.setText(stringForTime((int) newposition));
            }

            if (mCurrentTimeFull != null) {
                mCurrentTimeFull.setText(stringForTime((int) newposition));
            }
        }
    };

    private AliBigVideoPlayViewVertical mBigVideoPlayerView;

    private boolean checkResolution;

}
