/*
 * Plays one video described by a JSON intent extra, and lets the network type decide whether it
 * plays. onCreate parses the extra and stores the decoded resource URL in the static URL, then
 * initView wires the JalnorioVideoView and the status banners. Each onResume registers a
 * connectivity receiver, which onPause unregisters. It then either resumes from the saved offset
 * on Wi-Fi or calls preparePlay, which plays on Wi-Fi, shows the non-Wi-Fi banner on other
 * networks, or shows the no-network text. Tapping a banner plays anyway or retries, and the back
 * key leaves fullscreen before it finishes the activity.
 */
package com.jalnorio.univideoplayerkit.activity;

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
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.network.MCNetwork;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.MediaPlayerInfoModel;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.HttpBitMap;
import com.jalnorio.univideoplayerkit.utils.LogUtil;

public class MediaSimpleActivity extends Activity implements View.OnClickListener, JalnorioVideoView.FullScreenCallBack {

    private TextView mContinue_play;
    private TextView mTv_notnet;

    /**
     * Static, so shared by every instance; in this class it is only cleared, and clickCount only
     * incremented, when the back key leaves fullscreen.
     */
    public static boolean isFullByClick;
    public static int clickCount;
    /**
     * Decoded resource URL, set in onCreate only when the extra parses; play and setBackGroup read
     * it. Being static, it keeps its earlier value when a later extra fails to parse.
     */
    public static String URL;
    public static String WIFISWITCH="wifiswitch";
    private FrameLayout playerLayout;
    private JalnorioVideoView mVideoFragment;
    private MediaPlayerInfoModel playInfo;

    private static String FRAGMENTS_TAG = "android:support:fragments";
    /**
     * Written in onPause and read in onResume to continue from the paused offset on Wi-Fi; the
     * offset used on a Wi-Fi change is currentPosition, sampled inside the receiver.
     */
    private int CurrentPosition;
    private int currentPosition=0;


    /**
     * 回到前台时的时间戳，用于忽略刚返回时的返回键
     */
    private long OtherAppBackTime=0;

