package com.jalnorio.univideoplayerkit.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.network.MCNetwork;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.univideoplayerkit.widget.JalnorioAliPlayerView;
import com.jalnorio.univideoplayerkit.widget.JalnorioJSONPlayerView;
import com.jalnorio.univideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;

public class JalnorioMediaPlayerCommonFragmentVertical extends Fragment implements OrientationHelper.OnOrientationChangeListener, View.OnClickListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    public FrameLayout mRootView;
    public String sub;
    public VerticalVideoItemModel verticalVideoItemModel;
    protected TextView tv1_study, tv2_study, button_study, tv_buy, tv_try;
    protected ImageButton ib_back_study, ib_feedback_study;
    public View mRlCommon_top;
    public ControllerViewisShowCallBack control_callBack;
    protected RelativeLayout rlControl;
    protected RelativeLayout rl_tostudy;
    public ImageButton ib_back_buy;
    public ImageButton ib_feedback_buy;
    public Button button_buy;
    public RelativeLayout rl_replay_buy;
    public RelativeLayout rl_tobuy;
    protected RelativeLayout rl_tryWatch;
    private View mLoadingView;
    private View mBackGroundView;
    private TextView mDownloadSpeed;
    private TextView mSeekInfo;
    private boolean isControlShow = true;
    private JalnorioMediaPlayerView mPlayerView;
    private JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener playerViewListener;
    private boolean isPreparedForPlayer;
    /**
     * 是否是m3u8，mp4结尾的播放地址
     */
    private boolean isM3U8;
    /**
     * 是否是json结尾的播放地址
     */
    private boolean isJson;
    private FrameLayout light_frame, vol_frame;
    private ProgressBar light_pb, vol_pb;
    private SurfaceView ali_surface_view, json_surface_view;
    private ImageView image_surface_view;
    private TextView mTvCommon_title;
    private ImageView mIvChapter, mIvMini_screen, mIvThumbs;
    private boolean isCanDrag = false;
    private View.OnTouchListener mOnTouchListener;
    private StrokeTextView tv_subtitle;
    private SubtitleView sanfenping_subtitle_ali;
    private StrokeTextView tv_test, tv_test_full;
    private View re_subtitle_ali_re;
    private RelativeLayout fl_left, fl_right;
    private TextView tv_left, tv_right;
    private ImageView ivFullReplay;
    private TextView mTvResolution;
    public static boolean canZoom;
    private LinearLayout llFsRightControl;
    private RelativeLayout rl_fullplay;
    private RelativeLayout rl_fs_rightcontrol;
    private RelativeLayout rlFsTopControl;
    private RelativeLayout rlFsBottomControl;
    private boolean isFullScreen;
    private RelativeLayout rlBarrageInput;
    private String themeColor;


    /**
     * 放入播放器播放之前初始化页面
     *
     * @param play_url
     * @param ranEntity
     */
    public void initBeforePlay(String play_url, com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner ranEntity) {
        // Only the part before the first "?" is tested, so a query string cannot hide the ".json",
        // "m3u8" or ".mp4" suffix. For example "a/b.m3u8?t=1" is tested as "a/b.m3u8".
        if (play_url != null && play_url.contains("?")) {
            play_url = play_url.substring(0, play_url.indexOf("?"));
        }
        // A null URL goes to the JSON player only when a segment task runner is given. A null URL
        // with a null runner falls to the next branch, which calls endsWith on null and throws
        // NullPointerException.
        if ((play_url != null && play_url.endsWith(".json")) || (play_url == null && ranEntity != null)) {
            isJson = true;
            isM3U8 = false;
            // An existing JSON player is reused as it is, so its listener and subtitle view are
            // not set again.
            if (mPlayerView != null && mPlayerView instanceof JalnorioJSONPlayerView) {

            } else {
                // Without both surface views a new player cannot be built, and every step in this
                // block is skipped.
                if (filterSurfaceViewIsNull()) {
                    mPlayerView = new JalnorioJSONPlayerView(getActivity(), json_surface_view);
                    // BaseConstants.is is a process-wide flag. After one player has taken a
                    // subtitle view, later players made in any fragment get none until that flag
                    // is cleared.
                    if (tv_subtitle != null && !BaseConstants.is) {
                        mPlayerView.setTV_Sub(tv_subtitle);
                        BaseConstants.is=true;
                    }
                    mPlayerView.setPlayerViewListener(playerViewListener);
                    json_surface_view.setVisibility(View.VISIBLE);
                    ali_surface_view.setVisibility(View.GONE);
                    mRootView.setOnTouchListener(mOnTouchListener);
                }
            }
        } else if (play_url.endsWith("m3u8") || play_url.endsWith(".mp4")) {
            isJson = false;
            isM3U8 = true;
            if (filterSurfaceViewIsNull()) {
                if (mPlayerView != null && mPlayerView instanceof JalnorioAliPlayerView) {
                } else {
                    mPlayerView = new JalnorioAliPlayerView(getActivity(), ali_surface_view, verticalVideoItemModel);
                    if (sanfenping_subtitle_ali != null && !BaseConstants.is) {
                        BaseConstants.is=true;
                        mPlayerView.setAli_Subtitle(sanfenping_subtitle_ali);
                    }
                    ((JalnorioAliPlayerView) mPlayerView).setCallBack_sub(new JalnorioAliPlayerView.callBack_Sub() {
                        @Override
                        public void call_back_sub(int time) {
                            // This runs on every subtitle time callback. It moves the subtitle
                            // view to that time and shows the shared BaseConstants.sub text in the
                            // caption view for the current orientation.
                            sanfenping_subtitle_ali.seekTo(time);
                            if (isFullScreen()) {
                                tv_test_full.setText(BaseConstants.sub);
                            } else {
                                tv_test.setText(BaseConstants.sub);
                            }
                        }
                    });
                    mPlayerView.setPlayerViewListener(playerViewListener);
                }
                // This runs for a reused Ali player as well as a new one, so a changed item model
                // still reaches it.
                if (mPlayerView != null) {
                    mPlayerView.setVerticalItemModel(verticalVideoItemModel);
                }
                if (verticalVideoItemModel != null) {
                    mPlayerView.setVerticalModel(verticalVideoItemModel);
                }
                json_surface_view.setVisibility(View.GONE);
                ali_surface_view.setVisibility(View.VISIBLE);
                mRootView.setOnTouchListener(mOnTouchListener);
            }
        }
    }

    public boolean isM3U8PlayUrl() {
        return isM3U8;
    }

    public boolean isJsonPlayUrl() {
        return isJson;
    }

    public boolean isControlShow() {
        return isControlShow;
    }

    public boolean isCanDrag() {
        return isCanDrag;
    }

    /**
     * Full screen means landscape here. Before this fragment is attached, the main activity's
     * configuration is read instead, so BaseConstants.mainActivity must not be null at that point.
     */
    public boolean isFullScreen() {
        int orientation = 0;
        if (getActivity() == null) {
            orientation = BaseConstants.mainActivity.getResources().getConfiguration().orientation;
            return orientation == Configuration.ORIENTATION_LANDSCAPE;
        } else {
            orientation = getActivity().getResources().getConfiguration().orientation;
            return orientation == Configuration.ORIENTATION_LANDSCAPE;
        }

    }

    /**
     * Call this after mRootView is set. The views looked up here are the ones that initBeforePlay
     * and the hide methods depend on.
     */
    @SuppressLint("WrongViewCast")
    public void initViews() {
        if (mRootView == null) {
            return;
        }
        //给mRootView添加setOnTouchListener事件
        mRootView.setOnTouchListener(mOnTouchListener);

        // The theme colour is taken only in the "#RRGGBB" form, e.g. "#1A2B3C". Any other value
        // leaves themeColor as it was. When themeColor is still null, Color.parseColor below
        // fails.
        if(BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length()==7){
            themeColor = BaseConstants.THEMECOLOR_STRING;
        }

        //study
        rl_tostudy = mRootView.findViewById(R.id.rl_tostudy);
        ib_back_study = mRootView.findViewById(R.id.ib_back_study);
        ib_feedback_study = mRootView.findViewById(R.id.ib_feedback_study);
        tv1_study = mRootView.findViewById(R.id.tv1_study);
        tv2_study = mRootView.findViewById(R.id.tv2_study);
        button_study = mRootView.findViewById(R.id.button_study);
        GradientDrawable gd1 = new GradientDrawable();
        // A radius of 100 px is larger than half the button height, so the ends are drawn fully
        // round.
        gd1.setCornerRadius(100);                                        //设置四个角的弧度
        gd1.setColor(Color.parseColor(themeColor));                     //想要的颜色
        button_study.setBackground(gd1);
        button_study.setOnClickListener(this);

        //竖屏控件初始化
        initVerticalViews(mRootView);

        rl_tobuy = mRootView.findViewById(R.id.rl_tobuy);
        ib_back_buy = mRootView.findViewById(R.id.ib_back_buy);
        ib_feedback_buy = mRootView.findViewById(R.id.ib_feedback_buy);
        button_buy = mRootView.findViewById(R.id.button_buy);

        /**  重置观看浮层  */
        rl_replay_buy = mRootView.findViewById(R.id.rl_replay_buy);
        // The replay layer stays hidden only when the user status is false and trial watching is
        // off.
        if (BaseConstants.userStatus == false && !BaseConstants.isTryWatch) {
            rl_replay_buy.setVisibility(View.GONE);
        } else {
            rl_replay_buy.setVisibility(View.VISIBLE);
        }

        tv_buy = mRootView.findViewById(R.id.tv_buy);
        /**  试看结束浮层  */
        tv_try = mRootView.findViewById(R.id.tv_try);
        rl_tryWatch = mRootView.findViewById(R.id.rl_trywatch);
        rl_tryWatch.setVisibility(View.GONE);


        //竖屏显示
        json_surface_view = mRootView.findViewById(R.id.json_surface_view);
        ali_surface_view = mRootView.findViewById(R.id.ali_surface_view);
        image_surface_view = mRootView.findViewById(R.id.image_surface_view);
        //控制 loading、缓冲条、拖动位置
        mLoadingView = mRootView.findViewById(R.id.loadingView);
        mDownloadSpeed = mRootView.findViewById(R.id.download_speed);
        mBackGroundView = mRootView.findViewById(R.id.backgroundView);
        mBackGroundView.setVisibility(View.GONE);
        mSeekInfo = mRootView.findViewById(R.id.seekInfo);
        // A default Ali player is created here every time. initBeforePlay later swaps it for a
        // JSON player when the URL requires one.
        mPlayerView = new JalnorioAliPlayerView(getActivity(), ali_surface_view, verticalVideoItemModel);

        //整个顶部ui
        mRlCommon_top = mRootView.findViewById(R.id.rl_common_top);
        mTvCommon_title = mRootView.findViewById(R.id.tv_common_title);
        mIvChapter = mRootView.findViewById(R.id.iv_chapter);
        mIvMini_screen = mRootView.findViewById(R.id.iv_mini_screen);
        mIvThumbs = mRootView.findViewById(R.id.iv_thumbs);
        // mTvResolution is never assigned in this method. For cached playback it must already be
        // set, or setText fails.
        if (BaseConstants.isCache) {
            mTvResolution.setText("本地");
        }


        // Zooming is turned off only on a non-Wi-Fi network when the user has not allowed
        // switching. canZoom is static, so this value is shared by every instance.
        if (!MCNetwork.isWifiContected(ContextUtils.getContext(getActivity())) && !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
            canZoom = false;
        } else {
            canZoom = true;
        }
        //ali
        sanfenping_subtitle_ali = (SubtitleView) mRootView.findViewById(R.id.subtitle_ali_whatycommon);
        tv_test = mRootView.findViewById(R.id.tv_test);
        tv_test_full = mRootView.findViewById(R.id.tv_test_full);
        re_subtitle_ali_re = (View) mRootView.findViewById(R.id.subtitle_ali_re);
        //light
        fl_left = mRootView.findViewById(R.id.left_frame);
        fl_right = mRootView.findViewById(R.id.right_frame);
        tv_left = mRootView.findViewById(R.id.left_tv);
        tv_right = mRootView.findViewById(R.id.right_tv);
        light_frame = mRootView.findViewById(R.id.light_frame);
        vol_frame = mRootView.findViewById(R.id.vol_frame);
        light_pb = mRootView.findViewById(R.id.light_pb);
        vol_pb = mRootView.findViewById(R.id.vol_pb);
        if (getActivity() != null) {
            AndroidLiuHaiUtils.hasNotchScreen(getActivity());
        }
    }

    public boolean isPlaying() {
        return mPlayerView.isPlaying();
    }

    public boolean isPreparedForPlayer() {
        return isPreparedForPlayer;
    }

    /**
     * The callback and rlControl are always cleared. The full-screen bars and the top bar are left
     * alone while the vertical lock is on.
     */
    public void hideMediaController() {
        if (control_callBack != null) {
            control_callBack.control_isShow(false);
        }
        if (rlControl != null) {
            rlControl.setVisibility(View.GONE);
            rlControl.setBackgroundResource(R.color.video_rl_control_normel);
        }
        /**
         * 屏锁后仅控制二者对底部、顶部ui的干预
         */

        if (BaseConstants.isVerticalVideoLock) {
            return;
        }

        if (rlFsBottomControl != null) {
            rlFsBottomControl.setVisibility(View.INVISIBLE);
        }
        if (rlFsTopControl != null && rlFsTopControl.getVisibility() != View.INVISIBLE) {
            rlFsTopControl.setVisibility(View.INVISIBLE);
        }

        if (rl_fs_rightcontrol != null && rl_fs_rightcontrol.getVisibility() != View.GONE) {
            rl_fs_rightcontrol.setVisibility(View.GONE);
            // llFsRightControl is hidden together with its container and is assumed non-null
            // whenever rl_fs_rightcontrol is.
            llFsRightControl.setVisibility(View.GONE);
        }
        // rl_fullplay is not null-checked, so it must already be set before this method runs.
        rl_fullplay.setVisibility(View.GONE);

        if (mRlCommon_top != null) {
            mRlCommon_top.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both seek hint frames are hidden together, and only when both exist.
     */
    public void hideBackOrForward() {
        if (fl_left != null && fl_right != null) {
            fl_left.setVisibility(View.INVISIBLE);
            fl_right.setVisibility(View.INVISIBLE);
        }
    }

    public void hideSubView() {
        if (tv_test != null) {
            tv_test.setVisibility(View.GONE);
        }
        if (tv_test_full != null) {
            tv_test_full.setVisibility(View.GONE);
        }
    }

    public void hideEtBarrageInput() {
        if (rlBarrageInput != null && rlBarrageInput.getVisibility() == View.VISIBLE) {
            rlBarrageInput.setVisibility(View.GONE);
        }
    }

    public void hideTopControlLayout() {
        if (rlFsTopControl != null) {
            rlFsTopControl.setVisibility(View.GONE);
        }
    }
    /**
     * ivFullReplay and rl_fullplay must be non-null when this is called.
     */
    public void hideVerticalImage() {
        ivFullReplay.setVisibility(View.GONE);
        rl_fullplay.setVisibility(View.GONE);
    }

    public interface ControllerViewisShowCallBack {
        void control_isShow(boolean b);
    }
}
