package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.OSViewHolder;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.RecyclerAdapter;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.constant.ChapterGroupModel;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.zaldevo.base.utils.DensityUtil;
import com.zaldevo.imooc.logic.utils.DisplayUtil;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

/**
 * 可传JSON的播放器fragment
 */
public class JalnorioJsonPlayPlayerFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener, JalnorioMediaPlayer.Listener, View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {
    /**
     * Stored only; none of the code here reads it.
     */
    private BigVideoPlayViewVertical mBigVideoPlayerView;//从外部传递的播放view
    public JalnorioVideoRecordListener videoRecordListener;//回调记录接口
    public CallPosition callPosition;//回调章节接口
    public ClickPip clickPip;//回调画中画接口
    private View.OnTouchListener mOnTouchListener;//音频椭圆图的触摸监听
    private boolean mIsOpenBarrage = true;
    private static boolean screenIsLock = false;
    private WindowManager.LayoutParams layoutParams;
    protected StringBuilder mFormatBuilder;
    protected Formatter mFormatter;
    protected ImageButton mFullScreen;
    protected PlayerHandler mHandler;
    protected JalnorioMediaPlayer mPlayer;
    private int mOrientation;
    boolean isShowSpeed_new;

    public interface JalnorioVideoRecordListener {
        void saveRecord();
    }

    public interface CallPosition {
        void call_position(int position);//回调选择章节
    }

    public interface ClickPip {
        void clickPip();
    }

