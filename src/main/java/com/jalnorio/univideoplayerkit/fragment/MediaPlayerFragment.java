/*
 * Hosts a video player view that plays one item described by the JSON in the "Play_info" argument.
 * It plays only after a network check. onViewCreated parses that JSON and stores the decoded
 * resource URL in the static URL field. onResume then registers a connectivity receiver and calls
 * preparePlay. With no network it shows a retry text; on a non-Wi-Fi network it shows a prompt
 * that starts playback when tapped; on Wi-Fi it plays at once or resumes from the saved position.
 * onPause saves the position, pauses and unregisters the receiver, so the receiver is only
 * registered while the fragment is resumed.
 */
package com.jalnorio.univideoplayerkit.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.network.MCNetwork;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.MediaPlayerInfoModel;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.HttpBitMap;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.utils.MCResolution;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.webkit.baselib.fragment.SwipeBackFragment;

/**
 * Fragment that hosts a JalnorioVideoView, reads its play info from the "Play_info" argument and
 * starts playback only after a network check. On Wi-Fi it plays at once; on another network it
 * shows a prompt first.
 */
public class MediaPlayerFragment extends SwipeBackFragment implements View.OnClickListener, JalnorioVideoView.FullScreenCallBack {
    private JalnorioVideoView mVideoFragment;
    public LinearLayout mLl_notWifiStatu;
    public RelativeLayout mRl_notWifiStatu;
    private static String FRAGMENTS_TAG = "android:support:fragments";
    private TextView mContinue_play, mTv_notnet;
    /**
     * Position saved in onPause and read by preparePlay, so a resume on Wi-Fi continues from where
     * playback stopped; 0 means start afresh through play().
     */
    private int CurrentPosition;
    private Activity mContext;
    private String play_info;
    public static String WIFISWITCH = "wifiswitch";
    /**
     * Static, so it is shared by every instance, and it keeps the last parsed URL when a later
     * argument fails to parse.
     */
    public static String URL;
    private FrameLayout playerLayout;
    private NetWorkBroadCastReceiver mReceiver;
    /**
     * Timestamp taken in onResume; isOtherAppBack measures from it.
     */
    private long OtherAppBackTime = 0;
    /**
     * Public static state changed by onKeyDown when back leaves full screen; it is shared across
     * instances.
     */
    public static int clickCount;
    public static boolean isFullByClick;

    /**
     * Builds the fragment with the given arguments, which must hold the "Play_info" JSON string
     * that onViewCreated reads.
     */
    public static MediaPlayerFragment getInstance(Bundle bundle) {
        MediaPlayerFragment mediaPlayerFragment = new MediaPlayerFragment();
        mediaPlayerFragment.setArguments(bundle);
        return mediaPlayerFragment;
    }

    private MediaPlayerInfoModel playInfo = null;

    @Override
    public int getContentLayout() {
        return R.layout.mo_wtyvideoplayerkit_player_fragment_layout;
    }

    /**
     * Needs mContext, which onCreate sets, and playInfo, which onViewCreated parses just before
     * this call. Both overlays start hidden until preparePlay decides which one to show.
     */
    private void initView(View view) {
        playerLayout = view.findViewById(R.id.player_layout);
        mVideoFragment = view.findViewById(R.id.video_fragment);
        mLl_notWifiStatu = view.findViewById(R.id.ll_notWifiStatu);
        mRl_notWifiStatu = view.findViewById(R.id.rl_notWifiStatu);
        mContinue_play = view.findViewById(R.id.continue_play);
        mTv_notnet = view.findViewById(R.id.tv_notnet);
        mVideoFragment.initWithActivity(mContext);
        mVideoFragment.setFullScreenCallBack(this);
        mContinue_play.setOnClickListener(this);
        mRl_notWifiStatu.setOnClickListener(this);
        mTv_notnet.setOnClickListener(this);
        mLl_notWifiStatu.setVisibility(View.GONE);
        mRl_notWifiStatu.setVisibility(View.GONE);
        if (playInfo != null) {
            mVideoFragment.setCourseName(playInfo.getTitle());
        }
    }

