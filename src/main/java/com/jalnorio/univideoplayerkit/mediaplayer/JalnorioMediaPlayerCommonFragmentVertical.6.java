package com.jalnorio.univideoplayerkit.mediaplayer;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoNoticeInfoModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.ProgressBarView;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.VideoNoticeAdapter;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.ui.widget.DanmakuView;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.MobileOS;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.jalnorio.webkit.unimainframekit.widget.zxinglibrary.common.Constant;
import com.zaldevo.base.utils.DensityUtil;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class JalnorioMediaPlayerCommonFragmentVertical extends Fragment
        implements OrientationHelper.OnOrientationChangeListener, View.OnClickListener, Handler.Callback,
        SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private JalnorioMediaPlayerCommonFragmentVertical bindVideo;

    public int mPlayerState = 0;//播放器初始状态

    private JalnorioMediaPlayerView mPlayerView;//播放的window
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private ProgressBar mProgress;
    private RelativeLayout rlCompletion;
    private RelativeLayout rlPlayNext;
    private TextView tvNext;
    private FrameLayout mFrProgress;
    private ProgressBarView progressBarView;

    private FrameLayout flPlayNext;
    private ImageView ivPlayNext;
    private ImageView ivFullReplay;
    private ImageView ivFullPrev;
    private TextView tvFullNext;
    private TextView tvFullReplay;
    private TextView tvFullPrev;

    private LinearLayout llFsRightControl;
    private TextView mEndTime, mCurrentTime;
    private TextView mEndTimeFull, mCurrentTimeFull;
    private String seekTime;
    private boolean mDragging;
    boolean containBase_Ali, containBase;
    private RelativeLayout rl_fullplay;//全屏播放的背景蒙层
    private String playingUrl;
    private String mType = "video_video";//获取管理的类型
    private boolean isFullScreen;//是否播放全屏
    private Handler mCompleteCircleProgressHandler;
    private int mCompleteCircleProgress = 0;
    public SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;
    private long image_Duration, image_currentPosition;
    private DanmakuView danmakuView;
    private RelativeLayout rlFsBottomControl, rlBarrageInput;
    private RelativeLayout rl_fs_rightcontrol;
    private EditText etBarrageRelease;
    private boolean mIsBig;
    private com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel mVerticalVideoDirectoryModel;
    public static boolean isShowLockNotice = false;
    private SubtitleView sanfenping_subtitle_ali;
    private VideoNoticeAdapter videoNoticeAdapter;
    private MessageHandler mHandler;

    private ArrayList<MobileOS> mobileOSes;
    static MCXmlSectionModel mcXmlSectionModel;

    /**
     * Maps a quality label to the one to show. If the list has no "超清", containBase is set and the
     * label is not "原画", it maps to "高清". An unknown label gives null.
     */
    private String matchResult_ali(List<String> list, String str1) {
        String result = null;
        if (TextUtils.equals("流畅", str1) || TextUtils.equals("流畅", str1)) {
            result = "流畅";
        } else if (TextUtils.equals("高清", str1) || TextUtils.equals("高清", str1)) {
            result = "高清";
        } else if (!list.contains("超清") && containBase && !TextUtils.equals("原画", str1)) {
            result = "高清";
        } else if (TextUtils.equals("超清", str1) || containBase_Ali && TextUtils.equals("超清", str1)) {
            result = "超清";
        } else if (TextUtils.equals("自动", str1)) {
            result = "自动";
        }
        return result;
    }


    /**
     * Restarts the current section from 0. The countdown message 1 is removed first, so the auto
     * play next countdown cannot fire after the replay.
     */
    private void replayCurrentVideo() {
        BaseConstants.isShowCompletionProgress = false;
        if (mCompleteCircleProgressHandler != null) {
            mCompleteCircleProgressHandler.removeMessages(1);
        }
        mCompleteCircleProgress = 0;
        seekTime = "0";
        // The seeks to 0 (this view, the bound fragment, the danmaku) come before start(), so
        // playback and comments begin together from the start.
        mPlayerView.seekTo(0);
        if (getBindVideo() != null)
            getBindVideo().seekTo(0);
        if (danmakuView != null)//重置弹幕
            danmakuView.seekTo(0L);
        mPlayerView.start();//从头播放当前视频
        if (getBindVideo() != null) {
            getBindVideo().start();
        }
        // State 3 is copied to the bound fragment too, so both players report the same state.
        mPlayerState = 3;
        mPlayerView.setPlayState(mPlayerState);
        if (getBindVideo() != null) {
            getBindVideo().mPlayerState = 3;
            getBindVideo().mPlayerView.setPlayState(mPlayerState);
        }
        rlCompletion.setVisibility(View.GONE);
        rlPlayNext.setVisibility(View.GONE);
    }

    /**
     * Builds the end-of-section panel. It only runs for the big player.
     */
    private void setCompleteProgressUI() {
        if (!mIsBig)
            return;
        rlCompletion.setVisibility(View.VISIBLE);
        if (isFullScreen()) {
            rlPlayNext.setVisibility(View.GONE);
            ivFullReplay.setVisibility(View.VISIBLE);
            ivFullPrev.setVisibility(View.VISIBLE);
            tvFullNext.setVisibility(View.VISIBLE);
            tvFullPrev.setVisibility(View.VISIBLE);
            tvFullReplay.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams FlPlayNextLayoutParams = (RelativeLayout.LayoutParams) flPlayNext.getLayoutParams();
            FlPlayNextLayoutParams.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 100), 0, 0, 0);
            flPlayNext.setLayoutParams(FlPlayNextLayoutParams);
            RelativeLayout.LayoutParams tvFullNextLayoutParams = (RelativeLayout.LayoutParams) tvFullNext.getLayoutParams();
            tvFullNextLayoutParams.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 110), DensityUtil.dip2px(BaseConstants.mainActivity, 24), 0, 0);
            tvFullNext.setLayoutParams(tvFullNextLayoutParams);
            // The section counts as the last one when viewPagerPosition is at or past
            // viewPagerVideoSize - 1. In that case next has no click listener and its label reads
            // "最后一节".
            if (BaseConstants.viewPagerPosition >= BaseConstants.viewPagerVideoSize - 1) {
                flPlayNext.setVisibility(View.VISIBLE);
                flPlayNext.setOnClickListener(null);
                ivPlayNext.setImageResource(R.mipmap.verticalvideo_nonext);
                tvFullNext.setText("最后一节");
                tvFullNext.setTextColor(getResources().getColor(R.color.video_no_next));//字体颜色
            } else {
                flPlayNext.setVisibility(View.VISIBLE);
            }

        } else {
            if (!BaseConstants.isVerticalFull)//隐藏绑定的视频
                hideBindVideoView();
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
            RelativeLayout.LayoutParams llPlayNextParams = (RelativeLayout.LayoutParams) flPlayNext.getLayoutParams();
            llPlayNextParams.setMargins(0, 0, 0, 0);
            flPlayNext.setLayoutParams(llPlayNextParams);
            RelativeLayout.LayoutParams tvFullNextLayoutParams = (RelativeLayout.LayoutParams) tvFullNext.getLayoutParams();
            tvFullNextLayoutParams.setMargins(0, 0, 0, 0);
            tvFullNext.setLayoutParams(tvFullNextLayoutParams);
            // On the last section the next button turns into a larger 72 dp replay button that
            // answers clicks through this fragment.
            if (BaseConstants.viewPagerPosition >= BaseConstants.viewPagerVideoSize - 1) {
                progressBarView.setVisibility(View.GONE);
                ivPlayNext.setImageResource(R.mipmap.verticalvideo_last_replay);
                flPlayNext.setOnClickListener(this);
                FrameLayout.LayoutParams ivPlayNextLayoutParams = (FrameLayout.LayoutParams) ivPlayNext.getLayoutParams();
                ivPlayNextLayoutParams.width = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                ivPlayNextLayoutParams.height = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                ivPlayNext.setLayoutParams(ivPlayNextLayoutParams);
            }
        }

    }

    /**
     * Builds the chapter groups only when mobileOSes is empty. Sections without chapters are
     * skipped and do not use up a group number.
     */
    private void setData() {//按章节整理目录数据
        if (mobileOSes == null || mobileOSes.size() == 0) {
            List<com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoSectionListModel> sectionList = mVerticalVideoDirectoryModel.getItemList();
            int groupPosition = -1;
            for (int i = 0; i < sectionList.size(); i++) {
                com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoSectionListModel itemModel = sectionList.get(i);
                List<VerticalVideoItemModel> chapterList = itemModel.getItemList();
                if (chapterList == null || chapterList.size() == 0) {
                    continue;
                }
                // groupPosition counts only non-empty sections, e.g. sections with 2, 0 and 1
                // chapters get groups 0, none and 1.
                groupPosition++;
                int chapterSize = chapterList.size();
                for (int j = 0; j < chapterSize; j++) {
                    chapterList.get(j).setGroupPosition(groupPosition);
                }
                mobileOSes.add(new MobileOS(itemModel.getItemName(), chapterList));
            }

        }
    }

    /**
     * The speed is applied to the bound fragment only when this fragment has a player view.
     */
    private void setPlayBackRate(double speed, String speedStr) {
        if (mPlayerView != null) {
            mPlayerView.setPlayBackRate(speed);
            setSpeedText(speedStr);
            if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                getBindVideo().getVideoView().setPlayBackRate(speed);
                getBindVideo().setSpeedText(speedStr);
            }
        }
    }

    public void SetCustomSubTitle(SubtitleView testsubtitle) {
        sanfenping_subtitle_ali = testsubtitle;
    }

    /**
     * Refreshes the progress bar and time labels and returns the position shown. It returns 0 and
     * changes nothing while mPlayerView is null or the user is dragging, so the drag position is
     * not overwritten.
     */
    private long setProgress() {
        if (mType.equals("video_image")) {//如果是视频轮播模式
            if (mPlayerView == null || mDragging) {
                return 0;
            }
            if (getBindVideo() != null) {
                image_currentPosition = getBindVideo().mPlayerView.getCurrentPosition();
                image_Duration = getBindVideo().mPlayerView.getDuration();
            }
            // In "video_image" mode the bound video's position is used when this view reports
            // nothing yet (0 or less). It is also always used when playingUrl contains "json".
            long position = mPlayerView.getCurrentPosition() <= 0 && image_currentPosition > 0 ? image_currentPosition : !TextUtils.isEmpty(playingUrl) && playingUrl.contains("json") ? image_currentPosition : (long) mPlayerView.getCurrentPosition();
            // The duration falls back to the bound video's duration in the same way when this view
            // has no duration yet.
            long duration = mPlayerView.getDuration() <= 0 && image_Duration > 0 ? image_Duration : (long) mPlayerView.getDuration();

            if (mProgress != null && duration > 0) {
                // The bar has 1000 steps, e.g. position 30000 of duration 120000 gives 250. The
                // duration > 0 check keeps this from dividing by zero.
                mProgress.setProgress((int) (1000 * position / duration));//进度条按1000等分,提高精度

            }
            if (mEndTime != null) {
                mEndTime.setVisibility(View.VISIBLE);
                mEndTime.setText(stringForTime(duration));//播放的最大时长
            }
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime(position));
            }
            return position;
        } else {
            if (mPlayerView == null || mDragging) {
                return 0;
            }

            long position;
            if (bindVideo != null && bindVideo.getVideoView() != null) {
                // A position of 0 here means this view has not started reporting, so the bound
                // video's position is shown instead.
                if (mPlayerView.getCurrentPosition() == 0) {
                    position = bindVideo.getVideoView().getCurrentPosition();
                } else {
                    position = mPlayerView.getCurrentPosition();
                }
            } else {
                position = mPlayerView.getCurrentPosition();
            }

            long duration = mPlayerView.getDuration();
            if (mProgress != null && duration > 0) {
                mProgress.setProgress((int) (1000 * position / duration));//进度条按1000等分,提高精度
            }
            if (mEndTime != null) {
                mEndTime.setVisibility(View.VISIBLE);
                mEndTime.setText(stringForTime(duration));//播放的最大时长
            }
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime(position));
            }

            if (mEndTimeFull != null) {
                mEndTimeFull.setVisibility(View.VISIBLE);
                mEndTimeFull.setText(stringForTime(duration));//播放的最大时长
            }
            if (mCurrentTimeFull != null) {
                mCurrentTimeFull.setText(stringForTime(position));
            }
            return position;
        }
    }

    private void setRlFightControl() {
        if (llFsRightControl != null) {
            RelativeLayout.LayoutParams LayoutParams;
            LayoutParams = (RelativeLayout.LayoutParams) llFsRightControl.getLayoutParams();
            LayoutParams.setMargins(0, 0, AppUtils.dp2px(getActivity(), 30), 0);
            llFsRightControl.setLayoutParams(LayoutParams);
        }
    }

    /**
     * Does nothing while the right control bar is hidden. Otherwise the full-play layer is hidden
     * only for vertical video in vertical full mode when not full screen.
     */
    private void setRlFullPlay() {
        if (rl_fs_rightcontrol.getVisibility() == View.GONE) {
            return;
        }
        if (mType.equals("video_video") || mType.equals("video_image")) {
            if (!isFullScreen() && BaseConstants.isVerticalFull) {
                if (isVerticalVideo()) {
                    rl_fullplay.setVisibility(View.GONE);
                } else {
                    rl_fullplay.setVisibility(View.VISIBLE);
                }

            } else if (isFullScreen()) {
                rl_fullplay.setVisibility(View.VISIBLE);
            }
        } else {
            if (BaseConstants.isVerticalFull)
                rl_fullplay.setVisibility(View.VISIBLE);
            else {
                rl_fullplay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The full-screen background is set only for the big player. Outside full screen the normal
     * background is always used.
     */
    private void setRlFullPlayParams() {
        if (isFullScreen()) {//如果是全屏模式---切换背景

            if (mIsBig) {
                rl_fullplay.setBackgroundResource(R.mipmap.verticalvideo_backfull);
            }


        } else {
            rl_fullplay.setBackgroundResource(R.mipmap.verticalvideo_fullbg);
        }
    }

    /**
     * Sets quality on this player, then mirrors the same index and label to the bound fragment
     * when it has a video view.
     */
    private void setmQuality(int qualityIndex, String qualityStr) {
        if (mPlayerView != null) {
            mPlayerView.setCurrentQuality(qualityIndex, true);
            setResolutionText(qualityStr);
            showMediaController();
            if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                getBindVideo().getVideoView().setCurrentQuality(qualityIndex, true);
                getBindVideo().setResolutionText(qualityStr);
            }
        }
    }

    /**
     * Applies a quality choice to this player and to the bound one. When SFP type is "1" the Ali
     * stream URL is picked from mcXmlSectionModel, and any label other than "高清" or "超清" picks LD.
     */
    private void setmQuality_ali(int qualityIndex, String qualityStr, boolean mboolean) {

        Constant.ZoomOp = false;
        if (!smThreeVideoPlayViewVertical.isLessonFullScreen) {

            if (mPlayerView != null) {
                if (smThreeVideoPlayViewVertical.getSFPType().equals("1")) {
                    if (qualityStr.equals("高清")) {
                        mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getSD(), 1);
                    } else if (qualityStr.equals("超清")) {
                        mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getHD(), 1);
                    } else
                        mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getLD(), 1);

                    if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                        if (qualityStr.equals("高清")) {
                            getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getSD(), 1);
                        } else if (qualityStr.equals("超清")) {
                            getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getHD(), 1);
                        } else
                            getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getLD(), 1);

                        getBindVideo().setResolutionText(qualityStr);
                    }

                } else {
                    mPlayerView.setCurrentQuality(qualityIndex, true);
                    if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                        getBindVideo().getVideoView().setCurrentQuality(qualityIndex, true);
                        getBindVideo().setResolutionText(qualityStr);
                    }
                }
            }

        } else {
            if (mPlayerView != null) {

                if (smThreeVideoPlayViewVertical.getSFPType().equals("1")) {
                    if (qualityStr.equals("高清")) {
                        mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getSD(), 1);
                    } else if (qualityStr.equals("超清")) {
                        mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getHD(), 1);
                    } else
                        mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getLD(), 1);

                    if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                        if (qualityStr.equals("高清")) {
                            getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getSD(), 1);
                        } else if (qualityStr.equals("超清")) {
                            getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getHD(), 1);
                        } else
                            getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getLD(), 1);

                        getBindVideo().setResolutionText(qualityStr);
                    }

                } else {
                    mPlayerView.setCurrentQuality(qualityIndex, true);
                    if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                        getBindVideo().getVideoView().setCurrentQuality(qualityIndex, true);
                        getBindVideo().setResolutionText(qualityStr);
                    }
                }

            }

        }
        if (qualityStr.equals("自动") && mPlayerView != null && getBindVideo() != null && getBindVideo().mPlayerView != null)
            showMediaController();
        // If mboolean is true, this fragment's own resolution label is left unchanged.
        if (!mboolean)
            setResolutionText(qualityStr);
    }

    private void showEtBarrageRelease() {
        if (rl_fullplay != null && rl_fullplay.getVisibility() == View.VISIBLE)//弹幕输入框显示时 隐藏播放按钮
            rl_fullplay.setVisibility(View.GONE);

        if (mFrProgress != null && mFrProgress.getVisibility() == View.VISIBLE)//弹幕输入框显示时 隐藏视频进度条
            mFrProgress.setVisibility(View.GONE);

        // Focus has to be allowed and taken before showSoftInput, or the keyboard may not open for
        // this field.
        etBarrageRelease.setFocusable(true);
        etBarrageRelease.setFocusableInTouchMode(true);
        etBarrageRelease.requestFocus();

        InputMethodManager manager = (InputMethodManager) etBarrageRelease.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(etBarrageRelease, 0);

        rlFsBottomControl.setVisibility(View.GONE);
        rl_fs_rightcontrol.setVisibility(View.GONE);

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlBarrageInput.getLayoutParams();
        // 等软键盘弹出后,把输入框抬到键盘上方
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String str = String.valueOf(BaseConstants.keyBroadHeight);
                // The height may print with a fraction. Only the whole part before "." is kept,
                // e.g. "812.0" gives a bottom margin of 812.
                if (str.contains(".")) {
                    String[] heights = str.split("\\.");
                    layoutParams.bottomMargin = Integer.parseInt(heights[0]);
                    rlBarrageInput.setLayoutParams(layoutParams);
                } else {
                    layoutParams.bottomMargin = Integer.parseInt(str);
                    rlBarrageInput.setLayoutParams(layoutParams);
                }
            }
        }, 500);

        rlBarrageInput.setVisibility(View.VISIBLE);

    }

    /**
     * Formats a millisecond time as hours, minutes and seconds, e.g. 3725000 ms gives 3725 s and
     * "01:02:05". Hours do not wrap at 24.
     */
    private String stringForTime(long timeMs) {
        int totalSeconds = (int) timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Clears mFormatBuilder first, so the returned text holds only this time and not the times
        // formatted on earlier calls.
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * When this fragment is neither big nor attached, the notice is dropped.
     */
    public void addNotice(String content, boolean isImportent) {
        if (!mIsBig && !isAdded()) return;

        // The lock notice is shown once only. The static flag is shared by every instance of this
        // fragment.
        if (content.equals("已锁屏")) {
            if (isShowLockNotice)
                return;
            isShowLockNotice = true;
        }
        videoNoticeAdapter.addNotice(new VideoNoticeInfoModel(content, isImportent));
        if (mHandler != null) {
            // Message 5 is sent 5 s after each notice is added, one per notice.
            mHandler.sendEmptyMessageDelayed(5, 5000);
        }

    }

}
