package com.jalnorio.univideoplayerkit.mediaplayer;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.like.LikeButton;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.MobileOS;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.OSViewHolder;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.RecyclerAdapter;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.univideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.constant.ChapterGroupModel;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.unimainframekit.utils.AppUtils;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.zaldevo.imooc.logic.utils.DisplayUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class JalnorioMediaPlayerCommonFragmentVertical extends Fragment implements OrientationHelper.OnOrientationChangeListener
        , View.OnClickListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {
    private int mOrientation;
    private boolean isPreparedForPlayer;
    private ProgressBar mProgress;
    private SeekToHandler mSeekToHandler;
    private static boolean screenIsLock;

    private String playingUrl;
    private JalnorioMediaPlayerView mPlayerView;
    private boolean mIsBig;
    private ImageButton mPlayPauseButton;
    private ImageButton mPlayPauseButtonFull;
    private View mLoadingView;
    private View mBackGroundView;
    private boolean isControlShow = true;
    private boolean isStart = false;
    private String mType = "video_video";
    private Timer timerRecord;
    public ControllerViewisShowCallBack control_callBack;
    private FrameLayout flPlayNext;
    private RelativeLayout rlPlayNext;
    private LinearLayout llFsRightControl;
    private RelativeLayout rl_fs_rightcontrol;
    protected RelativeLayout rlControl;
    protected RelativeLayout rlAllowLearn;
    private RelativeLayout rlBarrage;
    private RelativeLayout rlBarrageFull;
    private RelativeLayout rlFsBottomControl;
    private RelativeLayout rlFsTopControl;
    private RelativeLayout rl_fullplay;
    private LikeButton likeButton;
    private ImageButton ibBigplay;
    private ImageButton ibShowchaper;
    protected ImageButton ibSignframe;
    private ImageButton ibComment;
    public String sub;
    private FrameLayout mFrProgress;
    private FullScreenHandler mFullScreenHandler;
    private boolean isFullScreen;
    protected boolean isTeacherScreen;
    private JalnorioMediaPlayerCommonFragmentVertical bindVideo;
    private TimerTask taskRecord;
    RecyclerView recyclerView_chapter;
    private ArrayList<MobileOS> mobileOSes;
    public VerticalVideoItemModel verticalVideoItemModel;
    private RecyclerAdapter adapter;
    public CallPositionRush callPositionRush;
    public CallPosition callPosition;
    private static PopupWindow chapter_popwindow;
    private VerticalVideoDirectoryModel mVerticalVideoDirectoryModel;
    private EditText etBarrage;
    private EditText etBarrageFullscreen;
    private StrokeTextView tv_test;
    private StrokeTextView tv_test_full;
    boolean isShowSpeed;

    /**
     * Blocking learning hides playback entry points and removes their click, like and comment
     * listeners. Passing false only hides the notice and does not restore the listeners or the
     * hidden buttons.
     */
    public void showRlAllowLearn(boolean isAllowLearn) {
        if (isAllowLearn) {
            hideBindVideoView();
            mBackGroundView.setVisibility(View.GONE);
            rlAllowLearn.setVisibility(View.VISIBLE);
            ibShowchaper.setVisibility(View.GONE);//隐藏分集
            ibSignframe.setVisibility(View.GONE);//隐藏标框按钮
            ibShowchaper.setOnClickListener(null);
            ibBigplay.setOnClickListener(null);
            ibBigplay.setVisibility(View.GONE);//隐藏播放按钮
            rlBarrage.setOnClickListener(null);
            rlBarrageFull.setOnClickListener(null);
            likeButton.setOnClickListener(null);
            likeButton.setOnLikeListener(null);
            ibComment.setOnClickListener(null);
            etBarrage.setEnabled(false);
            etBarrageFullscreen.setEnabled(false);
        } else {
            rlAllowLearn.setVisibility(View.GONE);
        }

    }
    public interface ControllerViewisShowCallBack {
        void control_isShow(boolean isShow);

    }

    public interface CallPositionRush {
        void call_position(int position);

    }

    public interface CallPosition {
        void call_position(int position);

    }

    /**
     * 显示选集弹窗
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void showChapterPopWindow() {
        final View view = View.inflate(getActivity(), R.layout.chapter_menu, null);
        TextView course_name = (TextView) view.findViewById(R.id.coursename);
        view.setBackgroundColor(Color.parseColor("#E6040404"));

        recyclerView_chapter = (RecyclerView) view.findViewById(R.id.chapter_list_menu);
        mobileOSes = new ArrayList<MobileOS>();
        setData();
        course_name.setText(mVerticalVideoDirectoryModel.getItemName());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView_chapter.setLayoutManager(layoutManager);
        adapter = new RecyclerAdapter(getActivity(), mobileOSes);
        BaseConstants.chapterGroupOpenList = new ArrayList<ChapterGroupModel>();
        for (int i = 0; i < mobileOSes.size(); i++) {
            final int finalI = i;
            final List<VerticalVideoItemModel> items = mobileOSes.get(i).getItems();
            for (int j = 0; j < items.size(); j++) {
                final VerticalVideoItemModel verticalVideoItemModel = items.get(j);
                // Calls equals on the item id, so an item with a null id throws here; a null
                // current item id simply never matches.
                if (verticalVideoItemModel.getItemId().equals(BaseConstants.currentItemId)) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (adapter.getOsViewHolders() == null) {
                                return;
                            }
                            if (adapter.getOsViewHolders().size() <= 0) {
                                return;
                            }
                            // The handler runs 500 ms after the list is built so the adapter has
                            // had time to create its group view holders; when none exist yet it
                            // silently does nothing. The index used is the item's group position,
                            // which is assumed to be a valid index into the holder list.
                            OSViewHolder osViewHolder = (OSViewHolder) adapter.getOsViewHolders().get(verticalVideoItemModel.getGroupPosition());
                            osViewHolder.collapse();
                            // The list is reset to empty before the loop, so after this call it
                            // holds at most one entry per matched group, marking the current
                            // item's group as open.
                            BaseConstants.chapterGroupOpenList.add(new ChapterGroupModel(mobileOSes.get(finalI).getTitle(), true, true));
                            adapter.onGroupClick(verticalVideoItemModel.getGroupPosition());
                        }
                    }, 500);
                    // Only the first item whose id equals the current item id schedules the expand
                    // for its group; later items in the same group are skipped, although other
                    // groups are still scanned.
                    break;
                }
            }
        }
        adapter.setCallBackPosition(new RecyclerAdapter.CallBackPosition() {
            @Override
            public void position(int position) {
                if (callPosition != null) {
                    callPosition.call_position(position);
                }

            }
        });
        recyclerView_chapter.setAdapter(adapter);
        int width = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The popup is 300 dp wide and as tall as its parent; it is anchored to the top right when
        // shown below.
        chapter_popwindow = new PopupWindow(view, width, height);

        chapter_popwindow.setClippingEnabled(false);
        chapter_popwindow.setOutsideTouchable(true);
        chapter_popwindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        Drawable drawable = getActivity().getResources().getDrawable(R.color.transparent);
        chapter_popwindow.setBackgroundDrawable(drawable);

        // In full screen the title gets a fixed 5 dp top margin. Otherwise it is pushed below the
        // notch, plus the bottom bar height when a navigation bar exists.
        if (isFullScreen()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) course_name.getLayoutParams();
            layoutParams.topMargin = DisplayUtil.dip2px(BaseConstants.mainActivity, 5);
            course_name.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) course_name.getLayoutParams();
            if (AppUtils.isNavigationBarExist(BaseConstants.mainActivity)) {
                layoutParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity) + AppUtils.getBottomBarHeight(BaseConstants.mainActivity);
                course_name.setLayoutParams(layoutParams);
            } else {
                layoutParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
                course_name.setLayoutParams(layoutParams);
            }
        }
        // With a navigation bar, full screen shifts the popup left by the bar height, and portrait
        // shifts it up by the same amount. Without one, only a notched device in full screen at
        // orientation 90 is offset by the notch height.
        if (AppUtils.isNavigationBarExist(BaseConstants.mainActivity)) {
            if (isFullScreen()) {
                View drop = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                chapter_popwindow.showAtLocation(drop, Gravity.TOP | Gravity.RIGHT, AppUtils.getBottomBarHeight(BaseConstants.mainActivity), 0);
            } else {
                View drop = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                chapter_popwindow.showAtLocation(drop, Gravity.TOP | Gravity.RIGHT, 0, -AppUtils.getBottomBarHeight(BaseConstants.mainActivity));
            }

        } else {
            if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity) && isFullScreen()) {
                if (mOrientation == 90) {
                    View drop = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                    chapter_popwindow.showAtLocation(drop, Gravity.TOP | Gravity.RIGHT, AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity), 0);
                } else {
                    View drop = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                    chapter_popwindow.showAtLocation(drop, Gravity.TOP | Gravity.RIGHT, 0, 0);
                }
            } else {
                View drop = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                chapter_popwindow.showAtLocation(drop, Gravity.TOP | Gravity.RIGHT, 0, 0);
            }
        }
        // Focus is set after showing, so it applies to later updates of the popup rather than the
        // first display.
        chapter_popwindow.setFocusable(true);
        // isShowSpeed stays true for as long as the chapter popup is showing and is cleared only
        // by the dismiss listener.
        isShowSpeed = true;
        chapter_popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing the popup drops the list, data and adapter so they are rebuilt on the
                // next show; a delayed expand still pending after dismissal finds adapter null.
                recyclerView_chapter = null;
                mobileOSes = null;
                adapter = null;
                isShowSpeed = false;
            }
        });

    }

    public void showMediaController() {
        if (control_callBack != null)
            control_callBack.control_isShow(true);
        // A locked screen notifies the callback but does not show the controls or start the 3000
        // ms auto-hide.
        if (screenIsLock) {
        } else {
            showMediaController(3000);
        }
    }

    /**
     * Shows only the subtitle view that matches the current mode, the full-screen one or the
     * normal one; a view that is null is skipped.
     */
    public void showSubView() {
        if (!isFullScreen()) {
            if (tv_test != null) {
                tv_test.setVisibility(View.VISIBLE);
            }
        }
        if (isFullScreen()) {
            if (tv_test_full != null) {
                tv_test_full.setVisibility(View.VISIBLE);
            }
        }
    }

    private TimerTask seekTask;
    private Timer seekTimer;
    private MessageHandler mHandler;

    public void start() {
        if (ibBigplay != null) {
            ibBigplay.setVisibility(View.GONE);// 大播放按钮隐藏
        }
        if (flPlayNext != null && flPlayNext.getVisibility() == View.VISIBLE) {
            flPlayNext.setVisibility(View.GONE);
        }
        if (rlPlayNext != null && rlPlayNext.getVisibility() == View.VISIBLE) {
            rlPlayNext.setVisibility(View.GONE);
        }
        // Built on the UI thread through runOnUiThread because start may be called from elsewhere;
        // it is skipped when detached.
        if (BaseConstants.isShowCompletionProgress && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    initCircleProgress();
                }
            });
        }
        mProgress.setEnabled(true);// 设置进度条可用
        changeLayout(false);
        isStart = true;
        mPlayPauseButton.setEnabled(true);//暂停按钮可用
        mPlayerView.start();// 开始播放
        // The bound video is started together with this one so both players begin at the same
        // time.
        if (getBindVideo() != null) {
            getBindVideo().mPlayerView.start();// 开始播放
        }
    }

    public void startSeekTimer() {
        // Any earlier task is cancelled so that only one periodic task reports at a time; the
        // Timer itself is reused.
        if (seekTask != null) {
            seekTask.cancel();
            seekTask = null;
        }

        // Runs once a second on a timer thread and posts its work to the UI thread; it returns
        // early once the fragment is detached.
        seekTask = new TimerTask() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSeekToHandler != null) {
                            // Only the video_image type reports progress. The main player's
                            // position is preferred, and the bound video's position is used only
                            // while the main position is still 0.
                            if (mType.equals("video_image")) {
                                if (mPlayerView.getCurrentPosition() > 0) {
                                    mSeekToHandler.afterSeekTo(mPlayerView.getCurrentPosition());
                                } else {
                                    if (getBindVideo() != null) {
                                        if (getBindVideo().mPlayerView.getCurrentPosition() > 0) {
                                            mSeekToHandler.afterSeekTo(getBindVideo().mPlayerView.getCurrentPosition());
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        };
        if (seekTimer == null) {
            seekTimer = new Timer();
        }
        seekTimer.schedule(seekTask, 0, 1000);
    }

    //启动录播时记录进度
    public void startTaskRecord() {
        // Cancels the previous record task before scheduling a new one so repeated setVideoPath
        // calls do not stack tasks on the shared timer.
        if (taskRecord != null) {
            taskRecord.cancel();
            taskRecord = null;
        }

        // Every 2 s, while this is the teacher screen and playing, a stopped bound video is seeked
        // to this player's position. bindVideo must be set whenever isTeacherScreen is true, or
        // this throws on the timer thread.
        taskRecord = new TimerTask() {
            @Override
            public void run() {
                if (isTeacherScreen && isPlaying()) {
                    if (!bindVideo.isPlaying()){
                        bindVideo.seekTo(mPlayerView.getCurrentPosition());
                    }

                }
            }
        };
        if (timerRecord == null) {
            timerRecord = new Timer();
        }
        timerRecord.schedule(taskRecord, 0, 2000);
    }

    public void stop() {
        isStart = false; // 停止播放
        mPlayerView.stop();
        mLoadingView.setVisibility(View.GONE);

    }

    public interface FullScreenHandler {
        void afterToggleFullScreen(JalnorioMediaPlayerCommonFragmentVertical videoPlayer);

        void configurationChangedFullScreen();
    }

    public void setCallPosition(CallPositionRush callPositon) {
        this.callPositionRush = callPositon;
    }

    /**
     * 设置或显示控制条
     *
     * @param timeout 设置0常驻，默认3000毫秒没操作就自行隐藏
     */
    public void showMediaController(int timeout) {
        // Does nothing when control display is turned off, which also skips the progress and
        // button refresh below.
        if (!isControlShow) {
            return;
        }
        if (rlFsTopControl != null) {
            if (rlFsTopControl.getVisibility() != View.VISIBLE) {
                rlFsTopControl.setVisibility(View.VISIBLE);
            }
        }

        if (rlFsBottomControl != null) {
            if (rlFsBottomControl.getVisibility() != View.VISIBLE) {
                rlFsBottomControl.setVisibility(View.VISIBLE);
            }
        }

        // The right-side controls also appear in vertical full mode, not only in real full screen;
        // llFsRightControl is only made visible when rl_fs_rightcontrol was hidden.
        if (BaseConstants.isVerticalFull || isFullScreen()) {
            if (rl_fs_rightcontrol != null) {
                if (rl_fs_rightcontrol.getVisibility() != View.VISIBLE) {
                    rl_fs_rightcontrol.setVisibility(View.VISIBLE);
                    llFsRightControl.setVisibility(View.VISIBLE);
                }
            }
        }


        if (isFullScreen()) {
            if (rlControl != null) {
                rlControl.setVisibility(View.VISIBLE);
                rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg_full);
            }
            if (rl_fs_rightcontrol != null) {
                if (rl_fs_rightcontrol.getVisibility() != View.VISIBLE) {
                    rl_fs_rightcontrol.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (rlControl != null) {
                rlControl.setVisibility(View.VISIBLE);
                rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg);
            }

        }
        setRlFullPlay();
        if (mFrProgress != null) {
            if (mFrProgress.getVisibility() != View.VISIBLE) {
                mFrProgress.setVisibility(View.VISIBLE);
            }
        }
        setProgress();
        updatePausePlay();
        // Message 3 is removed first so any pending hide is cancelled and the hide timer restarts.
        // Message 2 is sent at once, and a timeout of 0 schedules no hide so the controls stay
        // visible.
        if (mHandler != null) {
            mHandler.removeMessages(3);
            mHandler.sendEmptyMessage(2);
            if (timeout != 0) {
                mHandler.sendEmptyMessageDelayed(3, timeout);
            }
        }
    }

    public void removeReplay() {

    }

    public void setReplay() {

    }

    public void setSwitchSizeLogo(int logo) {

    }

    public boolean mediaControlIsShow() {
        return true;
    }

    public void setVideoPath(JalnorioSegDownloadTaskRunner segDownloadTaskRunner) {
        // Without a playing URL nothing is prepared and the record timer is not started.
        if (TextUtils.isEmpty(playingUrl)) {
            return;
        }
        // Marked unprepared before the new source is set, so anything checking it waits for the
        // new video.
        isPreparedForPlayer = false;
        mBackGroundView.setVisibility(View.GONE);
        initBeforePlay(playingUrl, segDownloadTaskRunner);
        mPlayerView.setVideoPath(segDownloadTaskRunner, playingUrl, sub);
        startTaskRecord();
    }

    public void toFrontForImage() {
        showMediaController();
        if (rlFsTopControl != null) {
            rlFsTopControl.bringToFront();
        }
        if (rlFsBottomControl != null) {
            rlFsBottomControl.bringToFront();
        }
        // Reads the isFullScreen field directly, while other methods call isFullScreen().
        if (BaseConstants.isVerticalFull || isFullScreen) {
            rl_fullplay.setVisibility(View.VISIBLE);
            rl_fullplay.bringToFront();
        }
    }

    public void bringMediaControlToFrontForImage() {

    }

    public void setHeight(double r) {

    }

    /**
     * The handler is told first, so updateControlView receives the state after the handler has
     * toggled.
     */
    public void toggleFullScreen() {
        if (mFullScreenHandler != null) {
            mFullScreenHandler.afterToggleFullScreen(this);
        }
        updateControlView(isFullScreen());
    }

    public void updateControlView(boolean isFull) {

    }

    /**
     * 根据播放状态指定播放暂停画面
     */
    public void updatePausePlay() {
        // An item whose file video status is "1" keeps its current button images and big play
        // button unchanged.
        if (verticalVideoItemModel != null) {
            if (verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                return;
            }
        }
        if (mPlayerView.isPlaying()) {
            mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_pause);
            mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_pause);
            ibBigplay.setVisibility(View.GONE);// 大播放按钮隐藏
        } else {
            mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_play);
            mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_play);
            // The big play button is shown only in the big layout and when the screen is not
            // locked; a locked screen leaves it as it was.
            if (mIsBig && !screenIsLock) {
                ibBigplay.setVisibility(View.VISIBLE);// 大播放按钮显示

            }
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {

    }
}
