package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.lottie.LottieAnimationView;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.ui.widget.DanmakuView;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.AnimationUtils;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.widget.AnimationWindow;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.baselib.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.zaldevo.base.utils.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class JalnorioJsonPlayPlayerFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener, JalnorioMediaPlayer.Listener, View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {
    //播放器
    protected JalnorioMediaPlayer mPlayer;
    private String mTitle;
    //小节名称
    private String mSectionName;

    private AnimationWindow menu_window;

    public ClickPip clickPip;
    public ChangeOri changeOri;
    private AnimationWindow menu_definition_window;

    /**
     * 控制悬浮窗口的布局参数
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * 控制返回小窗口的布局参数
     */
    private WindowManager.LayoutParams returnLayoutParams;

    private WindowManager.LayoutParams closeLayoutParams;
    boolean isShowDialog_delay;
    protected boolean mDragging;
    public interface JalnorioVideoRecordListener {
        public void saveRecord();
    }

    /**
     * Runs all delayed UI work for the fragment; message codes 1 to 13 and 101010 select the
     * action, and several codes reschedule themselves.
     */
    private static class PlayerHandler extends Handler {
        private int speedLvPosition = -1;
        private final WeakReference fragmentRef;

        PlayerHandler(JalnorioJsonPlayPlayerFragmentVertical fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        public void handleMessage(Message msg) {
            JalnorioJsonPlayPlayerFragmentVertical fragment = (JalnorioJsonPlayPlayerFragmentVertical) this.fragmentRef.get();
            // The fragment is held weakly so queued messages do not keep it alive; every case
            // below assumes it has not been collected once this check passes.
            if (fragmentRef.get() != null) {

                switch (msg.what) {
                    case 1: //定时刷新缓冲速度显示，缓冲或准备中时每秒重发
                        fragment.updateBufferingUI();

                        // Repeats every second only while the speed view exists, the loading view
                        // is visible and the player is buffering or preparing; otherwise pending
                        // copies of message 1 are removed so the loop ends.
                        if (fragment.mDownloadSpeed != null && fragment.mLoadingView != null && fragment.mLoadingView.getVisibility() == View.VISIBLE && (fragment.mPlayer != null && (fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering || fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing))) {
                            this.sendEmptyMessageDelayed(1, 1000L);
                            return;
                        }
                        this.removeMessages(1);
                        break;
                    case 2: //开启定时器 刷新播放进度UI
                        LogUtil.e("mDragging", "mDragging-->" + fragment.mDragging);
                        long pos = fragment.setProgress();
                        // Reschedules only while the user is not dragging, the bottom bar is
                        // visible and the player is playing, paused or buffering; in any other
                        // case the progress loop stops until something posts message 2 again.
                        if (!fragment.mDragging && fragment.rlFsBottomControl != null && fragment.rlFsBottomControl.getVisibility() == View.VISIBLE && (fragment.mPlayer != null && (fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING || fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Paused || fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering))) {
                            Message msg1 = obtainMessage(2);
                            // Realigns the next tick to the next whole second of playback; e.g. at
                            // pos 3250 ms the delay is 1000 - 250 = 750 ms, so the time label
                            // changes on second boundaries.
                            sendMessageDelayed(msg1, 1000L - (pos % 1000L));
                        }
                        break;
                    // Deliberately has no break: after hiding the controller and menus it runs the
                    // case 4 code too, so both the normal controls and the picture-in-picture
                    // controls end up hidden.
                    case 3: //隐藏控制栏和菜单，然后继续执行 case 4 的隐藏
                        if (fragment.getActivity() != null) {
                            fragment.hideMediaController();
                        }
                        if (fragment.menu_window != null) {
                            fragment.menu_window.dismiss();
                        }
                        if (fragment.menu_definition_window != null) {
                            fragment.menu_definition_window.dismiss();
                        }
                        // fall through
                    case 4: //隐藏画中画控制和菜单
                        if (fragment.getActivity() != null) {
                            if ((fragment.rl_pip_control != null) && (fragment.rl_pip_control.getVisibility() == View.VISIBLE)) {
                                fragment.rl_pip_control.setVisibility(View.GONE);
                            }
                            PIPWindowManager.getInstance().getIvReturn().setVisibility(View.GONE);
                            PIPWindowManager.getInstance().getIvClose().setVisibility(View.GONE);
                        }
                        if (fragment.menu_window != null) {
                            fragment.menu_window.dismiss();
                        }
                        if (fragment.menu_definition_window != null) {
                            fragment.menu_definition_window.dismiss();
                        }
                        break;
                    case 5:
                        // The slide animation runs only when the notice list is shorter than 50
                        // dp.
                        if (DensityUtil.px2dip(BaseConstants.mainActivity, BaseVerticalFragment.rvNotices.getLayoutManager().getHeight()) < 50){
                            AnimationUtils.translateAnimation(BaseVerticalFragment.rvNotices, 0.05f, -1.1f);
                        }
                        // The first notice is removed 500 ms later by message 6, which gives the
                        // slide-out animation time to run before the list changes.
                        sendEmptyMessageDelayed(6, 500);
                        break;
                    case 6:
                        BaseVerticalFragment.videoNoticeAdapter.removeNotice(0);
                        break;
                    case 7:
                        if( fragment != null && fragment.qualityListData != null  ) {
                            String current = com.jalnorio.webkit.baselib.utils.SharedPreferencesUtil.getStringData(BaseConstants.mainActivity, "json_currentDefination", "高清");
                            // Only the saved "自动" choice switches quality automatically; any fixed
                            // choice just shows a loading notice to the user instead.
                            if (current.equals("自动")) {
                                // 自动的话自动转换至其它清晰度
                                if (fragment.mAutoQualityPosition == -1) {
                                    fragment.mAutoQualityPosition = 0;
                                } else {
                                    fragment.mAutoQualityPosition++;
                                }
                                // The last entry of the quality list is never chosen here, because
                                // the index must stay below size - 1; e.g. with 4 entries only
                                // positions 0, 1 and 2 are tried.
                                if (fragment.mAutoQualityPosition < fragment.qualityListData.size() - 1) {
                                    fragment.setmQuality(0, fragment.qualityListData.get(fragment.mAutoQualityPosition).get("DEFINITION"), true);
                                }
                            } else {
                                //弹提示给用户
                                fragment.addNotice(BaseConstants.mainActivity.getResources().getString(R.string.notices_loading_begin), false);
                            }
                        }
                        break;
                    case 8:
                        // Applies only to audio content that is not playing; it stops the ellipse
                        // animation and then performs a click on that view.
                        if(fragment.getType().equals("audio") && !fragment.mPlayer.isPlaying() && fragment.ivAudioEllipse!=null){
                            fragment.ivAudioEllipse.pauseAnimation();
                            fragment.ivAudioEllipse.performClick();
                        }
                        break;
                    case 9:
                        if(fragment.danmakuView!=null){
                            fragment.danmakuView.pause();
                        }
                        break;

                    case 10:
                        fragment.setCompleteProgressUI();
                        // In full screen the next control is disabled and labelled as the last
                        // section; otherwise it becomes a replay button that reports clicks to
                        // this fragment.
                        if(fragment.isFullScreen_()){
                            fragment.flPlayNext.setVisibility(View.VISIBLE);
                            fragment.tvFullNext.setVisibility(View.VISIBLE);
                            fragment.ivPlayNext.setImageResource(R.mipmap.verticalvideo_nonext);
                            fragment.flPlayNext.setOnClickListener(null);
                            fragment.tvFullNext.setText("最后一节");
                            fragment.tvFullNext.setTextColor(fragment.getResources().getColor(R.color.video_no_next));
                        }else{
                            fragment.ivPlayNext.setImageResource(R.mipmap.verticalvideo_last_replay);
                            fragment.rlPlayNext.setOnClickListener(fragment);
                        }

                        fragment.progressBarView.setVisibility(View.GONE);
                        // The next/replay icon is set to 72 dp square after playback completes.
                        FrameLayout.LayoutParams pla = (FrameLayout.LayoutParams) fragment.ivPlayNext.getLayoutParams();
                        pla.width = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                        pla.height = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                        fragment.ivPlayNext.setLayoutParams(pla);
                        fragment.ibBigplay.setVisibility(View.GONE);
                        break;
                    case 12:
                        if (!TextUtils.isEmpty(fragment.mTitle)){
                            fragment.tvName.setText(fragment.mTitle);
                        }
                        if (!TextUtils.isEmpty(fragment.mSectionName)){
                            fragment.tvChapter.setText(fragment.mSectionName);
                        }
                        break;
                    case 13:
                        // Clears the flag after a delay, presumably posted by code that shows a
                        // dialog.
                        fragment.isShowDialog_delay = false;
                        break;
                    case 101010:
                        // msg.obj must be a String here, or the cast throws.
                        String value = (String) msg.obj;
                        fragment.mNetwork_speed.setText(value);
                        break;
                }
            }
        }
    }

    private int mAutoQualityPosition;

    public interface buyStatus{
        public void buy();
    }
    public interface CallPosition{
        public void call_position(int position);
    }
    public interface CallPositionRush{
        public void call_positionRush(int position);
    }
    public interface ChangeOri{
        public void changeOri();
    }
    public interface GoneWaterMark{
        public void goneWater(boolean isGone);
    }
    public interface ClickPip{
        public void clickPip();
    }

    /**
     * Static, so the value stays shared across fragment instances; case 101010 writes speed text
     * into it.
     */
    private static TextView mNetwork_speed;

    private List<Map<String,String>> qualityListData;
    /**
     * -1 means no quality has been selected.
     */
    private int selectedIndex = -1;
    /**
     * 悬浮窗口的触摸监听器
     *
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {

        /**
         * 记录当前手指位置在屏幕上的横坐标值
         */
        private int x;

        /**
         * 记录当前手指位置在屏幕上的纵坐标值
         */
        private int y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only down and move are handled; returning false leaves the event free for other
            // listeners, such as click handling.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Showing the picture-in-picture controls on touch-down makes them visible
                    // before any drag begins.
                    showPipcontrol();
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // Deltas are measured from the previous move event, not from the touch-down,
                    // so x and y are updated after each step.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    // The window size is fixed at 300 x 168.5 dp on every move before bounds are
                    // checked.
                    layoutParams.width = DisplayUtils.dp2px(BaseConstants.mainActivity, 300);
                    layoutParams.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 168.5f);

                    // The offset is subtracted, so the window params move opposite to the raw
                    // finger motion; the close and return buttons get the same offset so they stay
                    // attached to the window.
                    layoutParams.x = layoutParams.x - movedX;
                    layoutParams.y = layoutParams.y - movedY;
                    closeLayoutParams.x = closeLayoutParams.x - movedX;
                    closeLayoutParams.y = closeLayoutParams.y - movedY;
                    returnLayoutParams.x = returnLayoutParams.x - movedX;
                    returnLayoutParams.y = returnLayoutParams.y - movedY;

                    // Only one edge is clamped per event, and a clamped event skips the layout
                    // update below, so the views move again on the next move event that falls
                    // inside bounds.
                    if ((layoutParams.x + layoutParams.width) > DisplayUtils.getDpiW(BaseConstants.mContext)) {
                        layoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width - 1;
                        // When pinned to an edge the buttons are placed at fixed offsets from the
                        // window: close 12 dp and return 262 dp across, and both 140 dp down.
                        closeLayoutParams.x = (DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width + DisplayUtils.dp2px(BaseConstants.mainActivity, 12));
                        returnLayoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width + DisplayUtils.dp2px(BaseConstants.mainActivity, 262);
                    } else if (layoutParams.x < 0) {
                        layoutParams.x = 0;
                        closeLayoutParams.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 12);
                        returnLayoutParams.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 262);
                    } else if ((layoutParams.y + layoutParams.height) > DisplayUtils.getDpiH(BaseConstants.mContext)) {
                        layoutParams.y = DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height - 1;
                        closeLayoutParams.y = (DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height + DisplayUtils.dp2px(BaseConstants.mainActivity, 140));
                        returnLayoutParams.y =  DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height + DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                    } else if (layoutParams.y < 0) {
                        layoutParams.y = 0;
                        closeLayoutParams.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                        returnLayoutParams.y =  DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                    } else {
                        PIPWindowManager.getInstance().updateViewLayout(view, layoutParams);  //更新浮动窗口位置参数

                        PIPWindowManager.getInstance().updateViewLayout(PIPWindowManager.getInstance().getIvReturn(), returnLayoutParams);  //更新浮动窗口位置参数

                        PIPWindowManager.getInstance().updateViewLayout(PIPWindowManager.getInstance().getIvClose(), closeLayoutParams);  //更新浮动窗口位置参数

                    }
                    break;
            }
            return false;
        }
    }
}
