package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.univideoplayerkit.learnrecord.TimeFormatUtils;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.SystemUtils;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.baselib.utils.LogUtil;
import com.jalnorio.webkit.baselib.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * 可以切换播放的视频
 * 竖屏版播放器
 */

public class JalnorioJsonPlayPlayerFragmentVertical extends BaseVerticalFragment
        implements View.OnLayoutChangeListener, JalnorioMediaPlayer.Listener
        , View.OnClickListener, MCTimeInterface, SaveRecordInterface,
        OrientationHelper.OnOrientationChangeListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    protected FrameLayout mRootView;
    MCTimeInterface timeInterface;
    JsonPlayComplete complete;

    /**
     * 播放器实例
     */
    protected JalnorioMediaPlayer mPlayer;
    protected boolean mPlayWhenReady = true;
    protected PlayerHandler mHandler;
    protected Button mQualityLevel; // 设置码率
    protected StrokeTextView mSubtitle;  // 字幕
    //获取本地播放历史 当前播放的进度
    private String seekTime;
    private boolean isComplete;
    private int selectedIndex = -1;
    private WindowManager.LayoutParams layoutParams;

    @Override
    public void onPlaybackStateChange(JalnorioMediaPlayer jalnorioMediaPlayer) {

        if (mPrepareFailed != null) {
            if (jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PrepareError) {
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    jsonObject.put("title", "视频");

                    jsonObject.put("login_id", BaseConstants.LoginId);
                    jsonObject.put("item_id", BaseConstants.itemID);
                    if (mVerticalVideoDirectoryModel != null)
                        jsonObject.put("course_id", "" + mVerticalVideoDirectoryModel.getCourseAdVideo().getCourseId());
                    jsonObject.put("message", "视频初始化失败");

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                mPrepareFailed.setVisibility(View.GONE);
            } else {
                mPrepareFailed.setVisibility(View.GONE);
            }
        }

        //监听视频是否准备好了
        if (jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Prepared) {

            if (mPlayer != null) {

                if (BaseConstants.rushLevel) {

                    // The default colour, used when the theme string is not a 7-char hex colour.
                    String THEMECOLOR = "#21C761";
                    // Only a "#RRGGBB" value of exactly 7 chars replaces the default, so
                    // Color.parseColor below gets no malformed theme string and no 9-char colour
                    // with alpha.
                    if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                        THEMECOLOR = BaseConstants.THEMECOLOR_STRING;
                    }
                    if (chapter_popwindow != null && chapter_popwindow.isShowing()) {
                        chapter_popwindow.dismiss();
                    }

                    // Without an item model there is nothing to check for locks, so the rest of
                    // the prepared handling is skipped, including the automatic start.
                    if (verticalVideoItemModel == null) {
                        return;
                    }

                    // A locked item shows the unlock prompt and releases the player instead of
                    // playing. The wording depends on whether the unlocking item is a media type
                    // or another task type.
                    if (verticalVideoItemModel.isLockStatus()) {

                        // Any push type other than the five media types gets the "go back to the
                        // catalogue" wording. getPushItemType must be non-null here.
                        if (!verticalVideoItemModel.getPushItemType().equals("courseware") &&
                                !verticalVideoItemModel.getPushItemType().equals("video") &&
                                !verticalVideoItemModel.getPushItemType().equals("audio") &&
                                !verticalVideoItemModel.getPushItemType().equals("video_video") &&
                                !verticalVideoItemModel.getPushItemType().equals("video_image")

                        ) {

                            int n;
                            // n counts the digits of the challenge number: one digit gives n = 1
                            // (e.g. 5), anything longer gives n = 2 (e.g. 12), and that sets how
                            // far the colour span reaches.
                            if (String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1) {
                                n = 1;
                            } else {
                                n = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder ssb = new SpannableStringBuilder("内容未解锁\n请回到【目录】，先完成" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (n == 1) {
                                // Offset 17 is where the challenge number begins: the fixed prefix
                                // before it is 17 chars, so the span covers the number's one or
                                // two digits. Editing the prompt text shifts this offset, and a
                                // three-digit number is only partly coloured.
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(THEMECOLOR)), 17, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(THEMECOLOR)), 17, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }


                            tv1_study.setText(ssb);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);

                        } else {

                            int n;
                            if (String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1) {
                                n = 1;
                            } else {
                                n = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder ssb = new SpannableStringBuilder("内容未解锁，请先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (n == 1) {
                                // The prefix here is 11 chars, so the number starts at offset 11;
                                // with 7 it spans 11..12, with 12 it spans 11..13.
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(THEMECOLOR)), 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(THEMECOLOR)), 11, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }

                            tv1_study.setText(ssb);

                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);

                        }

                        // The player is paused and released, and the method returns so that
                        // start() below is never reached for locked content.
                        mPlayer.pause();
                        mPlayer.release();

                        return;
                    } else if (verticalVideoItemModel.isFlag() && verticalVideoItemModel.isProhibitLearn() && !verticalVideoItemModel.getItemId().equals(VideoConfig.placeMentModel.getItemId())) {

                        if (!verticalVideoItemModel.getPushItemType().equals("courseware") &&
                                !verticalVideoItemModel.getPushItemType().equals("video") &&
                                !verticalVideoItemModel.getPushItemType().equals("audio") &&
                                !verticalVideoItemModel.getPushItemType().equals("video_video") &&
                                !verticalVideoItemModel.getPushItemType().equals("video_image")

                        ) {

                            int n;
                            if (String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1) {
                                n = 1;
                            } else {
                                n = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder ssb = new SpannableStringBuilder("请回到【目录】，先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (n == 1) {
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(THEMECOLOR)), 12, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                // Unlike its siblings, the two-digit case colours from 12 to the
                                // end, so the trailing "关" is coloured as well.
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(THEMECOLOR)), 12, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }

                            tv1_study.setText(ssb);

                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);

                        } else {

                            int n;
                            if (String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1) {
                                n = 1;
                            } else {
                                n = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder ssb = new SpannableStringBuilder("请先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (n == 1) {
                                // The prefix "请先完成第" is 5 chars, so the number starts at offset 5.
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(THEMECOLOR)), 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(THEMECOLOR)), 5, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(ssb);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);

                        }

                        mPlayer.pause();
                        mPlayer.release();


                        return;
                    }
                }


                // Only a user with access or one in trial mode gets past this check. Anyone else
                // sees the purchase layer and the method returns.
                if (BaseConstants.userStatus || BaseConstants.isTryWatch == true) {

                    // A file status of "1" combined with no rush-level ban takes this branch: it
                    // reports prepared, pauses, and returns before quality, seek and start
                    // handling run.
                    if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")
                            && !(BaseConstants.rushLevel && verticalVideoItemModel.isProhibitLearn())
                    ) {

                        BaseConstants.isPlayingVideoHead = false;
                        BaseConstants.isPlayingVideoFoot = false;
                        if (complete != null) {
                            complete.prepared(isComplete);
                        }
                        pause();
                        if (mType.equals("video")) {
                            mSubtitle.setGravity(Gravity.CENTER_VERTICAL);
                            int topheight = DisplayUtils.dp2px(BaseConstants.mainActivity, mPlayer.getVideoHeight() / 2);
                            mSubtitle.setPadding(0, topheight, 0, 0);
                            RelativeLayout.LayoutParams zixtLayParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            mRootView.removeView(mSubtitle);
                            mRootView.addView(mSubtitle, zixtLayParam);

                            if (!BaseConstants.isSkippedHead
                                    || BaseConstants.isPlayingVideoHead) {

                                if (verticalVideoItemModel != null && !verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                                    if (verticalVideoItemModel != null && verticalVideoItemModel.getHeadVideoStatus().equals("1")) {
                                        ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");

                                    }
                                }

                            } else {

                                if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {

                                    if (BaseConstants.hasVideoHead) {
                                        ToastUtils.showLong("已为您自动跳过片头，正文视频解冻后开始播放正文。");
                                    }

                                } else {
                                    if (verticalVideoItemModel != null && verticalVideoItemModel.getHeadVideoStatus().equals("1")) {
                                        if (BaseConstants.hasVideoHead) {
                                            ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");
                                        }

                                    } else {
                                        // seekTime must hold an integer string; Integer.parseInt
                                        // throws on anything else. The head-skip notice shows only
                                        // when the saved position is 0.
                                        if (!TextUtils.isEmpty(seekTime) && Integer.parseInt(seekTime) == 0) {
                                            addNotice("已为您自动跳过片头, ", true);
                                        }
                                    }
                                }

                            }

                            if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                                pause();
                            }
                        }
                        return;
                    } else {
                        if (!BaseConstants.userStatus && BaseConstants.isTryWatch) {
                            // In trial mode, lessonStatus 0 means the lesson is not open for
                            // trial, so playback is stopped behind the purchase layer.
                            if (lessonStatus == 0) {

                                {
                                    rl_tobuy.setVisibility(View.VISIBLE);
                                    if (goneWaterMark != null) {
                                        goneWaterMark.goneWater(true);
                                    }
                                    tv_buy.setVisibility(View.GONE);
                                    mPlayer.pause();

                                }

                            } else {

                                rl_tobuy.setVisibility(View.GONE);
                                if (goneWaterMark != null) {
                                    goneWaterMark.goneWater(false);
                                }

                                // For trial type 2 the allowed trial length is the whole media
                                // duration, converted from ms to seconds (e.g. 185000 ms gives
                                // 185).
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
                    }

                } else {
                    if (chapter_popwindow != null && chapter_popwindow.isShowing()) {
                        chapter_popwindow.dismiss();
                    }
                    if (ibBigplay != null) {
                        ibBigplay.setVisibility(View.GONE);
                    }
                    rl_tobuy.setVisibility(View.VISIBLE);
                    if (goneWaterMark != null) {
                        goneWaterMark.goneWater(true);
                    }
                    tv_buy.setVisibility(View.GONE);
                    mPlayer.pause();


                    return;
                }

                //设置码率
                String[] qualityLevels = mPlayer.getQualityLevels();
                int currentQuality = mPlayer.getCurrentQuality();
                List<String> qualityList = new ArrayList<String>();
                if (qualityLevels != null) {
                    //有设置码率选择

                    if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringData(getActivity(), "json_big_speed", ""))) {
                        mTvRatio.setText(SharedPreferencesUtil.getStringData(getActivity(), "json_big_speed", "") + "X");
                    }
                    // This always overwrites any stored speed set just above, so the label shows
                    // "1.0X" whenever quality levels exist.
                    mTvRatio.setText("1.0X");
                }


                if (timeInterface != null) {
                    timeInterface.getJsonTimeTotal(mPlayer.getDuration());
                }
                //获取本地播放历史 当前播放的进度
                if (mPlayer.getCurrentPosition() != 0) {
                    addNotice("正在为您定位至" + TimeFormatUtils.convertSecToTimeString(mPlayer.getCurrentPosition() / 1000), false);
                }
                seekTo((int) mPlayer.getCurrentPosition());

            }

            if (SystemUtils.isOpenStreamVolume(BaseConstants.mainActivity)) {
                addNotice("当前处于静音状态", false);
            }


            if (mQualityLevel != null) {
                if (jalnorioMediaPlayer.getQualityLevels() != null && jalnorioMediaPlayer.getQualityLevels().length >= 2) {
                    // The current quality index is used straight as an array index, so it has to
                    // fall inside the levels array.
                    mQualityLevel.setText(jalnorioMediaPlayer.getQualityLevels()[jalnorioMediaPlayer.getCurrentQuality()]);
                    mQualityLevel.setVisibility(View.GONE);
                } else {
                    mQualityLevel.setVisibility(View.GONE);
                }
            }
            // 准备完成立即播放时，执行start方法
            if (mPlayWhenReady && !BaseConstants.isPlayingVideoHead) {
                jalnorioMediaPlayer.start();
            }


            LogUtil.w("JsonPlayPlayerFragVertical", "onLoading1 removeMessages Prepared: ");
            if (mHandler != null) {
                // Message 7 is the delayed buffering timeout queued in the Buffering branch.
                // Reaching Prepared cancels it.
                mHandler.removeMessages(7); // 取消消息
            }

            // Unlike the other views here, ibBigplay is not null-checked at this point.
            ibBigplay.setVisibility(View.GONE);

            if (rlCompletion != null && rlCompletion.getVisibility() == View.VISIBLE) {
                rlCompletion.setVisibility(View.GONE);
            }

            if (rlPlayNext != null && rlPlayNext.getVisibility() == View.VISIBLE) {
                rlPlayNext.setVisibility(View.GONE);
            }

            if (flPlayNext != null && flPlayNext.getVisibility() == View.VISIBLE) {
                flPlayNext.setVisibility(View.GONE);
            }

            setRlFullPlay();

            setRlFullPlayParams();

            // 判断类型为视频
            if (mType.equals("video")) {
                mSubtitle.setGravity(Gravity.CENTER_VERTICAL);
                int topheight = DisplayUtils.dp2px(BaseConstants.mainActivity, mPlayer.getVideoHeight() / 2);
                mSubtitle.setPadding(0, topheight, 0, 0);
                RelativeLayout.LayoutParams zixtLayParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The subtitle view is removed and then re-added, so it is attached once, with new
                // layout params, and sits on top of the other children.
                mRootView.removeView(mSubtitle);
                mRootView.addView(mSubtitle, zixtLayParam);

                if (!BaseConstants.isSkippedHead
                        || BaseConstants.isPlayingVideoHead) {

                    if (verticalVideoItemModel != null && !verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                        if (verticalVideoItemModel != null && verticalVideoItemModel.getHeadVideoStatus().equals("1")) {
                            ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");

                        }
                    }
                } else {

                    if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                        if (BaseConstants.hasVideoHead) {
                            ToastUtils.showLong("已为您自动跳过片头，正文视频解冻后开始播放正文。");
                        }

                    } else {
                        if (verticalVideoItemModel != null && verticalVideoItemModel.getHeadVideoStatus().equals("1")) {
                            if (BaseConstants.hasVideoHead) {
                                ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");
                            }

                        } else {
                            if (!TextUtils.isEmpty(seekTime) && Integer.parseInt(seekTime) == 0) {
                                addNotice("已为您自动跳过片头, ", true);
                            }
                        }
                    }
                }

                if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                    pause();

                }
            }

        }

        // 逻辑代码 结束播放后的操作
        if (jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PlaybackCompleted) {
            playComplete();
        }

        // 当前状态为播放时
        if (jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING) {
            //回调播放
            if (complete != null) {

                // The cast assumes mSubtitle's parent is a FrameLayout, which holds after the
                // re-add into mRootView. The subtitle is placed 100px below the video's vertical
                // middle.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSubtitle.getLayoutParams();
                layoutParams.topMargin = mPlayer.getVideoHeight() / 2 + 100;
                mSubtitle.setLayoutParams(layoutParams);

                complete.play();

                LogUtil.w("JsonPlayPlayerFragVertical", "onLoading2 removeMessages PLAYING: ");
                if (mHandler != null) {
                    mHandler.removeMessages(7); // 取消消息
                }
            }
        }

        //暂停时
        if (jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Paused) {

            if (complete != null) {
                complete.pause();
            }

        }

        //// 加载缓存时
        if (jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering) {
            // Only when isFastDoubleClick() returns true is the 5-second timeout (message 7)
            // queued. Prepared, PLAYING and BufferingPaused cancel it.
            if (isFastDoubleClick()) {
                LogUtil.w("JsonPlayPlayerFragVertical", "onLoading3 Buffering: ");
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(7, 5000); // 5秒后发送消息
                }
            }
        }

        //缓存暂停
        if (jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.BufferingPaused) {
            LogUtil.w("JsonPlayPlayerFragVertical", "onLoading4 removeMessages BufferingPaused: ");
            if (mHandler != null) {
                mHandler.removeMessages(7); // 取消消息
            }
        }

        //loading 显示还是隐藏
        if (mLoadingView != null) {
            // Both branches hide mLoadingView. While loading, message 1 is sent to the handler,
            // and it is removed once loading ends.
            if (jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering
                    || jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing) {
                mLoadingView.setVisibility(View.GONE);
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(1);
                }
            } else {
                mLoadingView.setVisibility(View.GONE);
                if (mHandler != null) {
                    mHandler.removeMessages(1);
                }


                if (complete != null) {
                    // complete.prepared can run twice for one Prepared event: once here and once
                    // in the access branch above, when that branch does not return first.
                    if (jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Prepared) {
                        complete.prepared(isComplete);
                    }
                }
            }
        }

        // These refresh calls run after every state change, whatever the state turned out to be.
        updateBackGroundView();
        setProgress();
        updatePausePlay();
        updateShouldAllowNetworkLoading();
        updatePausedOrPlay();

    }

    /**
     * Callbacks the host receives for playback state changes of this player.
     */
    public interface JsonPlayComplete {
        /**
         * 播放完成时调用
         *
         * @param allPlayerTime     总计播放时长
         * @param lastCurrentLength 最后一次的播放进度
         */
        void allComplete(long allPlayerTime, long lastCurrentLength);

        /**
         * @param allPlayerTime     总计播放时长
         * @param lastCurrentLength 最后一次的播放进度
         * @param all               全部播放完成
         */
        void complete(long allPlayerTime, long lastCurrentLength, boolean all);

        /**
         * isComplete tells whether the item was already finished at the time it became prepared.
         */
        void prepared(boolean isComplete);

        /**
         * Arguments are passed through unchanged. Their meaning is not set in this class.
         */
        void skip(int i, int number);

        void play();

        void completeStatusOnly();

        void pause();
    }

    /**
     * Lets the host hide the watermark while the purchase layer is shown, and show it again once
     * it is gone.
     */
    public interface GoneWaterMark {
        void goneWater(boolean isGone);
    }

    public GoneWaterMark goneWaterMark;
}
