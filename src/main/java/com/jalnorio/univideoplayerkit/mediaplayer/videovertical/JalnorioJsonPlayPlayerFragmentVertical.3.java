package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoSectionListModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.animator.SlideInOutLeftItemAnimator;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.MobileOS;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.zaldevo.base.utils.DensityUtil;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JalnorioJsonPlayPlayerFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener,
        JalnorioMediaPlayer.Listener, View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener,
        Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private int selectedIndex = -1;

    private Bitmap mBitmap;
    public long currentPosition;
    protected FrameLayout mRootView;
    protected SurfaceView mSurfaceView;

    // 评论
    private WebView commentWebView;

    private String seekTime;

    // 完成倒计时的handler
    private Handler mCompleteCircleProgressHandler;
    private int mCompleteCircleProgress = 0;

    public static String getSpeedStr(long speed){
        if(speed > (1000 * 1000)){
            // The integer division truncates before the double division, so only two decimals
            // survive: 1,234,567 gives 123 / 100 = 1.23MB/s. The thresholds are strict, so exactly
            // 1,000,000 falls to the KB branch as 1000.0KB/s.
            return (double)(speed*100/1000/1000) / 100 + "MB/s";
        }else if(speed > 1000){
            return (double)(speed*100/1000) / 100 + "KB/s";
        }else{
            return speed + "B/s";
        }
    }
    JsonPlayComplete complete;
    protected JalnorioMediaPlayer mPlayer;

    private BroadcastReceiver mScreenReceiver;

    private WindowManager.LayoutParams layoutParams;
    private static long lastClickTime;

    // 保证注册和反注册成对调用
    private boolean mScreenReceiverRegistered = false;

    /**
     * This is static, so every instance shares one click clock. A tap within 500 ms of the last
     * accepted tap counts as a double click and does not move lastClickTime, so a run of quick
     * taps is measured from the first one. A zero or negative gap, such as a clock set backwards,
     * is accepted as a new click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }




    private View commentOutsideMaskView;



    private void hideCommentPanel() {
        // A view is removed only if it is still attached to mRootView. Otherwise the reference is
        // kept. The popup flag and the like-status callback are reset in every case.
        if (commentWebView != null && commentWebView.getParent() == mRootView) {
            mRootView.removeView(commentWebView);
            commentWebView = null;
        }
        if (commentOutsideMaskView != null && commentOutsideMaskView.getParent() == mRootView) {
            mRootView.removeView(commentOutsideMaskView);
            commentOutsideMaskView = null;
        }
        BaseConstants.isShowCommentPopup = false;
        if (null != likeStatus) {
            likeStatus.closeComment();
        }
    }

    private void initCircleProgress(){
        // The handler calls back into this fragment's handleMessage. Message 1 drives the
        // completion countdown, and replayCurrentVideo cancels it by that same code.
        mCompleteCircleProgressHandler = new Handler(this);
        mCompleteCircleProgressHandler.sendEmptyMessageDelayed(1, 50);
    }

    private void initNoticesLayout(){
        videoNoticeAdapter = new VideoNoticeAdapter(BaseConstants.mainActivity);
        videoNoticeAdapter.setVideoCreditsListener(new VideoNoticeAdapter.VideoCreditsListener() {
            @Override
            public void skip(int leftTime, int skipTime) {
                complete.skip(leftTime,skipTime);
            }
        });
        rvNotices = (RecyclerView) mRootView.findViewById(R.id.rv_notices);
        rlNotices = (RelativeLayout) mRootView.findViewById(R.id.rl_notices);
        rlNotices.bringToFront();
        rvNotices.setItemAnimator(new SlideInOutLeftItemAnimator(rvNotices));
        rvNotices.setLayoutManager(new LinearLayoutManager(BaseConstants.mainActivity));
        rvNotices.setAdapter(videoNoticeAdapter);
    }


    private void setPlayBackRate(double speed, String title) {
        if (mPlayer != null) {
            mPlayer.setPlayBackRate(speed);
            setSpeedText(title);
        }
    }

    /**
     * 锁屏或屏幕熄灭时调用
     */
    private void onScreenLocked() {
        if (BaseConstants.isInPip) {
            if (null != mPlayer && mPlayer.isPlaying()) {
                pipPause();
            }
        }
    }


    /**
     * Unlike pipPause, this has no null check. mPlayer must already exist.
     */
    private void pipPause1(){
        BaseConstants.isPaused = true;
        mPlayer.pause();
        changeLayout(true);
        iv_pip_pause.setImageResource(R.mipmap.pip_play);
    }

    /**
     * 将分辨率名称转换为清晰度名称，无法识别时返回null
     */
    private String matchResult(List<String> list ,String result){
        String s = null;
        String low = "流畅";
        String midd = "高清";
        String high = "超清";
        String base = "原画";
        // 音频 is treated as the lowest quality. Any other name returns null, and the list argument
        // is not consulted.
        if (TextUtils.equals("240P", result)) {
            s = low;
        } else if (TextUtils.equals("144P", result)) {
            s = low;
        } else if (TextUtils.equals("480P", result)) {
            s = midd;
        } else if (TextUtils.equals("360P", result)) {
            s = midd;
        } else if (TextUtils.equals("720P", result)) {
            s = high;
        } else if (TextUtils.equals("音频", result)) {
            s = low;
        } else if (TextUtils.equals(base, result)) {
            s="原画";
        }
        return s;
    }

    /**
     * 返回清晰度对应的分辨率在数组中的下标，找不到时返回0
     */
    private int matchResult1(List<String> list ,String result,String temp[]){
        String low = "流畅";
        String midd = "高清";
        String high = "超清";
        String base = "原画";
        String str1 = null;
        int pos= 0;
        if (TextUtils.equals(low, result)) {
            if (Arrays.asList(temp).contains("240P")) {
                str1 = "240P";
            } else if (Arrays.asList(temp).contains("144P")) {
                str1 = "144P";
            }
        } else if (TextUtils.equals(midd, result)) {
            // If "原画" is present but "超清" is not, "高清" is served by the original stream instead of
            // 480P or 360P.
            if (list.contains("超清")||!containBase) {
                if (Arrays.asList(temp).contains("480P")) {
                    str1 = "480P";
                } else if (Arrays.asList(temp).contains("360P")) {
                    str1 = "360P";
                }
            } else {
                str1 = base;
            }
        } else if (TextUtils.equals(high, result)) {
            // When the original stream exists, "超清" always maps to it, even if a 720P stream is
            // also listed.
            if (containBase) {
                str1 = base;
            } else {
                if (Arrays.asList(temp).contains("720P")) {
                    str1 = "720P";
                }
            }
        }
        for (int i=0; i<temp.length; i++) {
            if (TextUtils.equals(str1,temp[i])) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * This has the same contract as matchResult1 but matches quality names in temp instead of
     * resolutions. It returns the last matching index, or 0.
     */
    private int matchResult2(List<String> list ,String result,String temp[]){
        String low = "流畅";
        String midd = "高清";
        String high = "超清";
        String str1 = null;
        int pos= 0;
        if (TextUtils.equals(low, result)) {
            if (Arrays.asList(temp).contains("流畅")) {
                str1 = low;
            }
            else if(Arrays.asList(temp).contains("流畅")){
                str1 = low;
            }
        } else if (TextUtils.equals(midd, result)) {
            if (list.contains("超清")||!containBase) {
                if (Arrays.asList(temp).contains("高清")){
                    str1 = midd;
                } else if(Arrays.asList(temp).contains("高清")) {
                    str1 = midd;
                }
            } else {
                str1 = high;
            }
        } else if (TextUtils.equals(high, result)) {
            if (containBase ||Arrays.asList(temp).contains("超清")) {
                str1 = high;
            }
        }
        for (int i=0; i<temp.length; i++) {
            if (TextUtils.equals(str1,temp[i])) {
                pos = i;
            }
        }
        return pos;
    }


    /**
     * 初始化 ScreenReceiver
     */
    private void initScreenReceiver() {
        mScreenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    onScreenLocked();
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    onScreenUnlocked();
                }
            }
        };
    }


    private void registerScreenReceiver() {
        // The flag prevents a double registration. It stays false when there is no activity, so a
        // later call can still register.
        if (mScreenReceiver != null && !mScreenReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            Activity activity = BaseConstants.mainActivity;
            if (activity != null) {
                activity.registerReceiver(mScreenReceiver, filter);
                mScreenReceiverRegistered = true;
            }
        }
    }

    private void setCompleteProgressUI() {
        rlCompletion.setVisibility(View.VISIBLE);
        // The full-screen layout applies only outside PiP. In a PiP window the compact completion
        // layout is used even if the fragment is in landscape.
        if (isFullScreen_() && !BaseConstants.isInPip) {
            rlPlayNext.setVisibility(View.GONE);

            ivFullReplay.setVisibility(View.VISIBLE);
            ivFullPrev.setVisibility(View.VISIBLE);
            tvFullNext.setVisibility(View.VISIBLE);
            tvFullPrev.setVisibility(View.VISIBLE);
            tvFullReplay.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams fl_play_next_params = (RelativeLayout.LayoutParams) flPlayNext.getLayoutParams();
            fl_play_next_params.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 100), 0, 0, 0);
            flPlayNext.setLayoutParams(fl_play_next_params);

            RelativeLayout.LayoutParams full_next_params = (RelativeLayout.LayoutParams) tvFullNext.getLayoutParams();
            full_next_params.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 110), DensityUtil.dip2px(BaseConstants.mainActivity, 24),
                    0, 0);
            tvFullNext.setLayoutParams(full_next_params);
            // A position at or beyond size - 1 is treated as the last item, which also covers an
            // empty list where the size is 0.
            if (BaseConstants.viewPagerPosition >= BaseConstants.viewPagerVideoSize - 1) {
                flPlayNext.setVisibility(View.VISIBLE);
                // On the last item in full screen the "next" button is shown only as a disabled
                // marker.
                flPlayNext.setOnClickListener(null);
                ivPlayNext.setImageResource(R.mipmap.verticalvideo_nonext);
                tvFullNext.setText("最后一节");
                tvFullNext.setTextColor(getResources().getColor(R.color.video_no_next));
            } else {
                flPlayNext.setVisibility(View.VISIBLE);
            }
        } else {
            flPlayNext.setVisibility(View.VISIBLE);
            rlPlayNext.setVisibility(View.VISIBLE);
            hideMediaController();

            ivFullReplay.setVisibility(View.GONE);
            ivFullPrev.setVisibility(View.GONE);
            tvFullNext.setVisibility(View.GONE);
            tvFullPrev.setVisibility(View.GONE);
            tvFullReplay.setVisibility(View.GONE);

            if (BaseConstants.viewPagerPosition < BaseConstants.viewPagerVideoSize - 1) {
                progressBarView.setVisibility(View.VISIBLE);
                tvNext.setText("即将播放下一节");
            } else {
                progressBarView.setVisibility(View.GONE);
                tvNext.setText("已看完最后一节");
            }

            RelativeLayout.LayoutParams fl_play_next_params = (RelativeLayout.LayoutParams) flPlayNext.getLayoutParams();
            fl_play_next_params.setMargins(0, 0, 0, 0);
            flPlayNext.setLayoutParams(fl_play_next_params);

            RelativeLayout.LayoutParams full_next_params = (RelativeLayout.LayoutParams) tvFullNext.getLayoutParams();
            full_next_params.setMargins(0, 0, 0, 0);
            tvFullNext.setLayoutParams(full_next_params);
            if (BaseConstants.viewPagerPosition >= BaseConstants.viewPagerVideoSize - 1) {
                progressBarView.setVisibility(View.GONE);
                ivPlayNext.setImageResource(R.mipmap.verticalvideo_last_replay);
                // On the last item in the compact layout, the same button becomes a larger 72 dp
                // replay button handled by onClick.
                flPlayNext.setOnClickListener(this);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivPlayNext.getLayoutParams();
                params.width = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                params.height = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                ivPlayNext.setLayoutParams(params);
            }
        }
    }

    /**
     * The section list is built only once, when mobileOSes is still empty, so later calls keep the
     * first grouping.
     */
    private void setData() {
        if (null == mobileOSes||mobileOSes.size()==0) {
            if (null == mVerticalVideoDirectoryModel) {
                return;
            }
            List<VerticalVideoSectionListModel> list = mVerticalVideoDirectoryModel.getItemList();
            // The counter starts at -1, so the first non-empty section gets group 0. Empty
            // sections are skipped, which means group positions count only the sections actually
            // shown, not the source indices.
            int count = -1;
            for (int i = 0; i < list.size(); i++) {
                VerticalVideoSectionListModel model = list.get(i);
                List<VerticalVideoItemModel> childModelList = model.getItemList();
                if (null != childModelList && childModelList.size() != 0) {
                    count++;
                    for (int j = 0; j < childModelList.size(); j++) {
                        childModelList.get(j).setGroupPosition(count);
                    }
                    mobileOSes.add(new MobileOS(model.getItemName(), childModelList));
                }
            }
        }
    }
    /**
     * 自动开启画中画模式
     */
    private void openAutomaticPipWindow() {
        // Picture-in-picture needs API 26. The cheap state flags are checked before the system
        // services, and the user's "ZDXC" preference is read last. It defaults to off, so PiP is
        // never opened automatically unless that preference has been set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (BaseConstants.playerPageDestroy || BaseConstants.isInPip ||
                    BaseConstants.isPaused || BaseConstants.playerSubjectStatus || BaseConstants.continueStudyDialogIsShow ||
                    !"video".equals(mType)) {
                return;
            }
            if (mPlayer == null) {
                return;
            }
            // The window is not opened while the keyguard is showing or the screen is off, because
            // PiP cannot be entered from there.
            if (keyguardManager.isKeyguardLocked() || keyguardManager.inKeyguardRestrictedInputMode()) {
                return;
            }
            if (!mPowerManager.isInteractive()) {
                return;
            }
            if (!Settings.canDrawOverlays(BaseConstants.mainActivity)) {
                return;
            }
            if (SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "ZDXC", Boolean.FALSE)) {
                openPipWindow();
            }
        }
    }

    /**
     * The "自动" entry is always appended last, even when str is null or has fewer than two entries,
     * so the list is never empty. A single resolution yields only "自动".
     */
    private void initDefinatinos(String str[], List<Map<String,String>> list, String keyword){
        if (null != str) {
            if (str.length >= 2) {
                for (int i=0; i<str.length ; i++) {
                    Map<String,String> temp = new HashMap<>();
                    // Unrecognised names come back null. They are kept out of the display list but
                    // are still appended to listResult, so listResult stays index-aligned with
                    // str. listResult must be created before this call.
                    String a = matchResult(listResult,str[i]);
                    temp.put(keyword,a);
                    if (!TextUtils.isEmpty(a)) {
                        // Entries are HashMaps, and map equality compares contents, so two
                        // resolutions with the same quality name, such as 240P and 144P, produce
                        // one entry.
                        if (!list.contains(temp)) {
                            list.add(temp);
                        }
                    }
                    listResult.add(a);
                    if (TextUtils.equals(str[i],"原画")) containBase = true;
                }
            }
        }
        Map<String,String> temp = new HashMap<>();
        temp.put(keyword,"自动");
        list.add(temp);
        // This is reset on every rebuild, while containBase is only ever set to true here.
        baseBelongHD = false;
    }

    private void pipPause() {
        BaseConstants.isPaused = true;
        if (mPlayer != null) {
            mPlayer.pause();
        }

        // The danmaku overlay is paused together with the player so that comments do not keep
        // scrolling over a frozen frame.
        if (null != danmakuView) {
            danmakuView.pause();
        }
        if (ibBigplay != null) {
            ibBigplay.setVisibility(View.GONE);
        }
        changeLayout(true);
        iv_pip_pause.setImageResource(R.mipmap.pip_play);
    }
    boolean containBase;
    boolean baseBelongHD;
    List<String> listResult;
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void captureSurfaceView() {
        if (mPlayer != null) {
            BaseConstants.mCurrentPosition = (int) (mPlayer.getCurrentPosition() / 1000);
        } else {
            BaseConstants.mCurrentPosition = (int) (currentPosition / 1000);
        }
        mBitmap = Bitmap.createBitmap(mSurfaceView.getWidth(), mSurfaceView.getHeight(),
                Bitmap.Config.ARGB_8888);
        // PixelCopy exists only from API 24. Below that, the bitmap is allocated but nothing is
        // sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            PixelCopy.request(mSurfaceView, mBitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                        @Override
                        public void onPixelCopyFinished(int copyResult) {
                            // Audio reports its time even when the copy fails, because it sends an
                            // empty file instead of a frame.
                            if ((copyResult == PixelCopy.SUCCESS && mType.equals("video") && mBitmap != null) || mType.equals("audio")) {
                                String bitmapString = "";
                                if ("video".equals(mType)) {
                                    bitmapString = bitmapToBase64(mBitmap);
                                }

                                JSONObject jsonObject = new JSONObject();
                                try {
                                    if ("video".equals(mType)) {
                                        jsonObject.put("file", bitmapString);
                                    } else {
                                        jsonObject.put("file", "");
                                    }
                                    jsonObject.put("time", BaseConstants.mCurrentPosition);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (null != VideoConfig.sSignFrameEventListener) {
                                    // The listener is kept alive so it can receive repeated frame
                                    // events.
                                    VideoConfig.sSignFrameEventListener.invokeAndKeepAlive(jsonObject);
                                }
                            }
                        }
                    },
                    new Handler());
        }
    }

    /**
     * 重新播放当前视频
     */
    private void replayCurrentVideo() {
        // The countdown is stopped and reset first, so a pending tick cannot start the next video
        // after the replay.
        BaseConstants.isShowCompletionProgress = false;
        if (null != mCompleteCircleProgressHandler) {
            mCompleteCircleProgressHandler.removeMessages(1);
        }
        mCompleteCircleProgress = 0;
        if (getType().equals("audio")) {
            if (ivAudioEllipse != null) {
                ivAudioEllipse.playAnimation();
            }
        }
        seekTime = "0";
        // The player seeks before start, so playback resumes from zero instead of the end. The
        // danmaku overlay is seeked to match.
        mPlayer.seekTo(0L);
        if (null != danmakuView) {
            danmakuView.seekTo(0l);
        }
        mPlayer.start();
        rlCompletion.setVisibility(View.GONE);
        rlPlayNext.setVisibility(View.GONE);
    }

}
