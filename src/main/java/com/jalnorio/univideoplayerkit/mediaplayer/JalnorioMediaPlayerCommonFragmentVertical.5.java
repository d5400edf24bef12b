package com.jalnorio.univideoplayerkit.mediaplayer;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.like.LikeButton;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.ProgressBarView;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.ui.widget.DanmakuView;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.view.SpannableFoldTextView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import java.util.Arrays;
import java.util.List;

public class JalnorioMediaPlayerCommonFragmentVertical extends Fragment implements OrientationHelper.OnOrientationChangeListener, View.OnClickListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {
    /*预防短时间内双击*/
    private static long lastClickTime = 0;//记录用户最后一次的点击时间


    private DanmakuView danmakuView;
    private ImageButton mFullScreen;//全屏按钮
    public FrameLayout mRootView;
    private TextView mTvResolution;//清晰度按钮
    private TextView mTvResolutionFull;//全屏清晰度按钮
    private TextView mTvRatio;//倍速按钮
    private TextView mTvRatioFull;//全屏倍速按钮
    private AnnProgress progressPaint;

    private FrameLayout flPlayNext;//下一集
    private ImageView ivPlayNext;//下一集
    private RelativeLayout rlPlayNext;//下一集
    private TextView tvNext;
    private RelativeLayout rlCompletion;
    protected RelativeLayout rlAllowLearn;

    private RelativeLayout rl_cancel_playnext;
    private RelativeLayout rlBarrage;

    private LinearLayout lin_vertical;
    private FrameLayout mFrProgress;

    private RelativeLayout rlBarrageFull;

    private RelativeLayout mRlSeekRelative;


    private LinearLayout llSeektime;
    private LinearLayout ll_seektime_full;

    private ImageButton mPlayPauseButton;//播放按钮
    private ImageButton mPlayPauseButtonFull;//全屏播放按钮

    private LinearLayout lin_seek;
    private TextView tv_seek_currentTime;
    private TextView tv_seek_totalTime;

    private TextView tv_section_name;
    private RelativeLayout rl_fullplay;
    private ImageButton ibBigplay;
    private TextView mEndTime;//总进度
    private TextView mEndTimeFull;//全屏总进度
    private TextView mCurrentTime;//当前进度
    private TextView mCurrentTimeFull;//全屏当前进度
    private ProgressBar mProgress;//进度条控制中心
    private ProgressBarView progressBarView;//进度条
    protected RelativeLayout rlControl;//Control控制中心
    private RelativeLayout rlFsTopControl;//顶部控制条
    private RelativeLayout rlFsBottomControl;//底部控制条

    private SeekBar.OnSeekBarChangeListener mSeekListener;

    private ImageButton ibFeedback;//反馈按钮
    private ImageButton ibAirplay;
    private ImageButton ibBack;
    private ImageButton ibShowchaper;
    private ImageButton ibSectionChapter;
    private ImageButton ibSectionImage;

    private static RecyclerView rvNotices;//notice公告
    private ImageButton ibComment;//评论
    private TextView tvComment;

    private LikeButton likeButton;//点赞
    private TextView tvLike;

    private RelativeLayout rlBarrageInput;   //键盘软键盘输入框
    private LinearLayout llFsRightControl; //竖版全屏右部控制框
    private LinearLayout llFsRightLikeControl;
    private EditText etBarrage;//弹幕
    private EditText etBarrageFullscreen;//弹幕全屏
    private EditText etBarrageRelease;//弹幕输入框
    public SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;
    private SpannableFoldTextView tvChapter;
    private SpannableFoldTextView tvName;
    private TextView tvFold;
    private boolean tvChapterVisibilityTvFold;
    private boolean canVisibilityTvFold;
    private ImageButton ivSendBarrage;
    private ImageView ivFullReplay;//全屏重播按钮
    private TextView tvFullReplay;
    private ImageView ivFullPrev;//全屏上一集按钮
    private TextView tvFullPrev;//全屏上一集按钮
    private TextView tvFullNext;//全屏下一集按钮
    private RelativeLayout rl_fs_rightcontrol;//全屏右边控制部分
    private RelativeLayout rl_screenshot;
    private ImageView iv_screenshot;
    private RelativeLayout rl_screenshot_text;
    private ImageButton ibLock;
    private ImageButton ibScreenShot;
    private RelativeLayout rl_imageBarrage;
    private ImageButton ibBarrage;