    /**
     * Handles CONNECTIVITY_ACTION while the activity is resumed. It hides both banners, then
     * resumes on Wi-Fi, or pauses and shows the matching banner on mobile data or with no network.
     */
    public class NetWorkBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e(getPackageName(),"网络发生了变化");
            String netWorkAction = ConnectivityManager.CONNECTIVITY_ACTION;
            if(netWorkAction.equals(intent.getAction())) {
                // Sampled before any branch so that a return to Wi-Fi resumes at this offset; an
                // offset of 0 means nothing has played yet, so play() starts from the URL instead.
                currentPosition = mVideoFragment.getCurrentPosition();
                mTv_notnet.setVisibility(View.GONE);
                mRl_notWifiStatu.setVisibility(View.GONE);
                if(MCNetwork.checkedNetwork(MediaSimpleActivity.this)&&MCNetwork.isWifiContected(MediaSimpleActivity.this)) {
                    if (0 != currentPosition) {
                        mVideoFragment.start(currentPosition);
                    }else{
                        play();
                    }
                }else if(MCNetwork.checkedNetwork(MediaSimpleActivity.this)){
                    mRl_notWifiStatu.setVisibility(View.VISIBLE);
                    mTv_notnet.setVisibility(View.GONE);
                    mVideoFragment.pause();
                }else{
                    mTv_notnet.setVisibility(View.VISIBLE);
                    mVideoFragment.pause();
                }
            }
        }
    }
    private NetWorkBroadCastReceiver mReceiver;

    /**
     * 是否刚从后台回到前台（在给定毫秒数之内）
     */
    private  boolean isOtherAppBack(int Value){
        // Example: with Value 150, a back key 100 ms after onResume gives 100 < 150, so the key is
        // swallowed; at 200 ms it is handled normally.
        long currentTime = System.currentTimeMillis();
        if (currentTime - OtherAppBackTime < Value) {
            return true;
        }
        return false;
    }

    /**
     * Needs playInfo to be set first, because the course title is read from it at the end.
     */
    private void initView() {
        playerLayout = (FrameLayout) findViewById(R.id.player_layout);
        mVideoFragment = (JalnorioVideoView) findViewById(R.id.video_fragment);
        mLl_notWifiStatu = (LinearLayout) findViewById(R.id.ll_notWifiStatu);
        mRl_notWifiStatu = (RelativeLayout) findViewById(R.id.rl_notWifiStatu);
        mContinue_play = (TextView) findViewById(R.id.continue_play);
        mTv_notnet = (TextView) findViewById(R.id.tv_notnet);

        mVideoFragment.initWithActivity(MediaSimpleActivity.this);
        mVideoFragment.setFullScreenCallBack(this);

        mContinue_play.setOnClickListener(this);
        mRl_notWifiStatu.setOnClickListener(this);
        mTv_notnet.setOnClickListener(this);
        mLl_notWifiStatu.setVisibility(View.GONE);
        mRl_notWifiStatu.setVisibility(View.GONE);

        mVideoFragment.setCourseName(playInfo.getTitle());
    }


    /**
     * No network cancels the player and shows the no-network text, Wi-Fi plays, and any other
     * connection shows the non-Wi-Fi banner without playing.
     */
    private void preparePlay(){
        if(!MCNetwork.checkedNetwork(this)) {
            mVideoFragment.cancleWhenNoWifi();
            mTv_notnet.setVisibility(View.VISIBLE);
        }else if(MCNetwork.isWifiContected(this)){
            play();
        }else {
            mRl_notWifiStatu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the non-Wi-Fi banner plays on the current connection and hides the banner.
        if (id == R.id.rl_notWifiStatu) {
            play();
            mRl_notWifiStatu.setVisibility(View.GONE);
        } else if (id == R.id.tv_notnet) {
            mTv_notnet.setVisibility(View.GONE);
            // Rechecks the network one second later; if there is still no network, preparePlay
            // shows the text again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    preparePlay();
                }
            }, 1000);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mo_wtyvideoplayerkit_simple_activity_layout);

        // Parses the "Play_info" JSON extra; the resource URL inside it is URL-decoded before use.
        playInfo = (MediaPlayerInfoModel) DataFactory.getInstanceByJson(MediaPlayerInfoModel.class,
                getIntent().getStringExtra("Play_info"));
        if(playInfo != null){
            URL = DataFactory.toURLDecoded(playInfo.getResourceURL());
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        mVideoFragment.release();
        super.onDestroy();
    }

    @Override
    public void adjustVideoView() {
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //刚从后台回到前台时，不退出当前页面
                if(isOtherAppBack(150)){
                    return true;
                }
                // In fullscreen, back only forces portrait and is consumed; the activity finishes
                // only from the non-fullscreen state.
                if(mVideoFragment!=null && mVideoFragment.isFullScreen()){
                    clickCount++;
                    isFullByClick=false;
                    //切换竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return true;
                }else{
                    finish();
                }
                return true;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (mVideoFragment != null) {
            // The offset is saved before pausing so that onResume can continue from it.
            CurrentPosition = mVideoFragment.getCurrentPosition();
            if(mVideoFragment.isPlaying()){
                mVideoFragment.pause();
            }
        }
        super.onPause();
        // Pairs with the registration in onResume; each resume creates a new receiver.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        OtherAppBackTime = System.currentTimeMillis();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new NetWorkBroadCastReceiver();
        registerReceiver(mReceiver, filter);
        // Resumes at the saved offset only on Wi-Fi with a non-zero offset, and otherwise lets
        // preparePlay choose a banner or playback. Example: paused at offset 42000 and back on
        // Wi-Fi gives start(42000).
        if (CurrentPosition != 0 && MCNetwork.checkedNetwork(this) && MCNetwork.isWifiContected(this)) {
            mVideoFragment.start(CurrentPosition);
        } else {
            preparePlay();
        }
    }

    public void play() {
        if (TextUtils.isEmpty(URL)) {
            Toast.makeText(MediaSimpleActivity.this, "无效播放地址", Toast.LENGTH_LONG).show();
            return;
        } else {
            // Any URL that contains "json", such as one ending in lesson.json, gets the JSON
            // listener; others, such as lesson.mp4, get the MP4 listener. Both listeners here
            // ignore every callback.
            if (URL.contains("json")) {
                mVideoFragment.setJsonLisener(new JalnorioVideoView.JsonBackStateComplete() {
                    @Override
                    public void json_backStatePrepare() {
                    }

                    @Override
                    public void json_backStatePlay() {
                    }

                    @Override
                    public void json_backStatePause() {
                    }

                    @Override
                    public void json_backStateComplete(long durationTime, long playedTime) {
                    }
                });
            }else {
                mVideoFragment.setMp4Lisener(new JalnorioVideoView.Mp4BackStateComplete() {
                    @Override
                    public void mp4_backStatePrepare() {

                    }

                    @Override
                    public void mp4_backStatePlay() {

                    }

                    @Override
                    public void mp4_backStatePause() {

                    }

                    @Override
                    public void mp4_backStateComplete(long durationTime, long playedTime) {
                    }

                });

            }

            // The listener is registered before the URL is set and startPlay runs.
            mVideoFragment.setMediaUrlAndTime(URL, null);
            mVideoFragment.startPlay();
        }
    }


    /**
     * Public banner views assigned in initView; the LinearLayout is hidden there and never shown
     * again in this class.
     */
    public LinearLayout mLl_notWifiStatu;
    public RelativeLayout mRl_notWifiStatu;

    public void setBackGroup() {
        if (URL != null) {
            // Waits for the first global layout so the view has a non-zero width and height for
            // scaling; the listener removes itself, so this runs once.
            mVideoFragment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Fetches the bitmap from URL on a new thread, scales it to the view's size
                    // and hands it to the view; a null result leaves the background unchanged.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap mTempBitmap = HttpBitMap.getHttpBitmap(URL);
                            if (mTempBitmap != null) {
                                Bitmap mNewVideoImgTempBitmap = Bitmap.createScaledBitmap(mTempBitmap, mVideoFragment.getWidth(), mVideoFragment.getHeight(), true);
                                mVideoFragment.setBackGroup(mNewVideoImgTempBitmap);
                            }
                        }
                    }).start();
                    mVideoFragment.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        mVideoFragment.setCourseName(playInfo.getTitle());
    }
}
