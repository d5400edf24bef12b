package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.NetSpeedTimer;
import com.jalnorio.univideoplayerkit.widget.AnimationWindow;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.univideoplayerkit.widget.VerticalProgressBar;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import java.util.Formatter;
import java.util.List;
import java.util.Map;

/**
 * The fragment acts as its own player, click, layout, orientation, keyboard and handler-message
 * listener, so every one of those callbacks lands on this single instance.
 */
public class JalnorioJsonPlayPlayerFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener, JalnorioMediaPlayer.Listener, View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private static final String TAG = "JsonPlayPlayerFragVertical";
    protected JalnorioMediaPlayer mPlayer;
    protected SurfaceView mSurfaceView;
    protected FrameLayout mRootView;
    protected TextView mSeekInfo;
    /**
     * Static and public, so one value is shared by all instances and any class can overwrite it.
     */
    public static String title;
    protected StrokeTextView mSubtitle;
    protected ImageButton mFullScreen;
    protected Button mQualityLevel;
    private AnimationWindow menu_window;
    private PopupWindow menu_window_new;
    public long currentPosition;
    protected PlayerHandler mHandler;
    private AnimationWindow menu_definition_window;
    private PopupWindow menu_definition_window_new;
    int speedPosition, definePosition;
    /**
     * 视频清晰度数据List
     **/
    private List<Map<String, String>> qualityListData;
    private WindowManager.LayoutParams closeLayoutParams;
    private WindowManager.LayoutParams returnLayoutParams;
    private WindowManager.LayoutParams layoutParams;
    /**
     * 从倍速界面滑回到主视频界面
     */
    public View backView;
    private View rl_file;
    boolean isShowSpeed, isShowDefinition;
    /**
     * Static, so the lock state is shared by every instance of this fragment and outlives any
     * single one of them.
     */
    private static boolean screenIsLock=false;
    MCTimeInterface timeInterface;
    SaveRecordInterface saveRecordInterface;
    public JalnorioVideoRecordListener videoRecordListener;
    public CallPosition callPosition;
    public CallPositionRush callPositionRush;
    public buyStatus buy_status;
    public ChangeOri changeOri;
    public ClickPip clickPip;
    public NoWifiCallBack callBack;
    JsonPlayComplete complete;
    private int threshHold;//当前滑动到的进度
    private long exitTime;

    boolean isShowSpeed_new, isShowDefinition_new, isShowCommentPopup;
    public SetStartTime setStartTime;
    private PopupWindow menu_comment_popup;
    private WebView commentWebView;

    public interface ClickPip {
        void clickPip();
    }

    public interface ChangeOri {
        void changeOri();
    }

    public interface GoneWaterMark {
        void goneWater(boolean isUsed);
    }

    public GoneWaterMark goneWaterMark;

    public String[] doubleSpeed;
    List<String> listResult;
    boolean baseBelongHD, containBase;

    public interface buyStatus {
        void buy();
    }

    public interface SetStartTime {
        void setStartTime(String startTime);
    }

    /**
     * Lets the host own full-screen state. isFullScreen reports the state, and the toggle methods
     * ask the host to switch it.
     */
    public interface FullScreenHandler {
        boolean isFullScreen();

        void toggleFullScreen();

        void toggleFullScreen_();

        void configurationChangedFullScreen();
    }

    public interface JalnorioVideoRecordListener {
        void saveRecord();
    }

    /**
     * Callbacks reporting the playback lifecycle to the host. Begin and end times are passed as
     * long values at completion.
     */
    public interface JsonPlayComplete {

        //只displayvideo调用
        void completeStatusOnly();

        /**
         * 记录一节课开始播放和结束播放的时间，在播放结束时调用
         *
         * @param begin 开始时间
         * @param end   结束时间
         */
        void allComplete(long begin, long end);

        /**
         * 记录单个视频播放和结束记录的时间，在播放结束时调用
         *
         * @param begin       开始时间
         * @param end         结束时间
         * @param isCompleted 是否完成整个视频
         */
        void complete(long begin, long end, boolean isCompleted);

        /**
         * 播放的时候调用
         */

        void play();

        /**
         * 暂停的时候调用
         */

        void pause();

        /**
         * prepare的时候调用
         */
        void prepared(boolean playWhenReady);

        /**
         * seekto的时在打开无网络情况下禁止拖动
         */
        public void skip(int position, int max);

    }

    //获取初始位置
    public interface CallPosition {
        void call_position(int position);
    }

    //点击时传值
    public interface CallPositionRush {
        void call_positionRush(int position);
    }

    //无网状态回调返回的监听
    public interface NoWifiCallBack {
        void nowifi();
    }

    public interface SeekToHandler {
        void afterSeekTo(int currentSecond);
    }

    /**
     * Notifies the host when the on-screen controls are hidden or shown.
     */
    public interface ControllerViewHideShowListener {
        void onHideMediaController();

        void onShowMediaController();
    }

    private SeekToHandler mSeekToHandler;

    private ListView speed_list_view;
    protected boolean mDragging;
    protected StringBuilder mFormatBuilder;
    protected Formatter mFormatter;
    protected boolean videoCanDrag;
    /**
     * Defaults to true, so playback is expected to begin as soon as the player is ready unless
     * this is cleared first.
     */
    protected boolean mPlayWhenReady = true;
    protected boolean should_start_when_resume = false;
    /**
     * Defaults to true, so playback is expected to pause when the fragment pauses.
     */
    protected boolean pausePlayWhenOnPaused = true;
    protected boolean mPaused = false;
    protected ConnectivityManager mConnectivityManager;
    protected NetworkInfo mNetworkInfo;
    protected boolean allowsCellularAccess;
    protected boolean isTouchMoving;
    protected ControllerViewHideShowListener mControllerViewHideShowHandler;
    protected FullScreenHandler mFullScreenHandler;

    /**
     * A value of -1 means no index has been chosen yet, since any valid list index is zero or
     * more.
     */
    private int selectedIndex = -1;
    private int lastPosition = -1;
    /**
     * Starts at -1, meaning no speed or definition selection has been saved yet.
     */
    private int savedSpeedPosition = -1;
    private int savedDefinePosition = -1;

    private TextView tv_vol;
    private VerticalProgressBar verProgress;
    private ImageView iv_vol_change;
    private ImageView iv_vol_max;
    private ImageView iv_vol_min;
    /**
     * current_volume starts at -1, below any real stream volume, so the first read can be told
     * apart from a stored value.
     */
    private int mMaxVolume, current_volume = -1;
    /**
     * current_brightness starts at -1, meaning no brightness has been captured yet; the changed
     * amounts start at zero.
     */
    private float current_brightness = -1, volume_changed = 0, light_changed = 0;
    private float mLastMotionX;
    private float mLastMotionY;
    private boolean mScreenReceiverRegistered = false;
    private BroadcastReceiver mScreenReceiver;
    /**
     * Static, so the last-click timestamp is shared across instances rather than kept per
     * fragment.
     */
    private static long lastClickTime;
    private AudioManager mAudioManager;
    private boolean mIsOpenBarrage = true;
    private boolean isClickEtBarrage;

    /**
     * Static and public, so the flag is global to the process and not tied to this fragment's
     * lifetime.
     */
    public static boolean isShowSpeed_vertical = false;

    private ListView listView;

    /**
     * Static, so the view held here is the one set most recently by any instance.
     */
    private static TextView mNetwork_speed;
    private NetSpeedTimer mNetSpeedTimer;

    private boolean isComplete;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    private final android.os.Handler pipWindowHandler = new android.os.Handler(Looper.getMainLooper());
    private View commentOutsideMaskView;

    private PlayerBackgroundObserver backgroundObserver;
    private FrameLayout fl_left;
    private FrameLayout fl_right;
    private ImageView iv_lin_pip;
    private RelativeLayout lin_pip;
    private Activity mActivity;
    private BigVideoPlayViewVertical mBigVideoPlayerView;
    private Bitmap mBitmap;
    private Handler mCompleteCircleProgressHandler;
    private int mCompleteCircleProgress = 0;
    /**
     * Declared final with no initializer, so every constructor must assign it exactly once or the
     * class will not compile.
     */
    private final int HANDLER_VIDEO_COMPLETE_PROGRESS;
    private Handler mHandlerProgress;
    private TCInputTextMsgDialog mInputTextMsgDialog;
    private View.OnTouchListener mOnTouchListener;
    private View.OnTouchListener mRootViewTouchListener;
    private OrientationHelper mOr;
    private String mSectionName;
    private String mTitle;
    private String seekTime;
    private String themeColor;
    private int progress;
    boolean isShowDialog_delay;
    private int mAutoQualityPosition;
    private int mOrientation;
    private SeekBar.OnSeekBarChangeListener mSeekListener;
}