    //limit 毫秒
    private boolean isOtherAppBack(int limit) {
        long backTime = System.currentTimeMillis() - OtherAppBackTime;
        if (backTime < limit) {
            return true;
        }
        return false;
    }

    /**
     * Chooses one of four outcomes. With no network it cancels the player and shows the no-network
     * text. On a network other than Wi-Fi it shows the prompt and does not play. On Wi-Fi it
     * resumes from CurrentPosition when that is nonzero, and otherwise starts from the beginning.
     */
    private void preparePlay() {
        if (!MCNetwork.checkedNetwork(mContext)) {
            mVideoFragment.cancleWhenNoWifi();
            mTv_notnet.setVisibility(View.VISIBLE);
        } else if (!MCNetwork.isWifiContected(mContext)) {
            mRl_notWifiStatu.setVisibility(View.VISIBLE);
        } else if (CurrentPosition != 0) {
            mVideoFragment.start(CurrentPosition);
        } else {
            play();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the non-Wi-Fi prompt means the user accepts that network, so it plays without
        // checking again.
        if (id == R.id.rl_notWifiStatu) {
            play();
            mRl_notWifiStatu.setVisibility(View.GONE);
        } else if (id == R.id.tv_notnet) {
            // The no-network text acts as a retry: it hides itself and checks the network again
            // after one second.
            mTv_notnet.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    preparePlay();
                }
            }, 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must not be null here, which getInstance ensures; a missing key gives a
        // null string for the parser.
        play_info = this.getArguments().getString("Play_info");
        playInfo = (MediaPlayerInfoModel) DataFactory.getInstanceByJson(MediaPlayerInfoModel.class, play_info);
        if (playInfo != null) {
            // URL is set only when parsing succeeds; play() returns early while URL is empty.
            URL = DataFactory.toURLDecoded(playInfo.getResourceURL());
        }


        initView(view);
    }