    private RelativeLayout rl_fullscreen_control;

    //键盘监听
    private SoftKeyboardStateHelper helper;
    protected ImageButton ibSignframe;//框图
    private SFPPlayComplete complete;
    private boolean isFullScreen;
    private ImageButton ibBarrageFull;
    private LinearLayout lin_seek_parent;
    private ImageView image_seek;
    private int length;
    boolean containBase;
    boolean containBase_Ali;



    /**
     * The seek bar sits flush with the bottom in fullscreen and in the vertical-full layout.
     * Otherwise it is raised 20 px, a raw pixel value not scaled by density. The layout params
     * must be RelativeLayout ones or the cast fails.
     */
    private void initRlSeekRelativeLayout() {

        RelativeLayout.LayoutParams mRlSeekParams = (RelativeLayout.LayoutParams) mRlSeekRelative.getLayoutParams();
        if (isFullScreen()){
            mRlSeekParams.bottomMargin = 0;
            mRlSeekRelative.setLayoutParams(mRlSeekParams);
        } else {
            if (BaseConstants.isVerticalFull){
                mRlSeekParams.bottomMargin = 0;
                mRlSeekRelative.setLayoutParams(mRlSeekParams);
            }else {
                mRlSeekParams.bottomMargin = 20;
                mRlSeekRelative.setLayoutParams(mRlSeekParams);
            }

        }
    }

