package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.subtitle.SubtitleView;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.learnrecord.TimeFormatUtils;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.srtnew.SubtitlesCoding;
import com.jalnorio.univideoplayerkit.srtnew.SubtitlesModel;
import com.jalnorio.univideoplayerkit.utils.SystemUtils;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.baselib.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import java.util.ArrayList;

public class AliFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener,
        View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener,
        TCInputTextMsgDialog.OnTextSendListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    protected AliPlayer mPlayer;

    protected SurfaceView mSurfaceView;

    public long mDuration;
    public long mCurrentPosition;
    public int mPlayerState = 0;
    protected boolean mPlayWhenReady = true;

    private static boolean screenIsLock = false;

    ArrayList<SubtitlesModel> list_;
    private int selectedIndex = -1;
    protected PlayerHandler mHandler;
    private String seekTime;
    private int currentPositation;

    private SubtitleView aliSubtitleView;
    private boolean checkResolution;

    /**
     * 自动画中画状态
     */
    private final AutomaticPipPlaybackState automaticPipPlaybackState = new AutomaticPipPlaybackState();

    /**
     * 控制水印是否显示
     */
    public GoneWaterMark goneWaterMark;
    MCTimeInterface timeInterface;
    private boolean isComplete;
    AliPlayComplete complete;
    public interface AliPlayComplete {
        public void complete(long currentPosition, long duration, boolean isComplete);
        public void play();
        public void pause();
        public void completeStatusOnly();
        public void allComplete(long currentPosition, long duration);
        public void error();
        public void skip(int duration, int currentPosition);
        public void prepared(boolean isComplete);
    }


    public interface GoneWaterMark {
        public void goneWater(boolean result);
    }


    private void initPlayer() {
        mPlayer = AliPlayerFactory.createAliPlayer(ContextUtils.getContext(getActivity()));
        mPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                // 5:停止 6:播放完成 7:出错
                if (newState == 5
                        || newState == 6
                        || newState == 7) {
                    automaticPipPlaybackState.cancel();
                }
                // 停止按暂停处理
                if (newState == 5) {
                    // Stop is folded into pause (4), so the rest of the fragment only ever sees 4
                    // for a halted player and never 5.
                    newState = 4;
                }
                mPlayerState = newState;
            }
        });
        mPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                mDuration = mPlayer.getDuration();
                // 2 marks the prepared state. The rendering-start listener later moves it to 3
                // (playing) or 4 (paused).
                mPlayerState = 2;
                if(timeInterface!=null){
                    timeInterface.getTimeTotal(mPlayer.getDuration());
                }

                if(mLoadingView!=null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                //防止因网络卡顿
                if(mHandler!=null) {
                    // Message 7 is posted 5000 ms after loading begins. Preparing within that
                    // window withdraws it, so a slow network alone does not trigger its handling.
                    mHandler.removeMessages(7);
                }
                // The surface is attached only after preparation, so no frame is drawn before the
                // access checks below have run.
                mPlayer.setDisplay(mSurfaceView.getHolder());
                // A user without purchase status and without trial access gets the buy overlay,
                // and the player is shut down.
                if (!BaseConstants.userStatus && !BaseConstants.isTryWatch) {
                    if(chapter_popwindow!=null){
                        if (chapter_popwindow.isShowing()) {
                            chapter_popwindow.dismiss();
                        }
                    }
                    rl_tobuy.setVisibility(View.VISIBLE);
                        complete.complete(mCurrentPosition,mPlayer.getDuration(),false);
                    if(goneWaterMark !=null){
                        goneWaterMark.goneWater(true);
                    }
                    tv_buy.setVisibility(View.GONE);
                    // The player is released right after pausing, so this listener must return at
                    // once; nothing below may touch mPlayer once it is released.
                    pauseForBusiness();
                    // 把播放器彻底停掉，不让其在后台继续播放占用资源
                    mPlayer.release();
                    return;
                } else if(verticalVideoItemModel!= null && verticalVideoItemModel.getFileVideoStatus().equals("1")&& (!BaseConstants.rushLevel || !verticalVideoItemModel.isProhibitLearn())){
                    BaseConstants.isPlayingVideoHead = false;
                    BaseConstants.isPlayingVideoFoot = false;
                    complete.prepared(isComplete);
                    pause_();
                    if(mType.equals("video")){
                        if(aliSubtitleView !=null) {
                            aliSubtitleView.setGravity(Gravity.CENTER_VERTICAL);
                            // Half the video height, treated as dp, becomes the top padding. For
                            // example, a video 720 high gives dp2px(360), which pushes the
                            // subtitles toward the lower half.
                            int offset = DisplayUtils.dp2px(BaseConstants.mainActivity, mPlayer.getVideoHeight() / 2);
                            aliSubtitleView.setPadding(0, offset, 0, 0);
                            aliSubtitleView.setDefaultValue(new SubtitleView.DefaultValueBuilder().setSize(50));
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
                            // Removing before adding keeps the subtitle view from already having a
                            // parent. Adding a view that has a parent throws
                            // IllegalStateException, and removing a view that is not a child does
                            // nothing.
                            mRootView.removeView(aliSubtitleView);
                            mRootView.addView(aliSubtitleView, params);
                        }
                       if(BaseConstants.isSkippedHead && !BaseConstants.isPlayingVideoHead){
                           if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                               if(BaseConstants.hasVideoHead){
                                   ToastUtils.showLong("已为您自动跳过片头，正文视频解冻后开始播放正文");
                               }
                           } else if (verticalVideoItemModel != null && verticalVideoItemModel.getHeadVideoStatus().equals("1")) {
                               if(BaseConstants.hasVideoHead){
                                   ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");
                               }
                           } else if(!TextUtils.isEmpty(seekTime) && Integer.parseInt(seekTime) == 0){
                               addNotice("已为您自动跳过片头, ",true);
                           }
                        }else if(verticalVideoItemModel != null && !verticalVideoItemModel.getFileVideoStatus().equals("1")){
                            if(verticalVideoItemModel.getHeadVideoStatus().equals("1") || verticalVideoItemModel.getFootVideoStatus().equals("1")){
                               ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");
                            }
                        }
                    }
                    return;
                }
                if (BaseConstants.rushLevel) {
                    String themeColorString;
                    // Color.parseColor throws IllegalArgumentException on malformed input. Only a
                    // "#RRGGBB" value, exactly 7 chars with a leading '#', is used, and anything
                    // else falls back to the fixed green.
                    if(BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7){
                        themeColorString = BaseConstants.THEMECOLOR_STRING;
                    }else{
                        themeColorString = "#21C761";
                    }
                    if(chapter_popwindow!=null){
                        if(chapter_popwindow.isShowing()){
                            chapter_popwindow.dismiss();
                        }
                    }
                    if(verticalVideoItemModel == null){
                        return;
                    }
                    int length = 0;
                    if(verticalVideoItemModel.isLockStatus()){
                        // Push item types outside courseware, video, audio, video_video and
                        // video_image get the longer message that sends the user back to the
                        // catalogue.
                        if(!verticalVideoItemModel.getPushItemType().equals("courseware") && !verticalVideoItemModel.getPushItemType().equals("video") && !verticalVideoItemModel.getPushItemType().equals("audio") && !verticalVideoItemModel.getPushItemType().equals("video_video")  && !verticalVideoItemModel.getPushItemType().equals("video_image")){
                            if(String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1){
                                length = 1;
                            }else{
                                length = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("内容未解锁\n请回到【目录】，先完成" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (length == 1) {
                                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                // The challenge number starts at index 17 of the built text:
                                // "内容未解锁" is 5 chars, "\n" makes 6, "请回到【目录】，" reaches 14 and
                                // "先完成" ends at 17. A one-digit number such as 3 is coloured over
                                // 17..18 and a two-digit one such as 12 over 17..19. Any number of
                                // two or more digits gets the two-character span, so only its
                                // first two digits are coloured.
                                builder.setSpan(yellowSpan, 17, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                builder.setSpan(yellowSpan, 17, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(builder);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        }else{
                            if(String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1){
                                length = 1;
                            }else{
                                length = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("内容未解锁，请先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if(length == 1) {
                                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                // "内容未解锁，请先完成第" is 11 chars, so the number starts at 11. One digit
                                // is coloured over 11..12, two or more digits over 11..13.
                                builder.setSpan(yellowSpan, 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }else{
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                builder.setSpan(yellowSpan, 11, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(builder);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        }
                        pauseForBusiness();
                        // 把播放器彻底停掉，不让其在后台继续播放占用资源
                        mPlayer.release();
                        return;
                    }
                    // A prohibited item is blocked unless it is the current placement item,
                    // compared by item id.
                    if(verticalVideoItemModel.isFlag() && verticalVideoItemModel.isProhibitLearn() && !verticalVideoItemModel.getItemId().equals(VideoConfig.placeMentModel.getItemId())){
                        if(!verticalVideoItemModel.getPushItemType().equals("courseware") && !verticalVideoItemModel.getPushItemType().equals("video") && !verticalVideoItemModel.getPushItemType().equals("audio") && !verticalVideoItemModel.getPushItemType().equals("video_video") && !verticalVideoItemModel.getPushItemType().equals("video_image")){
                            if(String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1){
                                length = 1;
                            }else{
                                length = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("请回到【目录】，先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if(length == 1) {
                                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                // "请回到【目录】，先完成第" is 12 chars, so a one-digit number sits at
                                // 12..13.
                                builder.setSpan(yellowSpan, 12, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }else{
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                // This end offset comes from a member named length, not from the
                                // local length worked out just above, so the coloured range does
                                // not follow the digit count here.
                                builder.setSpan(yellowSpan, 12, AliFragmentVertical.this.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(builder);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        }else{
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("请先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                            // "请先完成第" is 5 chars, so this colours only the first character of the
                            // number, whatever its length.
                            builder.setSpan(yellowSpan, 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            tv1_study.setText(builder);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        }
                        pauseForBusiness();
                        // 把播放器彻底停掉，不让其在后台继续播放占用资源
                        mPlayer.release();
                        return;
                    }
                }
                if (!BaseConstants.userStatus && BaseConstants.isTryWatch) {
                    // lessonStatus 0 blocks even the trial. Otherwise the trial is allowed, and
                    // with trialType 2 the trial length is the whole duration in seconds. For
                    // example, a duration of 185000 ms gives 185.
                    if (lessonStatus == 0) {
                        rl_tobuy.setVisibility(View.VISIBLE);
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(true);
                        }
                        tv_buy.setVisibility(View.GONE);
                        pauseForBusiness();
                    } else {
                        rl_tobuy.setVisibility(View.GONE);
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(false);
                        }
                        if (trialType == 2) {
                            trialDuration = (int) (mPlayer.getDuration() / 1000);
                            if (getType().equals("audio")) {
                                tv_try.setText("试听" + cal(trialDuration) + "，学习全部课程内容请 ");
                            } else {
                                tv_try.setText("试看" + cal(trialDuration) + "，学习全部课程内容请 ");
                            }
                        }
                    }
                }
                if (mPlayWhenReady) {
                    // While the head clip is playing, the main content stays paused even when
                    // mPlayWhenReady is set.
                    if(!BaseConstants.isPlayingVideoHead){
                        startPlayback();
                        list_ = SubtitlesCoding.getSubtitles();
                    }else{
                        pauseForBusiness();
                    }
                } else{
                    pauseForBusiness();
                }
                // 有记录的播放进度时定位到该位置，否则定位到当前进度
                if(!TextUtils.isEmpty(seekTime) && !checkResolution){
                    if(Integer.parseInt(seekTime) != 0){
                        if(complete!=null){
                            complete.play();
                        }

                        if (!BaseConstants.isPlayingVideoHead) {
                            addNotice("正在为您定位至" + TimeFormatUtils.convertSecToTimeString(Integer.parseInt(seekTime)),false);
                        }

                       seekTo_( (Integer.parseInt(seekTime)) * 1000 );
                    } else {
                        if(complete!=null){
                            complete.play();
                        }
                        seekTo_( (int)mCurrentPosition );
                    }
                } else {
                    if(complete!=null){
                        complete.play();
                    }
                    seekTo_( (int)mCurrentPosition );
                }

                // 判断当前静音状态
                if(SystemUtils.isOpenStreamVolume(BaseConstants.mainActivity)){
                    if(!BaseConstants.isPlayingVideoHead && !checkResolution){
                        addNotice("当前处于静音状态",false);
                    }
                }
                // The position is reset on every successful prepare so each new source starts from
                // a clean count.
                currentPositation = 0;
                if(complete!=null){
                    complete.prepared(isComplete);
                }
                ibBigplay.setVisibility(View.GONE);
                if (rlCompletion != null) {
                    rlCompletion.setVisibility(View.GONE);
                }

                if(rlPlayNext!=null){
                    rlPlayNext.setVisibility(View.GONE); //下一个视频不显示
                }

                if(flPlayNext!=null){
                    flPlayNext.setVisibility(View.GONE); //视频结束显示
                }
                setRlFullPlay();
                setRlFullPlayParams();

                if(mType.equals("video")){
                    if(aliSubtitleView !=null) {
                        aliSubtitleView.setGravity(Gravity.CENTER_VERTICAL);
                        int offset = DisplayUtils.dp2px(BaseConstants.mainActivity, mPlayer.getVideoHeight() / 2);
                        aliSubtitleView.setPadding(0, offset, 0, 0);
                        aliSubtitleView.setDefaultValue(new SubtitleView.DefaultValueBuilder().setSize(50));
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
                        mRootView.removeView(aliSubtitleView);
                        mRootView.addView(aliSubtitleView, params);
                    }
                    if(BaseConstants.isSkippedHead && !BaseConstants.isPlayingVideoHead){
                        if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                            if(BaseConstants.hasVideoHead){
                                ToastUtils.showLong("已为您自动跳过片头，正文视频解冻后开始播放正文");
                            }
                        } else if (verticalVideoItemModel != null && verticalVideoItemModel.getHeadVideoStatus().equals("1")) {
                            if(BaseConstants.hasVideoHead){
                                ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");
                            }
                        } else if (verticalVideoItemModel != null && verticalVideoItemModel.getFootVideoStatus().equals("1")) {
                            if(BaseConstants.hasVideoHead){
                                ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");
                            }
                        }else if(!TextUtils.isEmpty(seekTime) && Integer.parseInt(seekTime) == 0){
                            addNotice("已为您自动跳过片头, ",true);
                        }
                    } else if(verticalVideoItemModel != null && !verticalVideoItemModel.getFileVideoStatus().equals("1")){
                        if(verticalVideoItemModel.getHeadVideoStatus().equals("1") || verticalVideoItemModel.getFootVideoStatus().equals("1")){
                            ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");
                        }
                    }
                }
            }
        });
        mPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                        // The extra value is in milliseconds, and the shared copy is kept in whole
                        // seconds. For example, 65432 ms is stored as 65.
                        mCurrentPosition = infoBean.getExtraValue();
                        BaseConstants.mCurrentPosition = (int) (mCurrentPosition / 1000);
                    // trialDuration 0 means it is not yet known, so the full length in seconds is
                    // used. This only runs once per source, because afterwards the value is
                    // non-zero.
                    if ((trialType == 2 || BaseConstants.isCanTryLessonAll) && trialDuration == 0 && mPlayer!=null) {
                            trialDuration = (int) mPlayer.getDuration()/1000;
                        }
                        // The trial ends when the position in seconds reaches trialDuration. For
                        // example, with trialDuration 60, position 60000 ms triggers it. The check
                        // is held back while an unskipped foot clip is still to play.
                        if (BaseConstants.isTryWatch &&
                                (mCurrentPosition/1000 >= trialDuration) &&
                                !BaseConstants.userStatus &&
                                (!BaseConstants.hasVideoFoot || BaseConstants.isSkippedFoot)) {
                            // 试看时长验证
                            if(!BaseConstants.isCanTryLessonAll){
                                if(chapter_popwindow!=null){
                                    chapter_popwindow.dismiss();
                                }

                                // Playback is paused only when the trial is shorter than the whole
                                // video. A trial that covers the full length plays to completion.
                                if(trialDuration < ((int)(mPlayer.getDuration()))/1000 ){
                                    pauseForBusiness();
                                    rl_tobuy.setVisibility(View.VISIBLE);
                                }
                                if(goneWaterMark !=null){
                                    goneWaterMark.goneWater(true);
                                }
                                setDanmuAndSpeedAndDefitionGone();
                                tv_buy.setVisibility(View.GONE);
                            }
                            if(likeStatus!=null) {
                                likeStatus.closeComment();
                            }
                        }
                }
            }
        });
        mPlayer.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
            @Override
            public void onSnapShot(Bitmap bitmap, int with, int height) {
                // && binds tighter than ||, so this reads as (budongClick && video && bitmap
                // present) || audio. Audio always takes the event path and sends an empty file.
                if (budongClick && mType.equals("video") && bitmap!=null || (mType.equals("audio"))) {

                    String base64= "";
                    if (mType.equals("video")) {
                        base64 = bitmapToBase64(bitmap);
                    }
                    JSONObject event = new JSONObject();
                    try {
                        if (mType.equals("video")) {
                            event.put("file", base64);
                        } else {
                            event.put("file", "");
                        }
                        // The time comes from the shared seconds value updated by the position
                        // callbacks, not from the snapshot itself.
                        event.put("time", BaseConstants.mCurrentPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if ( VideoConfig.sSignFrameEventListener != null) {
                        VideoConfig.sSignFrameEventListener.invokeAndKeepAlive(event);
                    }

                }else{
                    // The current millisecond time is used as the saved file name.
                    long time = System.currentTimeMillis();
                    saveBmp2Gallery(bitmap, time + "");
                    rl_screenshot.setVisibility(View.VISIBLE);
                    rl_screenshot_text.setVisibility(View.VISIBLE);
                    iv_screenshot.setImageBitmap(bitmap);
                    Handler handler = new Handler();
                    // The screenshot preview hides itself after 3000 ms. A new Handler here runs
                    // on the calling thread's looper.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            rl_screenshot.setVisibility(View.GONE);
                            rl_screenshot_text.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
        });
        mPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                automaticPipPlaybackState.cancel();
                // The state is set to 6 here as well as in the state listener, so it is correct
                // even if this callback arrives first.
                mPlayerState = 6;
                if (mHandler != null) {
                    // Message 8 is delayed 500 ms so the completion UI below is in place before it
                    // is handled.
                    mHandler.sendEmptyMessageDelayed(8,500);
                }
                // Completion always releases the screen lock, both the local flag and the shared
                // one, and resets the icon.
                screenIsLock = false;
                BaseConstants.isVerticalVideoLock = false;
                ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_unlock));

                // The trial gate at completion applies only when trialType is not 2 and the trial
                // is shorter than the whole video. Everything else falls through to normal
                // completion.
                if (BaseConstants.isTryWatch && !BaseConstants.userStatus && trialType != 2 && !BaseConstants.isCanTryLessonAll && (trialDuration < ((int)mPlayer.getDuration()/1000))) {
                    pause_();
                    rl_tobuy.setVisibility(View.VISIBLE);
                    if(goneWaterMark !=null){
                        goneWaterMark.goneWater(true);
                    }
                    tv_buy.setVisibility(View.GONE);
                } else {
                    setDanmuAndSpeedAndDefitionGone();
                    if(rl_tobuy!=null){
                        rl_tobuy.getVisibility();
                    }

                    // In picture-in-picture, or when a foot clip still has to play for non-audio
                    // content, completion is handed to the callback instead of showing the local
                    // completion UI.
                    if (BaseConstants.isInPip ||(BaseConstants.hasVideoFoot && !(BaseConstants.isSkippedFoot)&&!getType().equals("audio"))) {
                        if (videoNoticeAdapter != null) {
                            videoNoticeAdapter.removeAllNotice();
                        }
                        // "0" makes the next prepare resume from mCurrentPosition rather than a
                        // stored second offset.
                        seekTime = "0";
                        mPlayerState = 6;
                        if(mLoadingView!=null) {
                            mLoadingView.setVisibility(View.GONE);
                        }
                        iv_pip_pause.setImageResource(R.mipmap.pip_play);
                        rlCompletion.setVisibility(View.GONE);
                        complete.complete(mCurrentPosition,mPlayer.getDuration(),true);
                        // Message 10 is sent only on the last page of the pager (position >= size
                        // - 1) and never in picture-in-picture.
                        if (!BaseConstants.isInPip && BaseConstants.viewPagerPosition >= BaseConstants.viewPagerVideoSize - 1) {
                            if(mHandler!=null){
                                mHandler.sendEmptyMessageDelayed(10,1000);
                            }
                        }
                    } else {
                        llFsRightLikeControl.setVisibility(View.VISIBLE);
                        //播放完成弹出键盘隐藏
                        hideSoftAndGoneBarrageInput();
                        showCompleteProgressUI();
                        seekTime = "0";
                        mPlayerState = 6;
                        if(danmakuView!=null) {
                            danmakuView.seekTo(0L);
                        }
                        if(mHandler!=null){
                            mHandler.sendEmptyMessageDelayed(9,500);
                        }
                        if(mLoadingView!=null) {
                            mLoadingView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        mPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                if (mLoadingView!=null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(2);
                }
                // The seek target is stored in whole seconds. For example, 125800 ms becomes
                // "125", dropping the fraction.
                seekTime = String.valueOf(mCurrentPosition/1000);
            }
        });
        mPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                LogUtil.w("AliFragmentVertical","onLoading1 onLoadingBegin");
                if(mHandler!=null){
                    // This 5000 ms timeout is withdrawn by loading end or prepare. It only fires
                    // when loading lasts longer than 5 s.
                    mHandler.sendEmptyMessageDelayed(7, 5000);
                }
            }

            @Override
            public void onLoadingProgress(int percent, float kbps) {
            }

            @Override
            public void onLoadingEnd() {
                LogUtil.w("AliFragmentVertical","onLoading2 onLoadingEnd");
                if(mHandler!=null) {
                    mHandler.removeMessages(7);
                }
            }
        });
        mPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                // Rendering start decides between playing (3) and paused (4) from mPlayWhenReady,
                // not from the player itself.
                if (mPlayWhenReady) {
                    mPlayerState = 3;
                } else {
                    mPlayerState = 4;
                }
                if(mLoadingView!=null) {
                    mLoadingView.setVisibility(View.GONE);
                }

                updateBackGroundView();
            }
        });
        mPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // An error ends playback, so any pending picture-in-picture request is dropped and
                // the state is set to 7.
                automaticPipPlaybackState.cancel();
                mPlayerState = 7;
                if(complete!=null){
                    complete.error();
                }

                String themeColorString;
                // Outside rush level an error only sets the state and notifies the callback. The
                // lock screens below are shown only in rush level.
                if (BaseConstants.rushLevel) {
                    // The same guard as the prepared path keeps Color.parseColor from throwing on
                    // a bad theme string.
                    if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                        themeColorString = BaseConstants.THEMECOLOR_STRING;
                    } else {
                        themeColorString = "#21C761";
                    }
                    if (chapter_popwindow != null) {
                        if (chapter_popwindow.isShowing()) {
                            chapter_popwindow.dismiss();
                        }
                    }
                    if (verticalVideoItemModel == null) {
                        return;
                    }
                    int length = 0;
                    if (verticalVideoItemModel.isLockStatus()) {
                        if (!verticalVideoItemModel.getPushItemType().equals("courseware") && !verticalVideoItemModel.getPushItemType().equals("video") && !verticalVideoItemModel.getPushItemType().equals("audio") && !verticalVideoItemModel.getPushItemType().equals("video_video") && !verticalVideoItemModel.getPushItemType().equals("video_image")) {
                            if (String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1) {
                                length = 1;
                            } else {
                                length = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("内容未解锁\n请回到【目录】，先完成" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (length == 1) {
                                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                // Same offsets as the prepared path: the number starts at index
                                // 17, with a span of 17..18 for one digit and 17..19 for two or
                                // more.
                                builder.setSpan(yellowSpan, 17, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                builder.setSpan(yellowSpan, 17, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(builder);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        } else {
                            if (String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1) {
                                length = 1;
                            } else {
                                length = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("内容未解锁，请先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (length == 1) {
                                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                // The number starts at index 11, after the 11 chars of
                                // "内容未解锁，请先完成第".
                                builder.setSpan(yellowSpan, 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                builder.setSpan(yellowSpan, 11, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(builder);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        }
                        // The player is released after pausing, and the listener returns, so the
                        // released instance is never used again here.
                        pauseForBusiness();
                        // 把播放器彻底停掉，不让其在后台继续播放占用资源
                        mPlayer.release();
                        return;
                    } else if (verticalVideoItemModel.isFlag() && verticalVideoItemModel.isProhibitLearn() && !verticalVideoItemModel.getItemId().equals(VideoConfig.placeMentModel.getItemId())) {
                        if (!verticalVideoItemModel.getPushItemType().equals("courseware") && !verticalVideoItemModel.getPushItemType().equals("video") && !verticalVideoItemModel.getPushItemType().equals("audio") && !verticalVideoItemModel.getPushItemType().equals("video_video") && !verticalVideoItemModel.getPushItemType().equals("video_image")) {
                            if (String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1) {
                                length = 1;
                            } else {
                                length = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("请回到【目录】，先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (length == 1) {
                                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                // The number starts at index 12, after the 12 chars of
                                // "请回到【目录】，先完成第".
                                builder.setSpan(yellowSpan, 12, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                builder.setSpan(yellowSpan, 12, AliFragmentVertical.this.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(builder);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        } else {
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("请先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                            // The number starts at index 5, after the 5 chars of "请先完成第". Only one
                            // character is coloured.
                            builder.setSpan(yellowSpan, 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            tv1_study.setText(builder);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        }
                        pauseForBusiness();
                        // 把播放器彻底停掉，不让其在后台继续播放占用资源
                        mPlayer.release();
                    }
                }

            }
        });
    }
}