    /**
     * An inner class, so it reads the fragment's view and player fields; onResume creates a new
     * one each time it registers.
     */
    public class NetWorkBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e(mContext.getPackageName(), "网络发生了变化");
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // The position is kept in the lowercase field, which is separate from the
                // CurrentPosition that onPause saves.
                currentPosition = mVideoFragment.getCurrentPosition();
                // Both overlays are cleared first, so after any change exactly the one that
                // matches the new state is visible.
                mTv_notnet.setVisibility(View.GONE);
                mRl_notWifiStatu.setVisibility(View.GONE);
                if (MCNetwork.checkedNetwork(mContext)) {
                    if (MCNetwork.isWifiContected(mContext)) {
                        if (currentPosition != 0) {
                            mVideoFragment.start(currentPosition);
                        } else {
                            play();
                        }

                    } else {
                        // Leaving Wi-Fi pauses playback and shows the prompt, and the user must
                        // tap it before playback goes on.
                        mRl_notWifiStatu.setVisibility(View.VISIBLE);
                        mTv_notnet.setVisibility(View.GONE);
                        mVideoFragment.pause();
                    }
                } else {
                    mTv_notnet.setVisibility(View.VISIBLE);
                    mVideoFragment.pause();
                }
            }

        }
    }

    private int currentPosition = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Stamped before registering, so a back press just after returning to the screen can be
        // told apart by isOtherAppBack.
        OtherAppBackTime = System.currentTimeMillis();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new NetWorkBroadCastReceiver();
        mContext.registerReceiver(mReceiver, mFilter);
        preparePlay();
    }

    @Override
    public void onPause() {
        if (mVideoFragment != null) {
            // Saved before pausing so preparePlay can resume at this point on the next onResume.
            CurrentPosition = mVideoFragment.getCurrentPosition();
            if (mVideoFragment.isPlaying()) {
                mVideoFragment.pause();
            }
        }
        super.onPause();
        // Pairs with the registration in onResume; mReceiver holds the instance that was
        // registered there.
        mContext.unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        mVideoFragment.release();
        super.onDestroy();
    }

    /**
     * Called by the player view through FullScreenCallBack after it toggles full screen.
     */
    @Override
    public void adjustVideoView() {
        if (mVideoFragment.isFullScreen()) {
            mContext.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams layoutParams = playerLayout.getLayoutParams();
            // Full screen sets the window fullscreen flag and sizes the container to the device's
            // full height and width.
            layoutParams.height = MCResolution.getInstance(mContext).getDevHeight(mContext);
            layoutParams.width = MCResolution.getInstance(mContext).getDevWidth(mContext);
            playerLayout.setLayoutParams(layoutParams);
        } else {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams layoutParams = playerLayout.getLayoutParams();
            layoutParams.width = MCResolution.getInstance(mContext).getDevWidth(mContext);
            // Outside full screen the container keeps a 16:9 box. For example, a width of 1080
            // gives 1080 * 9 / 16 = 607 after integer division.
            layoutParams.height = layoutParams.width * 9 / 16;  //计算高度
            playerLayout.setLayoutParams(layoutParams);
        }

    }

    /**
     * Does nothing when URL is null or empty. Otherwise it attaches a state listener and hands URL
     * to the player with a null second argument.
     */
    public void play() {
        if (TextUtils.isEmpty(URL)) {
            return;
        }
        //判断是不是json
        if (URL.contains("json")) {
            mVideoFragment.setJsonLisener(new JalnorioVideoView.JsonBackStateComplete() {
                @Override
                public void json_backStateComplete(long startTime, long endTime) {

                }

                @Override
                public void json_backStatePrepare() {

                }

                @Override
                public void json_backStatePlay() {

                }

                @Override
                public void json_backStatePause() {

                }
            });
        } else {
            mVideoFragment.setMp4Lisener(new JalnorioVideoView.Mp4BackStateComplete() {
                @Override
                public void mp4_backStateComplete(long startTime, long endTime) {

                }

                @Override
                public void mp4_backStatePrepare() {

                }

                @Override
                public void mp4_backStatePlay() {

                }

                @Override
                public void mp4_backStatePause() {

                }
            });
        }
        mVideoFragment.setMediaUrlAndTime(URL, null);
    }

    /**
     * Not a Fragment override, so the host must forward key events to it. It returns true when the
     * key was consumed, which only happens for back.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A back press within 150 ms of onResume is consumed without any other effect.
                if (isOtherAppBack(150)) {
                    flag = true;
                    return flag;
                }
                //如果已经全屏,则变为不全屏
                if (mVideoFragment != null && mVideoFragment.isFullScreen()) {
                    clickCount++;
                    isFullByClick = false;
                    // In full screen, back requests portrait orientation instead of leaving the
                    // screen.
                    mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    // Outside full screen, back goes to the shared Tools listener, which must be
                    // set before this runs.
                    Tools.getInstance().listener.onKeyback();
                }
                flag = true;
                break;
            default:
                break;
        }
        return flag;
    }

    /**
     * Waits for the player view's first layout so its width and height are known. It then loads a
     * bitmap from URL on a new thread and scales it to that size. playInfo must be non-null here
     * because the title is read without a check.
     */
    public void setBackGroup() {
        if (URL != null) {
            mVideoFragment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap httpBitmap = HttpBitMap.getHttpBitmap(URL);
                            if (httpBitmap != null) {
                                final Bitmap bitmap = Bitmap.createScaledBitmap(httpBitmap, mVideoFragment.getWidth(), mVideoFragment.getHeight(), true);
                                mVideoFragment.setBackGroup(bitmap);
                            }
                        }
                    }).start();
                    // Removing the listener after the first callback makes the download run once
                    // rather than on every layout pass.
                    mVideoFragment.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        mVideoFragment.setCourseName(playInfo.getTitle());
    }
}
