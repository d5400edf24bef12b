package com.jalnorio.univideoplayerkit.mediaplayer;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel;
import com.jalnorio.univideoplayerkit.download.network.MCNetwork;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.ProgressBarView;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.VideoNoticeAdapter;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.ui.widget.DanmakuView;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.view.SpannableFoldTextView;
import com.jalnorio.univideoplayerkit.utils.AnimationUtils;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.VideoToastUtils;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.zaldevo.base.utils.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class JalnorioMediaPlayerCommonFragmentVertical extends Fragment implements
        OrientationHelper.OnOrientationChangeListener, View.OnClickListener ,Handler.Callback,
        SoftKeyboardStateHelper.SoftKeyboardStateListener{
    private JalnorioMediaPlayerView mPlayerView;
    private boolean mDragging;

    private int currentPosition;
    private boolean isFullScreen;
    private List<Map<String,String>> qualityListData;
    private int mAutoQualityPosition;


    /**
     * 视频左右滑动快进监听
     */
    public StartSeek startSeek;
    public interface StartSeek{
        void startSeek(long time);
    }
    /**
     * 视频设置进度
     */
    public SeekComplete seekComplete;
    public interface SeekComplete{
        /**
         * position (ms)
         * @param position
         */
        void seekComplete(long position);
    }
    /***
     * 视频播放完成回调
     */
    private SFPPlayComplete complete;
    public interface SFPPlayComplete{
        /**
         * Both arguments are passed as long values, even though the second one is named like a
         * string.
         */
        void complete(long currentPosition,long whatyhString);
    }

    /***
     * 进度更新Handler接口 **/
    public interface BufferingUpdateHandler {
        public void afterBufferingUpdate(int bufferPosition);
    }

    /***
     * 进度更新handler *
     */
    private BufferingUpdateHandler mBufferingUpdateHandler;

    /**
     * 控制栏显示或隐藏监听
     **/
    public interface ControllerViewHideShowListener {
        public void onShowMediaController();

        public void onHideMediaController();
    }

    /***
     * 自动保存学习记录
     ****/
    public interface SaveLearnTime {
        public void saveLearnTime();
    }
    /***
     * 设置xml章节model *
     */
    static MCXmlSectionModel mcXmlSectionModel;


    /**
     * 获得开始拉动进度条时的停止位置
     */
    public interface SetStartTime {
        public void setStartTime(String time);
    }
    public SetStartTime setStartTime;

    public interface FullScreenHandler {

        public void afterToggleFullScreen(JalnorioMediaPlayerCommonFragmentVertical videoFragment);

        public void configurationChangedFullScreen();
    }

    public interface SFPMediaPlayerListener {
        public void completestatusOnly();

        public void onBufferComplete();

        public void onBuffering();

        public void onCompletion();

        public void onError();

        public void onPause();

        public void onPlaying();

        public void onPrepared();

        public void onSeekComplete();
    }

    public interface SFPbtnOnClickListener {
        public void replay();

        public void showChapter(boolean isShow);

        public void showThumbs(boolean isShow);
    }

    public interface SFPSaveRecordInterface {
        public void afterTrackSeekbar(SeekBar seekBar, long position);

        public void progressChanged(SeekBar seekBar, long position, boolean fromUser);

        public void trackSeekBar(SeekBar seekBar, long position);
    }

    public interface PlayNextHandler {
        public void playNext();
    }

    public interface SeekToHandler {
        public void afterSeekTo(int position);
    }

    /**
     * This is an inner, non-static class, so besides the weak reference it also reads the outer
     * instance's fields directly, such as the notice views, danmakuView and
     * mBufferingUpdateHandler.
     */
    private class MessageHandler extends Handler {
        private final WeakReference<JalnorioMediaPlayerCommonFragmentVertical> video_fragment_ref;

        MessageHandler(JalnorioMediaPlayerCommonFragmentVertical mediaController) {
            video_fragment_ref = new WeakReference<>(mediaController);
        }

        @Override
        public void handleMessage(Message msg) {
            JalnorioMediaPlayerCommonFragmentVertical video = video_fragment_ref.get();
            // The fragment is held weakly so queued or delayed messages do not keep it alive; once
            // it is collected, every message is dropped here.
            if (video_fragment_ref.get() == null) {
                return;
            }
            long pos;
            switch (msg.what) {
                case 2: //更新进度
                    pos = video.setProgress();
                    // Ticks are rescheduled only while the user is not dragging the seek bar, so a
                    // drag stops the loop and something else must post message 2 again to restart
                    // it.
                    if (!video.mDragging && mBufferingUpdateHandler != null) {
                        mBufferingUpdateHandler.afterBufferingUpdate((int) pos);
                        // With a buffering handler the delay is a flat 1000 ms with no alignment,
                        // and the int cast of pos assumes positions fit in an int.
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000);
                    } else {
                        if (!video.mDragging) {
                            msg = obtainMessage(2);
                            // Without a buffering handler the next tick is aligned to the next
                            // whole second of playback; for example, pos 2350 gives a delay of
                            // 1000 - 350 = 650 ms.
                            sendMessageDelayed(msg, 1000 - (pos % 1000));
                        }
                    }
                    break;
                case 3: //隐藏操作栏
                    video.hideMediaController();
                    break;
                case 4: //开始播放
                    video.start();
                    break;
                case 5: //收起提示列表
                     isShowLockNotice=false;
                     // The list height is converted from pixels to dip before the comparison. The
                     // slide-away animation only runs when the notice list is shorter than 50 dip.
                     int rvHeight = DensityUtil.px2dip(BaseConstants.mainActivity,rvNotices.getLayoutManager().getHeight());

                    if(rvHeight < 50){
                        AnimationUtils.translateAnimation(rvNotices, 0.05f, -1.1f);
                    }
                    // The first notice is removed 500 ms later through message 10, which calls
                    // removeNotice(0). That removal happens even when no animation ran.
                    sendEmptyMessageDelayed(10,500);
                    break;
                case 6: //显示章节标题
                    // The titles are set on the main activity's UI thread, and they are taken from
                    // the static section model shared by all instances.
                    BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(getBindVideo()!=null && mcXmlSectionModel!=null){
                                getBindVideo().tvName.setText(mcXmlSectionModel.getSectionTitle());
                                getBindVideo().tvChapter.setText(mcXmlSectionModel.getChapterTitle());
                            }
                        }
                    });
                    break;
                case 7: //卡顿自动调整播放清晰度

                    // This returns from handleMessage without auto switching when no quality list
                    // has been set.
                    if(video == null || video.qualityListData == null) return;

                    String strCurDefinition = com.jalnorio.webkit.baselib.utils.SharedPreferencesUtil.getStringData(
                            BaseConstants.mainActivity,"currentDefination","DEFINITION");
                    // Only the stored "自动" setting steps the quality down by itself; any other
                    // setting just shows a notice asking the user to switch.
                    if(strCurDefinition.equals("自动")){
                        // mAutoQualityPosition is -1 until the first stall and then moves one
                        // entry further on each stall. It never resets here.
                        if(video.mAutoQualityPosition == -1){
                            video.mAutoQualityPosition = 0;
                        }else {
                            video.mAutoQualityPosition++;
                        }

                        // The last entry of the list is never chosen. With 4 entries, only
                        // positions 0, 1 and 2 switch quality, and later stalls still raise the
                        // counter but change nothing.
                        if(video.mAutoQualityPosition < video.qualityListData.size() - 1){
                            video.setmQuality_ali(0,video.qualityListData.get(video.mAutoQualityPosition).get("DEFINITION"),true);
                        }
                    }else {
                        video.addNotice("播放卡顿，建议切换清晰度",false);
                    }
                    break;
                // Both this fragment's danmaku view and the bound fragment's view are paused, so
                // the two stay in step.
                case 8: //暂停弹幕
                    if(danmakuView!=null){
                        danmakuView.pause();
                    }
                    if(getBindVideo()!=null && getBindVideo().danmakuView!=null){
                        getBindVideo().danmakuView.pause();
                    }

                    break;
                case 10: //删除提示
                    videoNoticeAdapter.removeNotice(0);
                    break;
                case 11: //显示播放完成进度条
                    video.setCompleteProgressUI();
                    // In full screen the next button is shown as a disabled "最后一节" with its click
                    // listener cleared. Otherwise the icon becomes replay and this fragment
                    // handles the click.
                    if(video.isFullScreen()){
                        video.flPlayNext.setVisibility(View.VISIBLE);
                        video.tvFullNext.setVisibility(View.VISIBLE);
                        video.ivPlayNext.setImageResource(R.mipmap.verticalvideo_nonext);
                        video.flPlayNext.setOnClickListener(null);
                        video.tvFullNext.setText("最后一节");
                        video.tvFullNext.setTextColor(video.getResources().getColor(R.color.video_no_next));
                    }else{
                        video.ivPlayNext.setImageResource(R.mipmap.verticalvideo_last_replay);
                        video.rlPlayNext.setOnClickListener(video);
                    }
                    video.progressBarView.setVisibility(View.GONE);
                    // The next or replay icon is resized to 72 dp after the progress bar is
                    // hidden.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) video.ivPlayNext.getLayoutParams();
                    layoutParams.width = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                    layoutParams.height = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                    video.ivPlayNext.setLayoutParams(layoutParams);
                    break;

            }
        }
    }
    private  ImageView ivPlayNext;
    private FrameLayout flPlayNext;
    private RelativeLayout rlPlayNext;
    private TextView tvFullNext;

    private SpannableFoldTextView tvName;
    private SpannableFoldTextView tvChapter;
    private boolean isCanDrag = false;

    /***
     * 剩余流量确认使用
     */
    interface NoWifiCallBack {
        public void nowifi();
    }
    /**
     * This receiver reacts only to connectivity changes. It keeps the playback position before
     * deciding anything, so playback can resume from that point.
     */
    public class NetWorkBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (mPlayerView == null) {
                    return;
                }
                currentPosition=mPlayerView.getCurrentPosition();
                // While the app is in the background the position is still recorded, but nothing
                // is paused or shown.
                if (!BaseConstants.isAppOnForeground) {
                    // app 进入后台
                    return;
                }
                if (MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                    // On a non-Wi-Fi network, playback is paused unless mobile data use is allowed
                    // by the ALLOWSWITCH preference. The notice includes the resource size when
                    // the model has one.
                    if (!MCNetwork.isWifiContected(BaseConstants.mainActivity)
                            && !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                        pause();

                        if(getVerticalVideoDirectoryModel() != null){
                            String resSize = getVerticalVideoDirectoryModel().getResSize();
                            if(TextUtils.isEmpty(resSize)) {
                                addNotice(BaseConstants.mainActivity.getString(R.string.notices_no_wifi_no_params), false);
                            }else {
                                addNotice(String.format(BaseConstants.mainActivity.getString(R.string.notices_no_wifi),resSize), false);
                            }
                        }

                        // The controller is hidden only when dragging is not allowed.
                        if (!isCanDrag) {
                            if (!BaseConstants.isCache) {
                                MCNetwork.checkedNetwork(BaseConstants.mainActivity);
                            }
                            hideMediaController();
                        }
                    } else
                    {
                        if (!MCNetwork.isWifiContected(BaseConstants.mainActivity) && SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)){
                                //不是wifi提示
                                VideoToastUtils.getInstance()
                                        .showBottomToast(BaseConstants.mainActivity, "当前正在使用流量播放");
                        }
                        // A nonzero saved position resumes playback at that point unless the user
                        // had paused. A position of 0 goes through the purchase check instead.
                        if(currentPosition!=0){
                            if (!BaseConstants.isPaused) {
                                seekTo(currentPosition);
                                start();
                            }
                        }else{
                            // If the user may not try the content and has no access, the purchase
                            // overlay is shown in the large window and all players and danmaku are
                            // paused. The method then returns without starting playback.
                            if(!BaseConstants.isTryWatch && !BaseConstants.userStatus){
                                if(mIsBig && bindVideo!=null){
                                    rl_tobuy.setVisibility(View.VISIBLE);
                                    bindVideo.getView().setVisibility(View.GONE);
                                    bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                                }
                                mPlayerView.pause();
                                if(getBindVideo()!=null){
                                    getBindVideo().pause();
                                }
                                if(danmakuView!=null){
                                    danmakuView.pause();
                                }
                                return;
                            }else{
                                rl_tobuy.setVisibility(View.GONE);
                                if(!BaseConstants.isPaused){
                                    start();
                                }
                            }
                        }

                    }
                } else {
                    // With no network at all, playback is paused and a no-network notice is added.
                    pause();
                    addNotice(BaseConstants.mainActivity.getString(R.string.notices_no_network), false);

                    if (!isCanDrag) {
                        if (!BaseConstants.isCache) {
                            MCNetwork.checkedNetwork(BaseConstants.mainActivity);
                        }
                        hideMediaController();
                    }
                }
            }
        }
    }
    public RelativeLayout rl_tobuy;
    /***
     * 是否大视窗 *
     */
    private boolean mIsBig;
    private DanmakuView danmakuView;
    private JalnorioMediaPlayerCommonFragmentVertical bindVideo;
    /**
     * These fields are static, so every instance shares the same notice list and lock-notice flag.
     * The last fragment to assign them wins.
     */
    private static RecyclerView rvNotices;
    public static boolean isShowLockNotice;
    private ProgressBarView progressBarView;
    private VideoNoticeAdapter  videoNoticeAdapter;

    private double height;

    public interface FeedBackCallBack {
        public void feedback();
    }

    public interface ScreenLoackCallBack {
        public void lock_call(boolean status);
    }

    public interface CallPosition {
        public void call_position(int x);
    }

    public interface CallPositionRush {
        public void call_position(int x);
    }

    public interface buyStatus {
        public void buy();
    }

    public interface ControllerViewisShowCallBack {
        public void control_isShow(boolean isShow);
    }

    public interface LikeStatus {
        /**
         * 点击点赞
         */
        public void like(String s);
        /**
         * 输入弹幕
         */
        public void sendBarrage(String s,int status);

        /**
         * 打开评论
         */
        public void openComment();
        /**
         * 关闭评论
         */
        public void closeComment();
    }


}
