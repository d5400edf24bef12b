package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.aliyun.player.AliPlayer;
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
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.zaldevo.imooc.logic.utils.DisplayUtil;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

// This file is one section of a larger class, covering the chapter menu, playback
// controls, and related UI state. The members below live in other sections and are
// used by the code here:
//   private void initCircleProgress()
//   private void pauseForBusiness()
//   private void setCompleteProgressUI()
//   private void setData()
//   public long setProgress_()
//   protected void setRlFullPlay()
//   private static class PlayerHandler extends Handler
//   public interface CallPosition
public class AliFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener,
        View.OnClickListener, MCTimeInterface, SaveRecordInterface,
        OrientationHelper.OnOrientationChangeListener,
        TCInputTextMsgDialog.OnTextSendListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {
    class rootViewAd implements View.OnTouchListener {
        rootViewAd(AliFragmentVertical fragment) {
        }

        @Override
        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        public boolean onTouch(View v, MotionEvent event) {
            // In picture-in-picture this returns false so the touch is not consumed here; in every
            // other case the touch is consumed.
            if (BaseConstants.isInPip) {
                return false;
            }
            if (mPlayer != null && BaseConstants.isShowCommentPopup) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Only a press in the upper 70% of the screen closes the comment panel. On a
                    // 2000 px tall display that means y < 1400; presses lower down fall on the
                    // panel itself.
                    if ((int) event.getY() < (int) (getResources().getDisplayMetrics().heightPixels * 0.7)) {
                        likeStatus.closeComment();
                        BaseConstants.isShowCommentPopup = false;
                    }
                }
            }
            return true;
        }
    }
    protected StringBuilder mFormatBuilder;
    protected Formatter mFormatter;
    private static boolean screenIsLock = false;
    /*正在播放  暂停  还是空闲播放状态*/
    public int mPlayerState = 0;
    protected boolean mPaused = false;
    protected AliPlayer mPlayer;
    protected PlayerHandler mHandler;
    private int mOrientation;
    public ClickPip clickPip;
    private final AutomaticPipPlaybackState automaticPipPlaybackState = new AutomaticPipPlaybackState();

    public interface ClickPip {
        void clickPip();
    }


    AliPlayComplete complete;

    public CallPosition callPosition;

    public interface CallPositionRush {
        void call_positionRush(int position);

    }

    public CallPositionRush callPositionRush;

    public void setCallPosition(CallPositionRush callPositionRush) {
        this.callPositionRush = callPositionRush;
    }

    boolean isShowSpeed_new = false;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void showChapterPopWindow() {
        View ChapterPopView = View.inflate(getActivity(), R.layout.chapter_menu, null);
        TextView coursename = ChapterPopView.findViewById(R.id.coursename);
        ChapterPopView.setBackgroundColor(Color.parseColor("#90000000"));
        recyclerView_chapter = ChapterPopView.findViewById(R.id.chapter_list_menu);
        //  数据源
        mobileOSes = new ArrayList<>();
        //数据填充
        setData();
        if (mVerticalVideoDirectoryModel != null) {
            coursename.setText(mVerticalVideoDirectoryModel.getItemName());
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        //RecyclerView垂直放置
        recyclerView_chapter.setLayoutManager(linearLayoutManager);
        //设置适配器
        adapter = new RecyclerAdapter(getActivity(), mobileOSes);
        // The open-group record is rebuilt on every show, so it only reflects groups opened by
        // this popup instance.
        BaseConstants.chapterGroupOpenList = new ArrayList<>();


        // The inner break stops at the first match within a group, but the outer loop keeps going,
        // so a current item id found in several groups schedules one expand per group.
        for (int i = 0; i < mobileOSes.size(); i++) {
            List<VerticalVideoItemModel> items = mobileOSes.get(i).getItems();
            for (int j = 0; j < items.size(); j++) {
                VerticalVideoItemModel verticalVideoItemModel = items.get(j);
                if (verticalVideoItemModel.getItemId().equals(BaseConstants.currentItemId)) {
                    int finalI = i;
                    // The delay gives the adapter time to create its group view holders; the
                    // holder list is checked again when the task runs because the popup may have
                    // been dismissed by then, which nulls adapter.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null && adapter.getOsViewHolders() != null && adapter.getOsViewHolders().size() > 0) {
                                //模拟点击关闭动画后展开
                                ((OSViewHolder) adapter.getOsViewHolders().get(verticalVideoItemModel.getGroupPosition())).collapse();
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
                if (callPosition != null) {
                    // The popup is dismissed before the position is reported, and its dismiss
                    // listener clears recyclerView_chapter, mobileOSes and adapter. Nothing
                    // happens at all when callPosition is unset.
                    if (chapter_popwindow != null) {
                        chapter_popwindow.dismiss();
                        chapter_popwindow = null;
                    }
                    callPosition.call_position(position);
                }
            }
        });
        recyclerView_chapter.setAdapter(adapter);
        int width = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
        chapter_popwindow = new PopupWindow(ChapterPopView, width, ViewGroup.LayoutParams.MATCH_PARENT);
        chapter_popwindow.setClippingEnabled(false);
        chapter_popwindow.setOutsideTouchable(true);
        chapter_popwindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        chapter_popwindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));


        // In full screen the title only gets a small fixed gap. Otherwise it is pushed below the
        // notch, plus the navigation bar height when a navigation bar exists.
        if (isFullScreen_()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coursename.getLayoutParams();//取控件textView当前的布局参数
            // Fixed 5 dp gap in full screen.
            layoutParams.topMargin = DisplayUtil.dip2px(BaseConstants.mainActivity, 5);
            coursename.setLayoutParams(layoutParams);// 使设置好的布局参数应用到控件textView
        } else {

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coursename.getLayoutParams();//取控件textView当前的布局参数
            //是否有虚拟按键
            if (com.jalnorio.webkit.unimainframekit.utils.AppUtils.isNavigationBarExist(BaseConstants.mainActivity)) {
                layoutParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity) + com.jalnorio.webkit.unimainframekit.utils.AppUtils.getBottomBarHeight(BaseConstants.mainActivity);
                coursename.setLayoutParams(layoutParams);// 使设置好的布局参数应用到控件textView
            } else {
                layoutParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
                coursename.setLayoutParams(layoutParams);// 使设置好的布局参数应用到控件textView
            }
        }


        //是否有虚拟按键
        if (com.jalnorio.webkit.unimainframekit.utils.AppUtils.isNavigationBarExist(BaseConstants.mainActivity)) {
            //是否全屏
            if (isFullScreen_()) {
                View leftView = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                // With a navigation bar in full screen, the bar is on the side, so the popup is
                // shifted in from the right edge by its height. When not full screen, the popup is
                // moved up by the same amount.
                chapter_popwindow.showAtLocation(leftView, Gravity.RIGHT | Gravity.TOP, com.jalnorio.webkit.unimainframekit.utils.AppUtils.getBottomBarHeight(BaseConstants.mainActivity), 0);
            } else {
                View leftView = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                chapter_popwindow.showAtLocation(leftView, Gravity.RIGHT | Gravity.TOP, 0, -com.jalnorio.webkit.unimainframekit.utils.AppUtils.getBottomBarHeight(BaseConstants.mainActivity));
            }

        } else {
            if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity) && isFullScreen_()) {
                // On a notched screen in full screen, only orientation 90 shifts the popup away
                // from the right edge by the notch height; other orientations keep it at the edge.
                if (mOrientation == 90) {
                    View leftView = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                    chapter_popwindow.showAtLocation(leftView, Gravity.RIGHT | Gravity.TOP, AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity), 0);
                } else {
                    View leftView = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                    chapter_popwindow.showAtLocation(leftView, Gravity.RIGHT | Gravity.TOP, 0, 0);
                }
            } else {
                View leftView = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                chapter_popwindow.showAtLocation(leftView, Gravity.RIGHT | Gravity.TOP, 0, 0);
            }
        }
        chapter_popwindow.setFocusable(true);
        // This flag stays true while the chapter popup is showing and is cleared by the dismiss
        // listener.
        isShowSpeed_new = true;
        chapter_popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                recyclerView_chapter = null;
                mobileOSes = null;
                adapter = null;
                isShowSpeed_new = false;

            }
        });
    }

    public void showCompleteProgressUI() {
        // Nothing is shown while the directory failed to load.
        if (BaseConstants.isDirectoryFail) {
            return;
        }
        if (BaseConstants.isShowCommentPopup) {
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


        // This flag is set before the branch, so start() re-creates the circle progress whenever
        // the completion UI is active.
        BaseConstants.isShowCompletionProgress = true;
        //如果不是最后一集
        if (BaseConstants.viewPagerPosition < BaseConstants.viewPagerVideoSize - 1) {
            setCompleteProgressUI();
            //自动播放下一个
            ivPlayNext.setImageResource(R.mipmap.playnext);

            ViewGroup.LayoutParams layoutParams = ivPlayNext.getLayoutParams();
            FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) layoutParams;
            layoutParam.width = AppUtils.dp2px(BaseConstants.mainActivity, 31);
            layoutParam.height = AppUtils.dp2px(BaseConstants.mainActivity, 27);
            ivPlayNext.setLayoutParams(layoutParam);
            initCircleProgress();
        } else {
            //如果是最后一个
            if (mHandler != null)
                mHandler.sendEmptyMessageDelayed(10, 100);
        }
    }

    // 毫秒->时分秒
    public String stringForTime(long timeMs) {
        // The cast applies to timeMs before the division, so timeMs must fit in an int. For
        // example, 3725000 ms gives 3725 s, which prints as 01:02:05. Hours are not wrapped at 24.
        int totalSeconds = (int) timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The formatter writes into mFormatBuilder, so it is cleared first; otherwise each call
        // would append to the previous result.
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    public void updateBackGroundView() {
        if (null != mBackGroundView) {
            mBackGroundView.setVisibility(View.GONE);
        }
    }

    public void updateBufferingUI() {
        if (mDownloadSpeed != null && mPlayer != null && mPlayerState == 2) {
            mDownloadSpeed.setText("正在加载...");
        }
    }

    // mPlayerState: 3 播放中，4 已暂停
    public void updatePause_OR_Play() {
        // Playback state is left untouched for an item whose file status is "1", for a user who is
        // neither entitled nor in trial, and while playerSubjectStatus is set.
        if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
            return;
        }
        if (!BaseConstants.userStatus && !BaseConstants.isTryWatch) {
            return;
        }
        if (BaseConstants.playerSubjectStatus) {
            return;
        }
        if (mPaused) {
            if (!BaseConstants.isInPip) {
                // The pause is skipped for audio when the "HTBF" preference is on, so audio keeps
                // playing and mPlayerState keeps its previous value.
                if (!mType.equals("audio") || !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "HTBF", false)) {
                    mPlayer.pause();
                    if (danmakuView != null) {
                        danmakuView.pause();
                    }
                    mPlayerState = 4;
                }
            } else if (mPlayerState == 4) {
                mPlayer.pause();
                if (danmakuView != null) {
                    danmakuView.pause();
                }
                mPlayerState = 4;
                ibBigplay.setVisibility(View.GONE);
                iv_pip_pause.setImageResource(R.mipmap.pip_play);
            } else {
                startPlayback();
                if (danmakuView != null) {
                    danmakuView.resume();
                }
                mPlayerState = 3;
                iv_pip_pause.setImageResource(R.mipmap.pip_pause);
            }
        } else if (!BaseConstants.isPaused && !BaseConstants.isPlayingVideoFoot && !BaseConstants.isPlayingVideoHead) {
            // Playback does not start while the continue-study dialog is open, so mPlayerState
            // keeps its previous value.
            if (!BaseConstants.continueStudyDialogIsShow) {
                startPlayback();
                mPlayerState = 3;
            }
        } else if (!mType.equals("audio") || !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "HTBF", false)) {
            mPlayer.pause();
            mPlayerState = 4;
        }

        // The buttons are refreshed from mPlayerState alone. The big play button stays hidden
        // while the screen is locked or in picture-in-picture.
        if (mPlayPauseButton != null && mPlayer != null) {
            if (mPlayerState == 3) {
                mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_pause);
                mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_pause);
                if (ibBigplay != null) {
                    ibBigplay.setVisibility(View.GONE);
                }
            } else {
                mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_play);
                mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_play);
                if (!screenIsLock && !BaseConstants.isInPip) {
                    if (ibBigplay != null) {
                        ibBigplay.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public void showMediaController() {
        if (clickPip != null) {
            clickPip.clickPip();
        }
        if (BaseConstants.isInPip) {
            return;
        }
        // When the screen is locked, only the lock button is touched: it is hidden, and message 3
        // is queued 5 s later, instead of showing the control bars.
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

    /**
     * 与 showMediaController 相同，但控制栏显示时间更短
     */
    public void showMediaController_() {
        // This path uses 500 ms for the controls and 3 s for the locked case, and unlike
        // showMediaController() it does not notify clickPip or check picture-in-picture.
        if (!screenIsLock) {
            showMediaController(500);
        } else {
            if (mLock_screen != null) {
                mLock_screen.setVisibility(View.GONE);
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(3, 3000);
                }
            }
        }

    }


    /*改变屏幕状态*/
    public void updateFullScreen_() {


    }

    public void updatePausedOrPlay() {
    }


    private void pause_(boolean pause) {

        if (mPlayer != null) {
            // True performs a plain player pause; false goes through pauseForBusiness(). Both
            // paths then show the paused UI.
            if (pause) {
                mPlayer.pause();
            } else {
                pauseForBusiness();
            }

            // The big play button is not shown over the picture-in-picture window.
            if (ibBigplay != null && ibBigplay.getVisibility() != View.VISIBLE && !BaseConstants.isInPip) {
                ibBigplay.setVisibility(View.VISIBLE);
            }
            if (isFullScreen_()) {
                mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_play);
            } else {
                // In vertical full mode the small play button is left unchanged.
                if (!BaseConstants.isVerticalFull) {
                    mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_play);
                }

            }

            changeLayout(true);
            if (danmakuView != null) {
                danmakuView.pause();
            }
            mLoadingView.setVisibility(View.GONE);
            if (getType().equals("audio")) {
                if (ivAudioEllipse != null) {
                    ivAudioEllipse.pauseAnimation();
                }
            }
        }
    }

    /*显示顶部底部*/
    public void showMediaController(int second) {
        if (isFullScreen_()) {
            if (rlControl != null) {
                rlControl.setVisibility(View.VISIBLE);
                this.rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg_full);
            }

            if (rl_fs_rightcontrol != null && rl_fs_rightcontrol.getVisibility() != View.VISIBLE) {
                rl_fs_rightcontrol.setVisibility(View.VISIBLE);
            }
        } else {
            if (rlControl != null) {
                rlControl.setVisibility(View.VISIBLE);
                this.rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg);
            }

        }
        if (mFrProgress != null && mFrProgress.getVisibility() != View.VISIBLE) {
            mFrProgress.setVisibility(View.VISIBLE);
        }

        if (rlFsTopControl != null && rlFsTopControl.getVisibility() != View.VISIBLE) {
            rlFsTopControl.setVisibility(View.VISIBLE);
        }
        if (rlFsBottomControl != null && rlFsBottomControl.getVisibility() != View.VISIBLE) {
            rlFsBottomControl.setVisibility(View.VISIBLE);
        }

        if (BaseConstants.isVerticalFull || isFullScreen_()) {
            if (rl_fs_rightcontrol != null && rl_fs_rightcontrol.getVisibility() != View.VISIBLE) {
                rl_fs_rightcontrol.setVisibility(View.VISIBLE);
            }
        }

        setRlFullPlay();

        setProgress_();

        updatePausedOrPlay();
        updateFullScreen_();
        if (mHandler != null) {
            // Any pending message 3 is removed so the hide delay restarts from now; message 2 is
            // sent right away.
            mHandler.removeMessages(3);
            mHandler.sendEmptyMessage(2);
        }

        // A delay of 0 leaves the controls up with no scheduled message 3.
        if (second != 0) {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(3, second);
            }
        }
    }


    public interface AliPlayComplete {
        void prepared(boolean autoPlay);

        void complete(long position, long duration, boolean jump);

        void completeStatusOnly();

        void allComplete(long position, long duration);

        void pause();

        void play();

        void skip(int fromItem, int toItem);

        void error();
    }

    public interface SeekToHandler {
        void afterSeekTo(int i);
    }


    @Override
    public void getTimeTotal(long total) {

    }

    @Override
    public void trackSeekBar(SeekBar seekBar, long progress) {


    }

    @Override
    public void afterTrackSeekbar(SeekBar seekBar, long progress) {

    }

    @Override
    public void getSFPTimeTotal(long time) {

    }

    @Override
    public void getJsonTimeTotal(long total) {

    }

    @Override
    public void progressChanged(SeekBar seekBar, long progress, boolean fromUser) {


    }


    private void onScreenUnlocked() {

    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

    }



    public void start() {
        if (BaseConstants.isShowCompletionProgress) {
            initCircleProgress();
        }
    }


    public void startPlayback() {
        // The automatic picture-in-picture state is reset before every start, so every playback
        // start made through this method begins from a fresh state.
        automaticPipPlaybackState.reset();
        mPlayer.start();

    }


    interface NoWifiCallBack {

        void nowifi();
    }

}