    private void initVerticalViews(FrameLayout view) {

        initNoticesLayout(view);

        // rl_control and rl_allowLearn are read from mRootView, not from the passed view, so
        // mRootView must be set before this call.
        rlControl = (RelativeLayout) mRootView.findViewById(R.id.rl_control);
        rlFsTopControl = (RelativeLayout) view.findViewById(R.id.rl_fs_topcontrol);
        ibBack = (ImageButton) view.findViewById(R.id.ib_back);
        tv_section_name = (TextView) view.findViewById(R.id.tv_section_name);
        ibFeedback = (ImageButton) view.findViewById(R.id.ib_feedback);
        ibAirplay = (ImageButton) view.findViewById(R.id.ib_airplay);
        ibShowchaper = (ImageButton) view.findViewById(R.id.ib_showchaper);
        ibSignframe = (ImageButton) view.findViewById(R.id.ib_sign);
        ibSectionChapter = (ImageButton) view.findViewById(R.id.ib_sectionchapter);
        ibSectionImage = (ImageButton) view.findViewById(R.id.ib_sectionimage);
        rl_fs_rightcontrol = (RelativeLayout) view.findViewById(R.id.rl_fs_rightcontrol);
        rl_screenshot = (RelativeLayout) view.findViewById(R.id.rl_screenshot);
        iv_screenshot = (ImageView) view.findViewById(R.id.iv_screenshot);
        rl_screenshot_text = (RelativeLayout) view.findViewById(R.id.rl_screenshot_text);
        llFsRightControl = (LinearLayout) view.findViewById(R.id.ll_fs_rightcontrol);
        ibLock = (ImageButton) view.findViewById(R.id.ib_lock);
        ibScreenShot = (ImageButton) view.findViewById(R.id.ib_screenshot);

        // The screenshot button is found but kept invisible, not gone, so it still reserves its
        // space in the layout.
        ibScreenShot.setVisibility(View.INVISIBLE);
        llFsRightLikeControl = (LinearLayout) view.findViewById(R.id.ll_fs_rightlikecontrol);
        likeButton = (LikeButton) view.findViewById(R.id.likeButton);
        tvLike = (TextView) view.findViewById(R.id.tv_like);
        ibComment = (ImageButton) view.findViewById(R.id.ib_comment);
        tvComment = (TextView) view.findViewById(R.id.tv_comment);
        rvNotices = (RecyclerView) view.findViewById(R.id.rv_notices);
        rlFsBottomControl = (RelativeLayout) view.findViewById(R.id.rl_fs_bottomcontrol);
        tvFold = (TextView) view.findViewById(R.id.tv_fold);
        // Only a "#RRGGBB" theme string is used. Anything else, such as an 8-digit ARGB value,
        // falls back to a fixed green so that parseColor is not handed an unexpected format.
        if (!BaseConstants.THEMECOLOR_STRING.startsWith("#") || BaseConstants.THEMECOLOR_STRING.length() != 7) {
            tvFold.setTextColor(Color.parseColor("#ff4BB250"));
        } else {
            tvFold.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
        }
        tvName = (SpannableFoldTextView) view.findViewById(R.id.tv_name);
        tvName.isThreeVideo(true);
        tvChapter = (SpannableFoldTextView) view.findViewById(R.id.tv_chapter);
        tvChapter.isThreeVideo(true);
        // The fold toggle stays visible while either text is folded. Each listener hides it only
        // if the other text's flag is false. tvChapterVisibilityTvFold and canVisibilityTvFold
        // record the chapter and name state respectively. Visibility changes apply only in the
        // non-fullscreen vertical-full layout.
        tvChapter.setFoldTextCompleteListener(new SpannableFoldTextView.FoldTextComplete() {
            @Override
            public void complete(boolean isfold) {
                if (isfold) {
                    tvChapterVisibilityTvFold = true;
                    if (!isFullScreen() && BaseConstants.isVerticalFull) {
                        tvFold.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!canVisibilityTvFold) {
                        tvChapterVisibilityTvFold = false;
                        if (!isFullScreen() && BaseConstants.isVerticalFull) {
                            tvFold.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        tvName.setFoldTextCompleteListener(new SpannableFoldTextView.FoldTextComplete() {
            @Override
            public void complete(boolean isfold) {
                if (isfold) {
                    canVisibilityTvFold = true;
                    if (!isFullScreen() && BaseConstants.isVerticalFull) {
                        tvFold.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!tvChapterVisibilityTvFold) {
                        canVisibilityTvFold = false;
                        if (!isFullScreen() && BaseConstants.isVerticalFull) {
                            tvFold.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        mRlSeekRelative = (RelativeLayout) view.findViewById(R.id.seek_relative);
        mPlayPauseButton = (ImageButton) view.findViewById(R.id.mediacontroller_play_pause);
        mFullScreen = (ImageButton) view.findViewById(R.id.mediacontroller_fullscreen);
        llSeektime = (LinearLayout) view.findViewById(R.id.ll_seektime);
        mCurrentTime = (TextView) view.findViewById(R.id.mediacontroller_time_current);
        mEndTime = (TextView) view.findViewById(R.id.mediacontroller_time_total);

        mFrProgress = (FrameLayout) view.findViewById(R.id.fr);
        lin_vertical = (LinearLayout) view.findViewById(R.id.lin_ver);
        progressPaint = (AnnProgress) view.findViewById(R.id.progress2);


        // The listener is attached only when the view is a SeekBar, but the max is set for any
        // ProgressBar. Positions are therefore handled on a 0 to 1000 scale, not in milliseconds.
        mProgress = view.findViewById(R.id.mediacontroller_seekbar);
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                // mSeekListener must be assigned before this method runs, or a null listener is
                // installed.
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            mProgress.setMax(1000);
        }


        rl_fullscreen_control = (RelativeLayout) view.findViewById(R.id.rl_fullscreen_control);
        mPlayPauseButtonFull = (ImageButton) view.findViewById(R.id.mediacontroller_play_pause_full);
        ll_seektime_full = (LinearLayout) view.findViewById(R.id.ll_seektime_full);
        mCurrentTimeFull = (TextView) view.findViewById(R.id.mediacontroller_time_current_full);
        mEndTimeFull = (TextView) view.findViewById(R.id.mediacontroller_time_total_full);
        ibBarrageFull = (ImageButton) view.findViewById(R.id.ib_barrage_full);
        rlBarrageFull = (RelativeLayout) view.findViewById(R.id.rl_barrage_full);
        etBarrageFullscreen = (EditText) view.findViewById(R.id.et_barrage_fullscreen);


        // seek_relative is looked up again from mRootView right before its margin is adjusted, so
        // initRlSeekRelativeLayout works on the root's view.
        mRlSeekRelative = (RelativeLayout) mRootView.findViewById(R.id.seek_relative);
        initRlSeekRelativeLayout();
        mTvRatioFull = (TextView) view.findViewById(R.id.tv_ratio_full);
        mTvResolutionFull = (TextView) view.findViewById(R.id.tv_resolution_full);
        mTvResolution = (TextView) view.findViewById(R.id.tv_resolution);
        mTvRatio = (TextView) view.findViewById(R.id.tv_ratio);

        // Initial labels show normal speed and the "流畅" quality until the actual values are known.
        mTvRatio.setText("1.0X");
        mTvRatioFull.setText("1.0X");
        mTvResolution.setText("流畅");
        mTvResolutionFull.setText("流畅");

        rlBarrage = (RelativeLayout) view.findViewById(R.id.rl_barrage);
        etBarrage = (EditText) view.findViewById(R.id.et_barrage);
        etBarrage.setOnClickListener(this);
        etBarrageFullscreen.setOnClickListener(this);
        // Focus changes in either inline barrage field switch to the release input, whether focus
        // is gained or lost.
        etBarrageFullscreen.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showEtBarrageRelease();
            }
        });

        etBarrage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showEtBarrageRelease();
            }
        });

        rl_imageBarrage = (RelativeLayout) view.findViewById(R.id.rl_imagebarrage);
        ibBarrage = (ImageButton) view.findViewById(R.id.ib_barrage);
        rlBarrageInput = (RelativeLayout) view.findViewById(R.id.rl_barrage_input);
        // Keyboard show and hide events are tracked on the barrage input container and reported to
        // this fragment.
        helper = new SoftKeyboardStateHelper(rlBarrageInput);
        helper.addSoftKeyboardStateListener(this);
        etBarrageRelease = (EditText) view.findViewById(R.id.et_barrage_release);
        ivSendBarrage = (ImageButton) view.findViewById(R.id.iv_send_barrage);
        // The send icon resource name is built from the theme color without its "#". For example,
        // "#4BB250" looks up "verticalvideo_sendbarrage_4BB250" in mipmap, so each theme color
        // needs a matching drawable.
        ivSendBarrage.setBackgroundResource(AppUtils.getResourcesId(BaseConstants.mainActivity, "verticalvideo_sendbarrage_" + BaseConstants.THEMECOLOR_STRING.replace("#", ""), "mipmap"));
        danmakuView = (DanmakuView) view.findViewById(R.id.barrageView);
        rl_fullplay = (RelativeLayout) view.findViewById(R.id.rl_fullplay);
        ibBigplay = (ImageButton) view.findViewById(R.id.ib_bigplay);
        ibBigplay.setVisibility(View.GONE);
        rlCompletion = view.findViewById(R.id.rl_completion);
        ivFullReplay = view.findViewById(R.id.iv_full_replay);
        tvFullReplay = view.findViewById(R.id.tv_full_replay);
        ivFullPrev = view.findViewById(R.id.iv_full_prev);
        tvFullPrev = view.findViewById(R.id.tv_full_prev);
        flPlayNext = (FrameLayout) view.findViewById(R.id.fl_playnext);
        progressBarView = (ProgressBarView) view.findViewById(R.id.circularProgressBar);
        ivPlayNext = (ImageView) view.findViewById(R.id.iv_playnext);
        rlPlayNext = (RelativeLayout) view.findViewById(R.id.rl_playnext);
        tvNext = (TextView) view.findViewById(R.id.tv_next);
        rl_cancel_playnext = (RelativeLayout) view.findViewById(R.id.rl_cancelplaynext);
        tvFullNext = (TextView) view.findViewById(R.id.tv_full_next);

        lin_seek_parent = (LinearLayout) view.findViewById(R.id.lin_seek_parent);
        image_seek = (ImageView) view.findViewById(R.id.image_seek);
        lin_seek = (LinearLayout) view.findViewById(R.id.lin_seek);
        tv_seek_currentTime = (TextView) view.findViewById(R.id.seek_currenttime);
        tv_seek_totalTime = (TextView) view.findViewById(R.id.seek_totaltime);

        //正文权限
        rlAllowLearn = (RelativeLayout) mRootView.findViewById(R.id.rl_allowLearn);
        // Listeners are attached last, after every view they reference has been looked up.
        initClickListener();
        initOnClickListener();

    }

    /**
     * Returns true when this call comes less than 1000 ms after the previous one. The timestamp is
     * updated on every call, including fast ones, so repeated taps keep extending the window.
     * lastClickTime is static, so the window is shared by all instances.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = true;
        // 两次点击间隔小于1秒视为快速点击
        if (time - lastClickTime < 1000L) {
            flag = false;
        }
        lastClickTime = time;
        return !flag;
    }

    /**
     * Decides portrait orientation from width/height below 1.0. A zero width gives 0 and 0/0 gives
     * NaN, and both count as not vertical. When getSFPType() is not "1", the ratio is consulted
     * only if both sizes report -1, and that ratio is 1.0, so this branch returns false.
     */
    private boolean isVerticalVideo() {
        float v;
        if (smThreeVideoPlayViewVertical != null) {
            // equals is called on getSFPType(), so it must not return null here.
            if (smThreeVideoPlayViewVertical.getSFPType().equals("1")) {
                v = getVideoWidth() / (float) getVideoHeight();
                if (v == 0 || Double.isNaN(v)) {
                    return false;
                } else {
                    return v < 1.0F ? true : false;
                }
            } else {
                if (getVideoWidth() == -1 && getVideoHeight() == -1) {
                    v = getVideoWidth() / (float) getVideoHeight();
                    if (v == 0 || Double.isNaN(v)) {
                        return false;
                    } else {
                        return v < 1.0F ? true : false;
                    }
                } else {
                    return false;
                }
            }
        } else {
            v = getVideoWidth() / (float) getVideoHeight();
            if (v == 0 || Double.isNaN(v)) {
                return false;
            } else {
                return v < 1.0F ? true : false;
            }
        }
    }

    /**
     * Turns a raw stream name into the display label. The branch order matters: the "240P"/"144P"
     * and "480P"/"360P" checks come before the containBase rule, so those names keep their labels.
     * Any other non-"原画" name, including "720P", becomes "高清" when no "超清" label is in the list.
     * It returns null for names no branch covers.
     */
    private String matchResult(List<String> list, String qualityname) {
        String result = null;
        if (TextUtils.equals("240P", qualityname) || TextUtils.equals("144P", qualityname)) {
            result = "流畅";
        } else if (TextUtils.equals("480P", qualityname) || TextUtils.equals("360P", qualityname)) {
            result = "高清";
        } else if (!list.contains("超清") && containBase && !TextUtils.equals("原画", qualityname)) {
            result = "高清";
        } else if (TextUtils.equals("720P", qualityname)) {
            result = "超清";
        } else if (containBase && TextUtils.equals("原画", qualityname)) {
            result = "超清";
        }
        return result;
    }

    /**
     * Maps a displayed quality label back to an index into qualityNames, the raw stream names. The
     * result is always a valid index only when qualityNames is non-empty. An empty array still
     * returns 0, which the caller must not use to index it.
     */
    private int matchResult1(List<String> list, String qualityname, String[] qualityNames) {
        int index = 0;
        String result = null;
        if (TextUtils.equals("流畅", qualityname)) {//流畅
            if (Arrays.asList(qualityNames).contains("240P")) {
                result = "240P";
            } else if (Arrays.asList(qualityNames).contains("144P")) {
                result = "144P";
            }
        } else if (TextUtils.equals("高清", qualityname)) {
            // When the list has no "超清" but a base stream exists, "高清" stands for the "原画" stream.
            // This mirrors matchResult, which labels non-"原画" names as "高清" in the same case, so
            // both directions must change together.
            if (!list.contains("超清") && containBase) {
                result = "原画";
            } else if (Arrays.asList(qualityNames).contains("480P")) {
                result = "480P";
            } else if (Arrays.asList(qualityNames).contains("360P")) {
                result = "360P";
            }
        } else if (TextUtils.equals("超清", qualityname)) {
            // With containBase_Ali set, "超清" always selects "原画" even if a "720P" entry exists.
            if (!containBase_Ali) {
                if (Arrays.asList(qualityNames).contains("720P")) {
                    result = "720P";
                }
            } else {
                result = "原画";
            }
        }

        // The loop keeps the last index whose name equals the chosen quality, and stays at 0 when
        // nothing matches or when the result is null. Index 0 is therefore the fallback, so
        // reordering qualityNames changes which stream a failed match plays.
        for (int i = 0; i < qualityNames.length; i++) {
            if (TextUtils.equals(result, qualityNames[i])) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Variant for sources whose stream names are already the display labels. The result starts as
     * "流畅" but every branch reassigns it, and an unknown label becomes null and so falls back to
     * index 0.
     */
    private int matchResult1_ali(List<String> list, String qualityname, String[] qualityNames) {
        int index = 0;
        String result = "流畅";
        if (TextUtils.equals("流畅", qualityname)) {//流畅
            if (Arrays.asList(qualityNames).contains("流畅") || Arrays.asList(qualityNames).contains("流畅")) {
                result = "流畅";
            } else {
                result = null;
            }
        } else if (TextUtils.equals("高清", qualityname)) {
            // Keeps the same rule as matchResult1: without a "超清" label and with a base stream,
            // "高清" is served by the "超清" entry.
            if (!list.contains("超清") && containBase) {
                result = "超清";
            } else {
                if (Arrays.asList(qualityNames).contains("高清") || Arrays.asList(qualityNames).contains("高清")) {
                    result = "高清";
                } else {
                    result = null;
                }
            }
        } else if (TextUtils.equals("超清", qualityname)) {
            if (containBase_Ali || Arrays.asList(qualityNames).contains("超清")) {
                result = "超清";
            } else {
                result = null;
            }
        } else {
            result = null;
        }

        // Same fallback rule as matchResult1: the last equal entry wins, and a null result leaves
        // index 0. For example, asking for "超清" with containBase_Ali false and no "超清" entry in
        // qualityNames yields 0.
        for (int i = 0; i < qualityNames.length; i++) {
            if (TextUtils.equals(result, qualityNames[i])) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Label mapping for the JSON source. Unlike matchResult, it ignores containBase, keeps "原画" as
     * its own label and treats "音频" as "流畅". Unmatched names give null.
     */
    private String matchResultJson(List<String> list, String qualityname) {
        String result = null;
        if (TextUtils.equals("240P", qualityname) || TextUtils.equals("144P", qualityname) || TextUtils.equals("音频", qualityname)) {
            result = "流畅";
        } else if (TextUtils.equals("480P", qualityname) || TextUtils.equals("360P", qualityname)) {
            result = "高清";
        } else if (TextUtils.equals("720P", qualityname)) {
            result = "超清";
        } else if (TextUtils.equals("原画", qualityname)) {
            result = "原画";
        }

        return result;
    }
}