    public void setVerticalVideoView() {
        // In full screen, only the barrage view and the chapter click layout are updated. The
        // vertical full and normal branches below are skipped, and the margins they set are left
        // as they were.
        if (isFullScreen_()) {
            if (danmakuView != null) {
                danmakuView.setVisibility(View.VISIBLE);
            }
            setFullChapterClickToChangeLayout();
        } else {
            if (BaseConstants.isVerticalFull) {//ui是否满屏
                tv_section_name.setVisibility(View.GONE);
                likeButton.setVisibility(View.VISIBLE);
                ibComment.setVisibility(View.VISIBLE);
                tvComment.setVisibility(View.VISIBLE);
                rlFsTopControl.setVisibility(View.VISIBLE);
                rl_fs_rightcontrol.setVisibility(View.VISIBLE);
                rlFsBottomControl.setVisibility(View.VISIBLE);
                mTvRatio.setVisibility(View.VISIBLE);
                rlBarrage.setVisibility(View.VISIBLE);
                mFullScreen.setVisibility(View.INVISIBLE);
                mPlayPauseButton.setVisibility(View.GONE);
                tvName.setCustomVisibility(View.VISIBLE);
                tvChapter.setCustomVisibility(View.VISIBLE);
                ibShowchaper.setVisibility(View.VISIBLE);
                if (BaseConstants.signStatus) {
                    ibSignframe.setVisibility(View.VISIBLE);
                } else {
                    ibSignframe.setVisibility(View.GONE);
                }
                if (danmakuView != null) {
                    if (mIsOpenBarrage) {
                        danmakuView.setVisibility(View.VISIBLE);
                    } else {
                        danmakuView.setVisibility(View.GONE);
                    }
                }
                setRlFullPlay();
                ibScreenShot.setVisibility(View.GONE);
                // mType must be non-null here, since equals is called on it. Any type other than
                // "video" is laid out as audio: the ratio label is aligned to the right and the
                // ellipse gets the touch listener.
                if (mType.equals("video")) {
                    mTvResolution.setVisibility(View.VISIBLE);
                } else {
                    mTvResolution.setVisibility(View.GONE);
                    //非视频播放类型(音频类型)的布局适配
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mTvRatio.getLayoutParams();
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mTvRatio.setLayoutParams(layoutParams2);
                    if (ivAudioEllipse != null) {
                        ivAudioEllipse.setOnTouchListener(mOnTouchListener);
                    }
                }
                if (BaseConstants.isTryWatch && !BaseConstants.userStatus) {//试看资源
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_tryWatch.getLayoutParams();
                    // This branch runs only when isFullScreen_() was false above, so this check
                    // and the one at 130 are not true at this point, and the 200 dp and 230 dp
                    // margins apply.
                    if (isFullScreen_()) {
                        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 80));
                    } else {
                        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 200));
                    }
                    rl_tryWatch.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams rlNotices_layoutParams = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
                    if (isFullScreen_()) {
                        rlNotices_layoutParams.setMargins(4, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 120));
                    } else {
                        rlNotices_layoutParams.setMargins(4, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 230));
                    }
                    rlNotices.setLayoutParams(rlNotices_layoutParams);
                } else {
                    rl_tryWatch.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
                    if (isFullScreen_()) {
                        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 120));
                    } else {
                        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 220));
                    }
                    rlNotices.setLayoutParams(layoutParams);
                }
                if (danmakuView != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) danmakuView.getLayoutParams();
                    layoutParams.setMargins(0, DensityUtil.dip2px(BaseConstants.mainActivity, 100), 0, 0);
                    danmakuView.setLayoutParams(layoutParams);
                }
                if (canVisibilityTvFold) {
                    tvFold.setVisibility(View.VISIBLE);
                }
                if (mHandler != null) {
                    // Message 8 is posted 500 ms later only in the vertical full layout; without a
                    // handler, that follow-up is skipped.
                    mHandler.sendEmptyMessageDelayed(8, 500);
                }
            } else {
                tv_section_name.setVisibility(View.GONE);
                mFullScreen.setVisibility(View.VISIBLE);
                rl_fs_rightcontrol.setVisibility(View.GONE);
                mTvResolution.setVisibility(View.GONE);
                mTvRatio.setVisibility(View.GONE);
                rlBarrage.setVisibility(View.GONE);
                tvName.setCustomVisibility(View.INVISIBLE);
                tvChapter.setCustomVisibility(View.INVISIBLE);
                mPlayPauseButton.setVisibility(View.VISIBLE);
                ibShowchaper.setVisibility(View.GONE);
                ibSignframe.setVisibility(View.GONE);
                rl_fullscreen_control.setVisibility(View.GONE);//展开底部控制隐藏
                rl_fullplay.setVisibility(View.GONE);//展开栏隐藏
                tvFold.setVisibility(View.GONE);
                // Collapsing resets the fold label to "展开" so that the next expand starts from the
                // folded state.
                tvFold.setText("展开");
                tvName.setNormalStatus();
                tvChapter.setNormalStatus();
                if (danmakuView != null) {
                    danmakuView.setVisibility(View.GONE);
                }
                llSeektime.setVisibility(View.VISIBLE);
                if (BaseConstants.isTryWatch && !BaseConstants.userStatus) {//试看资源
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_tryWatch.getLayoutParams();
                    layoutParams.setMargins(4, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 40));
                    rl_tryWatch.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
                    layoutParams1.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 75));
                    rlNotices.setLayoutParams(layoutParams1);
                } else {
                    rl_tryWatch.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 50));
                    rlNotices.setLayoutParams(layoutParams);
                }
                if (danmakuView != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) danmakuView.getLayoutParams();
                    layoutParams.setMargins(0, DensityUtil.dip2px(BaseConstants.mainActivity, 70), 0, 0);
                    danmakuView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * 外部传递播放view
     *
     * @param videoPlayView
     */
    public void setVideoPlayerView(BigVideoPlayViewVertical videoPlayView, boolean isScreen) {
        this.mBigVideoPlayerView = videoPlayView;
        // The flag is static in BaseConstants, so it also changes the layout choice for any other
        // player that reads it. It has to be set before setVerticalVideoView, which branches on
        // it.
        BaseConstants.isVerticalFull = isScreen;
        setVerticalVideoView();
        hideMediaController();
        setLlSeektimeParams();
    }

    public void setVideoRecordListener(JalnorioVideoRecordListener videoRecordListener) {
        this.videoRecordListener = videoRecordListener;
    }

    /**
     * 全屏状态下弹出章节列表
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void showChapterPopWindow() {
        View chapter_view = View.inflate(getActivity(), R.layout.chapter_menu, null);
        TextView tv_coursename = (TextView) chapter_view.findViewById(R.id.coursename);
        chapter_view.setBackgroundColor(Color.parseColor("#E6040404"));
        recyclerView_chapter = (RecyclerView) chapter_view.findViewById(R.id.chapter_list_menu);
        mobileOSes = new ArrayList<>();
        setData();
        if (mVerticalVideoDirectoryModel != null) {
            tv_coursename.setText(mVerticalVideoDirectoryModel.getItemName());
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView_chapter.setLayoutManager(layoutManager);
        adapter = new RecyclerAdapter(getActivity(), mobileOSes);
        BaseConstants.chapterGroupOpenList = new ArrayList<>();
        for (int i = 0; i < mobileOSes.size(); i++) {
            List<VerticalVideoItemModel> modelList = mobileOSes.get(i).getItems();
            for (int j = 0; j < modelList.size(); j++) {
                VerticalVideoItemModel verticalVideoItemModel = modelList.get(j);
                // Only the first matching item per group schedules the expand, because break
                // leaves the inner loop. The outer loop keeps going, so a matching id in several
                // groups schedules several delayed runs.
                if (verticalVideoItemModel.getItemId().equals(BaseConstants.currentItemId)) {
                    final int finalI = i;
                    // The view holders exist only after the RecyclerView has bound its rows, so
                    // the expand step waits 500 ms. The size check covers the case where nothing
                    // was bound yet; in that case the current group simply stays closed.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (adapter.getOsViewHolders() != null && adapter.getOsViewHolders().size() > 0) {
                                ((OSViewHolder) adapter.getOsViewHolders().get(verticalVideoItemModel.getGroupPosition())).collapse();
                                // The open-group list is rebuilt empty on every popup, so this
                                // entry only describes the current popup.
                                BaseConstants.chapterGroupOpenList.add(new ChapterGroupModel(mobileOSes.get(finalI).getTitle(), true, true));
                                adapter.onGroupClick(verticalVideoItemModel.getGroupPosition());
                            }
                        }
                    }, 500);
                    break;
                }
            }
        }
        adapter.setCallBackPosition(new RecyclerAdapter.CallBackPosition() {
            @Override
            public void position(int position) {
                // The popup is dismissed before the position is passed on, so the chapter list is
                // closed by the time the listener switches content.
                if (chapter_popwindow != null) {
                    chapter_popwindow.dismiss();
                    chapter_popwindow = null;
                }
                if (callPosition != null) {
                    callPosition.call_position(position);
                }
            }
        });
        recyclerView_chapter.setAdapter(adapter);
        int Width = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
        chapter_popwindow = new PopupWindow(chapter_view, Width, ViewGroup.LayoutParams.MATCH_PARENT);
        chapter_popwindow.setClippingEnabled(false);
        chapter_popwindow.setOutsideTouchable(true);
        chapter_popwindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        // A background drawable is needed here; as the existing comment says, touches outside the
        // window do nothing without it.
        chapter_popwindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));//不设置点击PopupWindow外部部分时候没反应
        if (isFullScreen_()) {//全屏
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv_coursename.getLayoutParams();
            linearParams.topMargin = DisplayUtil.dip2px(BaseConstants.mainActivity, 5f);

            tv_coursename.setLayoutParams(linearParams);
        } else {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv_coursename.getLayoutParams();
            if (com.jalnorio.webkit.unimainframekit.utils.AppUtils.isNavigationBarExist(BaseConstants.mainActivity)) {
                // Without the full-screen flag, the title is pushed down by the notch height plus
                // the navigation bar height when a navigation bar exists, and by the notch height
                // alone otherwise.
                linearParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity) + com.jalnorio.webkit.unimainframekit.utils.AppUtils.getBottomBarHeight(BaseConstants.mainActivity);
                tv_coursename.setLayoutParams(linearParams);
            } else {
                linearParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
                tv_coursename.setLayoutParams(linearParams);
            }
        }
        // 决定弹出窗口在屏幕中每个元素的位置
        if (com.jalnorio.webkit.unimainframekit.utils.AppUtils.isNavigationBarExist(BaseConstants.mainActivity)) {
            if (isFullScreen_()) {
                //全屏模式下，有底部导航栏
                chapter_popwindow.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null),
                        Gravity.RIGHT | Gravity.TOP, com.jalnorio.webkit.unimainframekit.utils.AppUtils.getBottomBarHeight(BaseConstants.mainActivity), 0);//有底部导航栏
            } else {
                chapter_popwindow.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null),
                        Gravity.RIGHT | Gravity.TOP, 0, -com.jalnorio.webkit.unimainframekit.utils.AppUtils.getBottomBarHeight(BaseConstants.mainActivity));//有底部导航栏
            }
        } else {
            if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity) && isFullScreen_()) {
                //全屏模式下，有刘海屏
                if (mOrientation == 90) {
                    chapter_popwindow.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null),
                            Gravity.RIGHT | Gravity.TOP, AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity), 0);
                } else {
                    chapter_popwindow.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null),
                            Gravity.RIGHT | Gravity.TOP, 0, 0);
                }
            } else {
                chapter_popwindow.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null),
                        Gravity.RIGHT | Gravity.TOP, 0, 0);//没有底部导航栏
            }
        }

        // Focus is set after showAtLocation, so it applies only to this shown instance.
        chapter_popwindow.setFocusable(true);
        isShowSpeed_new = true;
        chapter_popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // The chapter list fields are cleared on dismiss, so the next call must rebuild them.
            // This method always does that, so it can be called again after any dismiss.
            @Override
            public void onDismiss() {
                recyclerView_chapter = null;
                mobileOSes = null;
                adapter = null;
                isShowSpeed_new = false;
            }
        });

    }

    /**
     * 显示视频播放完成后的播放按钮和控制器
     */
    public void showCompleteProgressUI() {
        if (BaseConstants.isDirectoryFail) {//没有目录数据
            return;
        }
        if (BaseConstants.isShowCommentPopup) {//有评论数据
            if (likeStatus != null) {
                likeStatus.closeComment();
            }
            BaseConstants.isShowCommentPopup = false;
        }
        if (videoNoticeAdapter != null) {
            videoNoticeAdapter.removeAllNotice();
        }
        if (danmakuView != null) {
            danmakuView.pause();
        }
        // This flag is set even when the last item takes the handler path, so code reading it
        // cannot tell which branch ran.
        BaseConstants.isShowCompletionProgress = true;
        // A next item exists only while viewPagerPosition is below viewPagerVideoSize - 1. On the
        // last item, message 10 goes to the handler after 100 ms and the next-play countdown is
        // not shown. If mHandler is null, nothing further happens.
        if (BaseConstants.viewPagerPosition < BaseConstants.viewPagerVideoSize - 1) {
            setCompleteProgressUI();
            ivPlayNext.setImageResource(R.mipmap.playnext);
            FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) ivPlayNext.getLayoutParams();
            frameLayout.width = AppUtils.dp2px(BaseConstants.mainActivity, 31);
            frameLayout.height = AppUtils.dp2px(BaseConstants.mainActivity, 27);
            ivPlayNext.setLayoutParams(frameLayout);
            initCircleProgress();
        } else {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(10, 100);
            }
        }
    }

    /**
     * 显示播放控制器
     */
    public void showMediaController() {
        // The picture-in-picture callback runs before the isInPip check, so it fires on every
        // call, including while already in picture-in-picture.
        if (clickPip != null)
            clickPip.clickPip();
        if (BaseConstants.isInPip) {//画中画模式下不做任何处理
            return;
        }
        // When the screen is locked, the controller is not shown; instead the lock icon is hidden
        // and message 3 is posted after 5000 ms. screenIsLock is static, so the lock state is
        // shared across all instances of this fragment.
        if (!screenIsLock) {
            showMediaController(5000);
        } else {
            if (mLock_screen != null) {
                mLock_screen.setVisibility(View.GONE);
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(3, 5000);
                }
            }
        }
    }

    public void stop() {
        if (mPlayer != null) {
            //立即停止播放
            mPlayer.stop();
            // The loading view is touched only when a player exists, so mLoadingView has to be set
            // by the time mPlayer is.
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取时间字符串
     */
    public String stringForTime(long timeMs) {
        // Casting to int happens before the division, so timeMs is cut to int first; values above
        // Integer.MAX_VALUE (about 24.8 days) wrap before being split. Example: 3,725,000 ms gives
        // 3725 s, which formats as 01:02:05.
        int totalSeconds = (int) timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // mFormatter writes into mFormatBuilder, so the builder is cleared first; without this
        // each call would append to the previous time string. Both fields must be set before the
        // first call.
        mFormatBuilder.setLength(0);
        // Hours are not wrapped at 24, so 90,000 s prints as 25:00:00.
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * 是否显示背景图
     */
    public void updateBackGroundView() {
        // Both branches hide the background view, so it ends up GONE whatever the player state.
        if (mBackGroundView != null) {
            if (mPlayer != null && (mPlayer.getVideoWidth() <= 0 || mPlayer.getVideoHeight() <= 0
                    || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Idle
                    || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing)) {
                mBackGroundView.setVisibility(View.GONE);
            } else {
                mBackGroundView.setVisibility(View.GONE);
            }
        }
    }

}
