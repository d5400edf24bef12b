package com.jalnorio.univideoplayerkit.mediaplayer;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliFragmentVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.ProgressBarView;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.RecyclerAdapter;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JalnorioMediaPlayerCommonFragmentVertical extends Fragment
        implements OrientationHelper.OnOrientationChangeListener, View.OnClickListener, Handler.Callback,
        SoftKeyboardStateHelper.SoftKeyboardStateListener {

    /**
     * Static fields are shared by every instance, so all players see one chapter popup, one
     * listener and one quality list.
     */
    private static PopupWindow chapter_popwindow;
    public static boolean isShowSpeedVertical;
    private static SFPMediaPlayerListener mPlayerViewListener;
    public int mPlayerState = 0;
    static String[] qingxidu;
    protected AliFragmentVertical.ControllerViewHideShowListener mControllerViewHideShowHandler;
    private ListView listView;
    private RecyclerAdapter adapter;
    private boolean checkResolution;
    private ImageView image_surface_view;
    private JalnorioMediaPlayerView mPlayerView;
    // 竖屏播放器，便于同步状态等
    private JalnorioMediaPlayerCommonFragmentVertical bindVideo;
    private VerticalVideoDirectoryModel mVerticalVideoDirectoryModel;
    private RelativeLayout rl_fullplay;
    private RelativeLayout rlCompletion;
    private RelativeLayout rlFsTopControl, rlFsBottomControl;
    private PopupWindow menu_window, menu_definition_window;
    private List<Map<String, String>> qualityListData;
    private LinearLayout llFsRightLikeControl;
    private boolean isFullScreen;
    private int mVideoWidth;
    private int mVideoHeight;
    private ProgressBar light_pb;
    private ProgressBar vol_pb;
    private FrameLayout light_frame;
    private FrameLayout vol_frame;
    private SFPPlayComplete complete;
    private String mType = "video_video";
    private Handler mCompleteCircleProgressHandler;

    private String themeColor;
    private ProgressBarView progressBarView;
    private int mCompleteCircleProgress = 0;
    private int length;
    boolean isShowSpeed;
    boolean isShowDefinition;
    boolean containBase_Ali;
    boolean baseBelongHD_Ali;
    List<String> listResult_ali;
    private int mAutoQualityPosition;
    private ListView speed_list_view;
    public RelativeLayout rl_tobuy;
    public String[] doubleSpeed;
    int speedPosition;
    int definePosition;
    private int parentViewId;

    public void choiceDefinitionPopWindow_ali() {
        // This guard stops a second definition menu from opening while one is shown. The flag is
        // cleared only by the dismiss listener.
        if(!isShowDefinition) {
            List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
            // listResult_ali is rebuilt on every call, so the matching below only sees this call's
            // results. It must already be non-null.
            listResult_ali.clear();
            View view = View.inflate(getActivity(), R.layout.listview_menu, null);
            String[] qingxidu = null;
            if (mPlayerView != null) {
                qingxidu = this.qingxidu;
            }
            // Each quality name is mapped with matchResult_ali, and empty results are left out of
            // the menu. Because HashMap equality compares contents, the contains check drops
            // duplicate labels. listResult_ali still gets every result, empty ones included, so it
            // stays aligned with the qingxidu indexes.
            if (qingxidu != null && qingxidu.length >= 1) {
                for (int i = 0; i < qingxidu.length; i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    String matchListData = matchResult_ali(listResult_ali, qingxidu[i]);
                    map.put("DEFINITION", matchListData);
                    if (!TextUtils.isEmpty(matchListData) && !listData.contains(map)) {
                        listData.add(map);
                    }
                    listResult_ali.add(matchListData);
                    if (TextUtils.equals(qingxidu[i], "原画")) {
                        containBase_Ali = true;
                    }
                }
            }
            // "原画" is not an entry of its own. When the list has no "高清", it is offered as "高清".
            // When "高清" is present but "超清" is not, it is offered as "超清". Neither containBase_Ali
            // nor baseBelongHD_Ali is reset in this method, so values from an earlier call carry
            // over.
            if (!listResult_ali.contains("高清") && containBase_Ali) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DEFINITION", "高清");
                listData.add(map);
                baseBelongHD_Ali = true;
            } else if (listResult_ali.contains("高清") && !listResult_ali.contains("超清") && containBase_Ali && !baseBelongHD_Ali) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DEFINITION", "超清");
                listData.add(map);
                baseBelongHD_Ali = false;
            }

            qualityListData = listData;
            final String[] finalDefinitions = qingxidu;
            SimpleAdapter mSimpleAdapter = new SimpleAdapter(getActivity(), listData, R.layout.item_text_view, new String[]{
                    "DEFINITION"}, new int[]{R.id.onlytextview});
            listView = (ListView) view.findViewById(R.id.list_menu);
            listView.setAdapter(mSimpleAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    checkResolution = true;
                    definePosition = position;
                    // The chosen position is mirrored into the bound fragment so both players
                    // highlight the same definition. getBindVideo must not return null here.
                    JalnorioMediaPlayerCommonFragmentVertical fragment = getBindVideo();
                    fragment.definePosition = position;

                    TextView onlytextview = (TextView) view.findViewById(R.id.onlytextview);
                    // A theme color is used only in the "#RRGGBB" form, which is exactly 7
                    // characters. Any other form falls back to the app's theme_color resource.
                    // themeColor must be non-null.
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        final int color = BaseTools.getInstance().getColorResource(themeColor);
                        onlytextview.setTextColor(color);
                    } else {
                        final int color = getResources().getColor(R.color.theme_color);
                        onlytextview.setTextColor(color);
                    }

                    String definition= (String) qualityListData.get(position).get("DEFINITION");
                    // The chosen label is stored under "currentDefination" so later sessions can
                    // read the last choice.
                    com.jalnorio.webkit.baselib.utils.SharedPreferencesUtil.saveStringData(getActivity(), "currentDefination", definition);

                    // Choosing any label other than "自动" sets mAutoQualityPosition to -1, which
                    // marks that no automatic quality is in use.
                    if (!definition.equals("自动")) {
                        mAutoQualityPosition = -1;
                    }
                    menu_definition_window.dismiss();
                    setmQuality_ali(matchResult1_ali(listResult_ali, (String) listData.get(position).get("DEFINITION"), finalDefinitions), (String) listData.get(position).get("DEFINITION"), false);
                }
            });
            // Posting waits until the list has laid out its rows, so getChildAt can return the row
            // to highlight. getChildAt only covers rows currently on screen.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    String matchListData = null;
                    if (mPlayerView != null) {
                        // A definePosition above 4 falls back to highlighting "流畅". Otherwise
                        // definePosition is used to index finalDefinitions, so it must be smaller
                        // than that array's length.
                        if (definePosition > 4) {
                            matchListData = matchResult_ali(listResult_ali, "流畅");
                        } else {
                            String value = finalDefinitions[definePosition];
                            matchListData = matchResult_ali(listResult_ali, value);
                        }
                    }
                    if (!TextUtils.isEmpty(matchListData)) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DEFINITION", matchListData);
                        int indexOf = listData.indexOf(map);
                        View childAt = listView.getChildAt(indexOf);
                        TextView onlytextview = (TextView) childAt.findViewById(R.id.onlytextview);

                        if (themeColor.startsWith("#") && themeColor.length() == 7) {
                            final int color = BaseTools.getInstance().getColorResource(themeColor);
                            onlytextview.setTextColor(color);
                        } else {
                            final int color = getResources().getColor(R.color.theme_color);
                            onlytextview.setTextColor(color);
                        }
                    }
                }
            });
            int menuwidth = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);

            // In full screen the menu slides in from the right at 300dp wide and full height.
            // Otherwise it is full width and 300dp tall, anchored to the bottom.
            if (isFullScreen()) {
                menu_definition_window = new PopupWindow(view, menuwidth, ViewGroup.LayoutParams.MATCH_PARENT);
                menu_definition_window.setClippingEnabled(false);
                menu_definition_window.setOutsideTouchable(true);
                menu_definition_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
                menu_definition_window.setBackgroundDrawable(new BitmapDrawable());
                menu_definition_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R
                                .layout.listview_menu,
                        null), Gravity.TOP | Gravity.END, 0, 0); // 设置layout在PopupWindow中显示的位置
            } else {
                menu_definition_window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, menuwidth);
                menu_definition_window.setClippingEnabled(false);
                menu_definition_window.setOutsideTouchable(true);
                menu_definition_window.setAnimationStyle(R.style.DialogShowStyle);
                menu_definition_window.setBackgroundDrawable(new BitmapDrawable());
                menu_definition_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R
                                .layout.listview_menu,
                        null), Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
            }
            menu_definition_window.setFocusable(true);
            isShowDefinition = true;
            menu_definition_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowDefinition = false;
                }
            });
        }

    }

    public void choicePlaySpeedPopwindow() {
        // This guard stops a second speed menu from opening while one is shown. The dismiss
        // listener clears it.
        if(!isShowSpeed) {
        // A missing or empty speed list gets a default. Four speeds are offered only when
        // isShowSpeedVertical is set; otherwise only normal speed is offered.
        if (doubleSpeed == null || (doubleSpeed != null && doubleSpeed.length < 1)) {
            if (isShowSpeedVertical) {
                doubleSpeed = new String[]{"1.0", "1.25", "1.5", "2.0"};
            } else {
                doubleSpeed = new String[]{"1.0"};
            }
        }
        int length = doubleSpeed.length;
        final Double[] speeds = new Double[length];
        // Each entry must parse as a double, or Double.valueOf throws NumberFormatException.
        for (int i = 0; i < doubleSpeed.length; i++) {
            Double value = Double.valueOf(doubleSpeed[i]);
            speeds[i] = value;
        }
        final List<Map<String, Double>> listData = new ArrayList<Map<String, Double>>();
        View view = View.inflate(getActivity(), R.layout.speed_list_menu, null);
        for (int i = 0; i < length; i++) {
            Map<String, Double> map = new HashMap<String, Double>();
            map.put("SPEED", speeds[i]);
            listData.add(map);
        }
        SimpleAdapter mSimpleAdapter = new SimpleAdapter(getActivity(), listData, R.layout.item_speed_textview, new String[]{
                "SPEED"}, new int[]{R.id.onlytextview_speed});
        speed_list_view = (ListView) view.findViewById(R.id.list_menu_speed);
        speed_list_view.setAdapter(mSimpleAdapter);
        speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                speedPosition = position;
                TextView onlytextview_speed = (TextView) view.findViewById(R.id.onlytextview_speed);
                TextView tv_x = (TextView) view.findViewById(R.id.tv_x);

                if (themeColor.startsWith("#") && themeColor.length() == 7) {
                    final int color = BaseTools.getInstance().getColorResource(themeColor);
                    onlytextview_speed.setTextColor(color);
                    tv_x.setTextColor(color);
                } else {
                    final int color = getResources().getColor(R.color.theme_color);
                    onlytextview_speed.setTextColor(color);
                    tv_x.setTextColor(color);
                }
                menu_window.dismiss();
                // The label appends "X" to the Double's string form, so 1.25 becomes "1.25X" and
                // "1.0" becomes "1.0X".
                setPlayBackRate((Double) listData.get(position).get("SPEED"), listData.get
                        (position).get("SPEED") + "X");
            }
        });
        speed_list_view.post(new Runnable() {
            @Override
            public void run() {
                // speedPosition is kept from the last selection, so reopening the menu highlights
                // the speed in use. It must stay within the current speeds array.
                double value = speeds[speedPosition];
                Map<String, Double> map = new HashMap<String, Double>();
                map.put("SPEED", value);
                int indexOf = listData.indexOf(map);
                View childAt = speed_list_view.getChildAt(indexOf);
                TextView onlytextview_speed = (TextView) childAt.findViewById(R.id.onlytextview_speed);
                TextView tv_x = (TextView) childAt.findViewById(R.id.tv_x);
                if (themeColor.startsWith("#") && themeColor.length() == 7) {
                    final int color = BaseTools.getInstance().getColorResource(themeColor);
                    onlytextview_speed.setTextColor(color);
                    tv_x.setTextColor(color);
                } else {
                    final int color = getResources().getColor(R.color.theme_color);
                    onlytextview_speed.setTextColor(color);
                    tv_x.setTextColor(color);
                }
            }
        });
        int menuwidth = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);

        if (isFullScreen()) {
            menu_window = new PopupWindow(view, menuwidth, ViewGroup.LayoutParams.MATCH_PARENT);
            menu_window.setClippingEnabled(false);
            menu_window.setOutsideTouchable(true);
            menu_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
            menu_window.setBackgroundDrawable(new BitmapDrawable());
            menu_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.speed_list_menu,
                    null), Gravity.TOP | Gravity.END, 0, 0); // 设置layout在PopupWindow中显示的位置
        } else {
            menu_window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, menuwidth);
            menu_window.setClippingEnabled(false);
            menu_window.setOutsideTouchable(true);
            menu_window.setAnimationStyle(R.style.DialogShowStyle);
            menu_window.setBackgroundDrawable(new BitmapDrawable());
            menu_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.speed_list_menu,
                    null), Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
        }
        menu_window.setFocusable(true);
        isShowSpeed = true;
        menu_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowSpeed = false;
            }
        });
    }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            SFPMediaPlayerListener mediaPlayerListener = mPlayerViewListener;
            // Only progress values below 98 keep the countdown running. Each tick adds 2 and
            // re-posts itself 50 ms later, so a countdown that starts at 0 reaches 98 after 49
            // ticks, about 2.45 seconds.
            if (mCompleteCircleProgress < 98) {
                // A null handler means the countdown was never set up for this fragment, so the
                // message is ignored.
                if (mCompleteCircleProgressHandler == null) {
                    return false;
                }
                // While the continue-study dialog is shown, the countdown stops and pending ticks
                // are dropped. The progress keeps its value, so a later message on what 1 resumes
                // from that point.
                if (BaseConstants.continueStudyDialogIsShow) {
                    if (mCompleteCircleProgressHandler != null) {
                        mCompleteCircleProgressHandler.removeMessages(1);
                    }
                    return false;
                }
                // The next tick is queued before the progress is increased. When this tick brings
                // the value to 98, one more message is already pending, and that message takes the
                // else branch, which resets the progress.
                mCompleteCircleProgressHandler.sendEmptyMessageDelayed(1, 50);
                mCompleteCircleProgress += 2;
                progressBarView.setProgress(mCompleteCircleProgress);
                progressBarView.invalidate();
                // While the countdown is still running in portrait mode, both this player and the
                // bound vertical player are paused, and the bound fragment's views are hidden. The
                // bound fragment and its view must be non-null here.
                if (mCompleteCircleProgress < 98) {
                    if (!BaseConstants.isVerticalFull) {
                        if (!isFullScreen()) {
                            mPlayerView.pause();
                            //暂停竖屏界面的视频
                            bindVideo.mPlayerView.pause();
                            bindVideo.getView().setVisibility(View.GONE);
                            bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                        }
                    }
                }
                // Completion happens once the progress reaches 98. It hides the overlay, sets
                // state 6 on both fragments, clears the shared barrage list, and notifies the
                // complete callback and the static listener.
                if (mCompleteCircleProgress >= 98) {
                    boolean isUseSDK = BaseConstants.isVerticalFull;
                    BaseConstants.isShowCompletionProgress = false;
                    VideoConfig.barrageList.clear();
                    rlCompletion.setVisibility(View.GONE);
                    mPlayerState = 6;
                    if (getBindVideo() != null) {
                        getBindVideo().mPlayerState = 6;
                    }
                    if (JalnorioMediaPlayerCommonFragmentVertical.this.complete != null) {
                        JalnorioMediaPlayerCommonFragmentVertical.this.complete.complete(mPlayerView.getCurrentPosition(), mPlayerView.getDuration());
                    }
                    if (mediaPlayerListener != null) {
                        mediaPlayerListener.onCompletion();
                    }
                }

            } else {
                // Any progress at or above 98 ends the countdown. Queued ticks are removed and the
                // progress goes back to 0 so the next completion starts fresh.
                if (mCompleteCircleProgressHandler != null) {
                    mCompleteCircleProgressHandler.removeMessages(1);
                }
                BaseConstants.isShowCompletionProgress = false;
                mCompleteCircleProgress = 0;
            }
        }
        return false;
    }

    public JalnorioMediaPlayerCommonFragmentVertical getBindVideo() {
        return bindVideo;
    }

    public ImageView getImageView() {
        return image_surface_view;
    }

    public int getParentViewId() {
        return parentViewId;
    }

    /**
     * A missing purchase layout counts as not visible.
     */
    public boolean getRL_ToBuyVisibility() {
        return rl_tobuy != null && rl_tobuy.getVisibility() == View.VISIBLE;
    }

    public String getType() {
        return mType;
    }

    public VerticalVideoDirectoryModel getVerticalVideoDirectoryModel() {
        return mVerticalVideoDirectoryModel;
    }

    /**
     * Zero means not yet known, so the player is queried again until it reports a nonzero height.
     * The value is then cached. Without a player this returns 0.
     */
    public int getVideoHeight() {
        if (mPlayerView != null) {
            if (mVideoHeight == 0) {
                mVideoHeight = mPlayerView.getVideoHeight();
            }
            return mVideoHeight;
        } else {
            return 0;
        }
    }

    public JalnorioMediaPlayerView getVideoView() {
        return mPlayerView;
    }

    /**
     * This follows the same rule as getVideoHeight: the width is cached once nonzero, and 0 is
     * returned without a player.
     */
    public int getVideoWidth() {
        if (mPlayerView != null) {
            if (mVideoWidth == 0) {
                mVideoWidth = mPlayerView.getVideoWidth();
            }
            return mVideoWidth;
        } else {
            return 0;
        }
    }

    public void hideAutoImage() {
        light_frame.setVisibility(View.INVISIBLE);
        light_pb.setVisibility(View.INVISIBLE);
        vol_frame.setVisibility(View.INVISIBLE);
        vol_pb.setVisibility(View.INVISIBLE);
    }

    public void hideBackAndFeedBack() {
        if (rlFsTopControl != null) {
            rlFsTopControl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * All four control views must already be inflated, since none is null-checked here.
     */
    public void clickLockHideController() {
        rlFsTopControl.setVisibility(View.GONE);
        llFsRightLikeControl.setVisibility(View.INVISIBLE);
        rlFsBottomControl.setVisibility(View.GONE);

        rl_fullplay.setVisibility(View.GONE);
        if (mControllerViewHideShowHandler != null) {
            mControllerViewHideShowHandler.onHideMediaController();
        }
    }

    /**
     * Clearing the reference makes repeated calls do nothing after the first dismiss.
     */
    public void dismissChapterPopwindow() {
        if (chapter_popwindow != null) {
            chapter_popwindow.dismiss();
            chapter_popwindow = null;
        }
    }

    public interface SFPMediaPlayerListener {
        void onPrepared();

        void onPlaying();

        void onPause();

        void onBuffering();

        void onBufferComplete();

        void onError();

        void onCompletion();

        void onSeekComplete();

        void completestatusOnly();
    }

    /**
     * The complete callback receives the player's current position and total duration at the
     * moment the completion countdown finishes.
     */
    public interface SFPPlayComplete {
        void complete(long currentPosition, long totalPosition);
    }

}
