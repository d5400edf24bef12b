package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.source.UrlSource;
import com.google.gson.Gson;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoSectionListModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoNoticeInfoModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.MobileOS;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.zaldevo.base.utils.DensityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class AliFragmentVertical extends BaseVerticalFragment implements
        View.OnLayoutChangeListener, View.OnClickListener, MCTimeInterface, SaveRecordInterface,
        OrientationHelper.OnOrientationChangeListener, TCInputTextMsgDialog.OnTextSendListener,
        Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    public ClickPip clickPip;
    protected Handler mCompleteCircleProgressHandler;
    protected ConnectivityManager mConnectivityManager;
    public long mCurrentPosition;
    protected FragmentHandler mHandler;
    protected NetworkInfo mNetworkInfo;
    protected AliPlayer mPlayer;
    MCSectionModel mcSectionModel;
    private String seekTime;
    private String themeColor;
    private final AutomaticPipPlaybackState automaticPipPlaybackState = new AutomaticPipPlaybackState();
    public int mPlayerState = 0;
    private int selectedIndex = -1;
    private int mCompleteCircleProgress = 0;
    boolean containBase = false;

    public interface ClickPip {
        void clickPip();
    }

    private void initScreenReceiver() {
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    // 关闭
                    onScreenLocked();
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    // 打开
                    onScreenUnlocked();
                }
            }
        };
    }

    private void registerScreenReceiver() {
        if (screenReceiver != null && !isReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            Activity mainActivity = BaseConstants.mainActivity;
            if (mainActivity != null) {
                mainActivity.registerReceiver(screenReceiver, filter);
                isReceiverRegistered = true;
            }
        }
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver != null && isReceiverRegistered) {
            try {
                Activity mainActivity = BaseConstants.mainActivity;
                if (mainActivity != null) {
                    mainActivity.unregisterReceiver(screenReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isReceiverRegistered = false;
            }
        }
    }

    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A gap of zero or a negative gap (clock moved back) is not treated as a double click and
        // resets the reference time; only gaps of 1 to 299 ms count.
        if (0 < timeD && timeD < 300) {
            return true;
        }
        // The reference time only advances on accepted clicks, so a burst of rapid taps is
        // measured from the last accepted one, not from the previous tap.
        lastClickTime = time;
        return false;
    }

    /**
     * Maps a quality label onto one of 流畅, 高清, 超清 or 自动; any other label gives null, so callers
     * must handle null.
     */
    private String matchResult(List<String> qualityList, String quality) {
        if (TextUtils.equals("流畅", quality) || TextUtils.equals("流畅", quality)) {
            return "流畅";
        }
        // 没有超清时，原画按高清处理
        if (TextUtils.equals("高清", quality) || TextUtils.equals("高清", quality)
                || (!qualityList.contains("超清") && containBase && TextUtils.equals("原画", quality))) {
            return "高清";
        }
        if (TextUtils.equals("超清", quality) || (containBase && TextUtils.equals("超清", quality))) {
            return "超清";
        }
        return TextUtils.equals("自动", quality) ? "自动" : null;
    }

    /**
     * Returns an index into qualities, never -1: when no target is found, or the target is null,
     * the result falls back to 0.
     */
    private int matchResult1(List<String> qualityList, String quality, String[] qualities) {
        String target = "流畅";
        if (!TextUtils.equals("流畅", quality)) {
            if (TextUtils.equals("高清", quality)) {
                // Without 超清 in the list and with containBase set, a 高清 request is moved up to 超清,
                // mirroring matchResult where 原画 maps to 高清.
                if (qualityList.contains("超清") || !containBase) {
                    if (Arrays.asList(qualities).contains("高清") || Arrays.asList(qualities).contains("高清")) {
                        target = "高清";
                    } else {
                        target = null;
                    }
                } else {
                    target = "超清";
                }
            } else if (!TextUtils.equals("超清", quality)
                    || !containBase && !Arrays.asList(qualities).contains("超清")) {
                target = null;
            } else {
                target = "超清";
            }
        } else if (!Arrays.asList(qualities).contains("流畅") && !Arrays.asList(qualities).contains("流畅")) {
            target = null;
        }
        // 返回匹配项的下标，没有匹配时为 0
        int index = 0;
        // The loop does not break, so if a label appears more than once the last matching index
        // wins.
        for (int i = 0; i < qualities.length; i++) {
            if (TextUtils.equals(target, qualities[i])) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Cancels the automatic picture-in-picture resume state first, so pausing here also stops
     * openAutomaticPipWindow from resuming playback.
     */
    private void pauseForBusiness() { //业务逻辑中的暂停
        automaticPipPlaybackState.cancel();
        mPlayerState = 4;
        mPlayer.pause();
    }

    /**
     * Opens the floating window and resumes playback only when every global flag allows it, the
     * page is a video, the screen is unlocked and interactive, overlay permission is granted, and
     * the "ZDXC" preference is on (default off).
     */
    private void openAutomaticPipWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!BaseConstants.playerPageDestroy
                    && !BaseConstants.isInPip
                    && !BaseConstants.isPaused
                    && !BaseConstants.playerSubjectStatus
                    && !BaseConstants.continueStudyDialogIsShow
                    && automaticPipPlaybackState.canResume()
                    && "video".equals(mType) && mPlayer != null) {
                if (!keyguardManager.isKeyguardLocked()
                        && !keyguardManager.inKeyguardRestrictedInputMode()
                        && mPowerManager.isInteractive()
                        && Settings.canDrawOverlays(BaseConstants.mainActivity)
                        && SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "ZDXC", Boolean.FALSE)) {
                    openPipWindow();
                    startPlayback();
                    // State 3 is used as playing throughout this class; 4 is the paused state set
                    // by pauseForBusiness.
                    mPlayerState = 3;
                    iv_pip_pause.setImageResource(R.mipmap.pip_pause);
                }
            }
        }
    }

    /**
     * 锁屏
     */
    private void onScreenLocked() {
        //小窗下锁屏
        if (BaseConstants.isInPip && mPlayer != null && mPlayerState == 3) {
            pauseForBusiness();
            mPlayerState = 4;
            // Setting isPaused also blocks openAutomaticPipWindow until it is cleared.
            BaseConstants.isPaused = true;
            if (iv_pip_pause != null) {
                iv_pip_pause.setImageResource(R.mipmap.pip_play);
            }
            if (danmakuView != null) {
                danmakuView.pause();
            }
        }
    }

    void refreshNetworkInfo() {
        mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
    }

    public void addNotice(String s, boolean isShow) {
        if (!isAdded()) {
            return;
        }
        // The lock notice is added at most once while isShowLockNotice stays true; other notices
        // are always added.
        if (s.equals("已锁屏")) {
            if (isShowLockNotice) {
                return;
            } else {
                isShowLockNotice = true;
            }
        }
        videoNoticeAdapter.addNotice(new VideoNoticeInfoModel(s, isShow));
        if (mHandler != null) {
            // Message 5 is posted 5 seconds after each notice, so several notices queue several
            // delayed messages.
            mHandler.sendEmptyMessageDelayed(5, 5000);
        }

    }

    /**
     * Each branch swaps the data source, re-prepares and seeks back to mCurrentPosition, so the
     * caller must update mCurrentPosition before switching. 自动 only shows the controller and keeps
     * the current source.
     */
    private void setmQuality(int currentPos, String forwardQuality, boolean iswifi) {
        UrlSource urlSource;
        VideoItemModel.M3U8Info m3U8Info = mcSectionModel.getM3U8Info();

        if (forwardQuality.equals("流畅") && mPlayer != null) {
            urlSource = new UrlSource();
            urlSource.setUri(m3U8Info.getLD());
            mPlayer.setDataSource(urlSource);
            mPlayer.prepare();
            // The position is cast to int, so values beyond Integer.MAX_VALUE milliseconds would
            // wrap.
            seekTo_((int) mCurrentPosition);
            showMediaController();

        }
        if (forwardQuality.equals("高清") && mPlayer != null) {
            urlSource = new UrlSource();
            urlSource.setUri(m3U8Info.getSD());
            mPlayer.setDataSource(urlSource);
            mPlayer.prepare();
            seekTo_((int) mCurrentPosition);
            showMediaController();

        }
        if (forwardQuality.equals("超清") && mPlayer != null) {
            urlSource = new UrlSource();
            urlSource.setUri(m3U8Info.getHD());
            mPlayer.setDataSource(urlSource);
            mPlayer.prepare();
            seekTo_((int) mCurrentPosition);
            showMediaController();

        }
        if (forwardQuality.equals("自动") && mPlayer != null) {
            showMediaController();
        }
        // The resolution label is updated only when iswifi is false.
        if (!iswifi) {
            setResolutionText(forwardQuality);
        }
    }

    private void setPlayBackRate(double v, String speed) {
        if (mPlayer != null) {
            mPlayer.setSpeed((float) v);
            setSpeedText(speed);
        }
    }

    private void showFloatingWindow(View view) {
        if (clickPip != null) {
            clickPip.clickPip();
        }
        // Below Android O, or without overlay permission, only the clickPip callback runs and no
        // window is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Settings.canDrawOverlays(BaseConstants.mainActivity)) {
            view.setLongClickable(true);
            view.setOnTouchListener(new FloatingOnTouchListener());
            // The view must be detached from its current parent before the window manager can add
            // it.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            view.setVisibility(View.VISIBLE);
            PIPWindowManager.getInstance().showFloatWindowView(BaseConstants.mainActivity, view, layoutParams);
        }
    }

    private void showPipcontrol() {
        if (!BaseConstants.isInPip) {
            if (rl_pip_control != null) {
                rl_pip_control.setVisibility(View.GONE);
            }
        } else if (rl_pip_control != null && rl_pip_control.getVisibility() == View.GONE) {
            rl_pip_control.setVisibility(View.VISIBLE);
            PIPWindowManager.getInstance().getIvClose().setVisibility(View.VISIBLE);
            PIPWindowManager.getInstance().getIvReturn().setVisibility(View.VISIBLE);
            // 3 秒后再次隐藏小窗控制栏
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(4, 3000L);
            }
        }
    }

    public static void saveBmp2Gallery(Bitmap bmp, String picName) {
        String fileName = null;
        //系统相册目录
        File file = null;
        // Writes into DCIM/Camera on external storage; if the write fails, fileName may still be
        // set and the MediaStore insert and scan broadcast still run.
        String sdCardDir = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        FileOutputStream fos = null;
        try {
            file = new File(sdCardDir, picName);
            fileName = file.toString();

            fos = new FileOutputStream(fileName);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);

        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 其次把文件插入到系统图库
        MediaStore.Images.Media.insertImage(BaseConstants.mainActivity.getContentResolver(),
                bmp, fileName, null);

        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        BaseConstants.mainActivity.sendBroadcast(intent);

    }

    /**
     * 设置播放完成后的显示样式
     */
    private void setCompleteProgressUI() {
        rlCompletion.setVisibility(View.VISIBLE);
        if (isFullScreen_() && !BaseConstants.isInPip) {
            rlPlayNext.setVisibility(View.GONE);
            ivFullReplay.setVisibility(View.VISIBLE);
            ivFullPrev.setVisibility(View.VISIBLE);
            tvFullNext.setVisibility(View.VISIBLE);
            tvFullPrev.setVisibility(View.VISIBLE);
            tvFullReplay.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flPlayNext.getLayoutParams();
            params.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 100), 0, 0, 0);
            flPlayNext.setLayoutParams(params);

            RelativeLayout.LayoutParams tvParams2 = (RelativeLayout.LayoutParams) tvFullNext.getLayoutParams();
            tvParams2.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 110), DensityUtil.dip2px(BaseConstants.mainActivity, 24), 0, 0);
            tvFullNext.setLayoutParams(tvParams2);
            // At or past the last page there is no next section, so the next button is disabled
            // and shows the last-section label.
            if (BaseConstants.viewPagerPosition >= BaseConstants.viewPagerVideoSize - 1) {
                flPlayNext.setVisibility(View.VISIBLE);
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
            hideMediaController_();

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
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flPlayNext.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            flPlayNext.setLayoutParams(params);

            RelativeLayout.LayoutParams tvParams2 = (RelativeLayout.LayoutParams) tvFullNext.getLayoutParams();
            tvParams2.setMargins(0, 0, 0, 0);
            tvFullNext.setLayoutParams(tvParams2);
            // On the last section the next button becomes a larger replay button and handles
            // clicks through this fragment.
            if (BaseConstants.viewPagerPosition >= BaseConstants.viewPagerVideoSize - 1) {
                progressBarView.setVisibility(View.GONE);
                ivPlayNext.setImageResource(R.mipmap.verticalvideo_last_replay);
                flPlayNext.setOnClickListener(this);
                FrameLayout.LayoutParams paramsIV = (FrameLayout.LayoutParams) ivPlayNext.getLayoutParams();
                paramsIV.width = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                paramsIV.height = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                ivPlayNext.setLayoutParams(paramsIV);
            }
        }
    }

    private void replayCurrentVideo() {
        // Clears the completion countdown (message 1) and resets its progress, so the automatic
        // jump to the next section cannot fire after replay.
        BaseConstants.isShowCompletionProgress = false;
        if (mCompleteCircleProgressHandler != null) {
            mCompleteCircleProgressHandler.removeMessages(1);
        }
        mCompleteCircleProgress = 0;
        if (getType().equals("audio")) {
            if (ivAudioEllipse != null) {
                ivAudioEllipse.playAnimation();
            }
        }
        seekTime = "0";
        // seekTime is reset as well as the player position so later resumes start from the
        // beginning.
        mPlayer.seekTo(0);
        if (danmakuView != null) {
            danmakuView.seekTo(0L);
        }
        startPlayback();
        mPlayerState = 3;
        rlCompletion.setVisibility(View.GONE);
        rlPlayNext.setVisibility(View.GONE);
    }

    private void setData() {
        // Builds the grouped list only once; a non-empty mobileOSes is kept as it is.
        if (mobileOSes == null || mobileOSes.size() == 0) {
            if (mVerticalVideoDirectoryModel == null) {
                return;
            }
            List<VerticalVideoSectionListModel> sectionList = mVerticalVideoDirectoryModel.getItemList();
            // 只有非空的章节才占用一个分组下标
            int groupPosition = -1;
            for (int i = 0; i < sectionList.size(); i++) {
                VerticalVideoSectionListModel section = sectionList.get(i);
                List<VerticalVideoItemModel> items = section.getItemList();
                if (items != null && items.size() != 0) {
                    groupPosition++;
                    for (int j = 0; j < items.size(); j++) {
                        items.get(j).setGroupPosition(groupPosition);
                    }
                    // The JSON result is discarded; this call has no effect on the data.
                    new Gson().toJson(items);
                    mobileOSes.add(new MobileOS(section.getItemName(), items));
                }
            }
        }
    }

    private void setRushStyle(int index, String qiangda, int length) {

        // Numbers of one digit get a coloured span of one character; any longer number still gets
        // only two characters coloured.
        int pushItemCodeLength = String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length();
        int i;
        if (pushItemCodeLength == 1) {
            i = 1;
        } else {
            i = 2;
        }
        // 调整样式显示
        rl_tostudy.setVisibility(View.VISIBLE);
        SpannableStringBuilder ssLeft1 = new SpannableStringBuilder(qiangda + verticalVideoItemModel.getPushItemChallengeNum() + "关");
        if (i == 1) {
            // The span starts at length, so length must equal the length of the qiangda prefix for
            // the number to be the part coloured; themeColor must be a colour string that
            // Color.parseColor accepts.
            ssLeft1.setSpan(new ForegroundColorSpan(Color.parseColor(themeColor)), length, length + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            ssLeft1.setSpan(new ForegroundColorSpan(Color.parseColor(themeColor)), length, length + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        tv1_study.setText(ssLeft1);
        tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
        button_study.setVisibility(View.VISIBLE);
    }


}
