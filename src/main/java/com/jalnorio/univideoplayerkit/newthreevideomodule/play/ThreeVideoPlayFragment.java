/*
 * Runs a screen of two linked videos, a "screen" player and a "ppt" player, with a horizontal
 * thumbnail strip and a chapter directory. onViewCreated builds the current section and data URL
 * from the "sfpModel" argument, then initView finds both child player fragments, binds them to
 * each other and routes their full-screen, seek, play-next and button callbacks back here. When
 * the parsed block list arrives in OnAnalyzeBackBlock, it is split into thumbs and chapters, and
 * those lists decide which bottom controls stay visible. A one-second runnable polls the screen
 * player's position to highlight and scroll to the matching thumb. adjustVideoView and zoomOpera
 * re-lay out the two players on full-screen toggles and rotation, onPause saves a learn record,
 * and onDestroy releases both players and stops the polling.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.play;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioMediaPlayerCommonFragment;
import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.ThreeVideoConfig;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ChapterDirView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoBaseFragment;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThumbListAdapter;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThumbsView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.baselib.widget.TabTextView;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.jalnorio.univideoplayerkit.utils.MCResolution;
import com.zaldevo.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing all four player callback interfaces lets either child player fragment hand its
 * full-screen, seek, play-next and side-button events to this one fragment, which then acts on
 * both players.
 */
public class ThreeVideoPlayFragment extends ThreeVideoBaseFragment implements View.OnClickListener, ThumbListAdapter.OnItemClickListener, JalnorioMediaPlayerCommonFragment.FullScreenHandler, JalnorioMediaPlayerCommonFragment.SeekToHandler, JalnorioMediaPlayerCommonFragment.PlayNextHandler, JalnorioMediaPlayerCommonFragment.SFPbtnOnClickListener {

    private ImageView mIvback;
    private RelativeLayout mRl_root;
    private RecyclerView mHorizontal_listView;
    private LinearLayout mll_three_bottom;
    private TabTextView mTv_bottom_dir;
    private TabTextView mTv_bottom_thumb;
    private LinearLayout mll_bottom_dir;
    private LinearLayout mll_bottom_thumb;
    private RelativeLayout mRl_third_area;

    /**
     * Maps a player's parent view id to its height/width ratio for adjustVideoView; 0.5625 on a
     * 1080 px wide display gives a height of 607 px.
     */
    @SuppressLint("StaticFieldLeak")
    protected Map<Integer, Double> videoSizeMap = new HashMap<>();

    private String themeColor;

    private static final String TAG = "WTYThreeVideoKit.ThreeVideoPlayFragment";


    private ThumbListAdapter thumbListAdapter;
    /**
     * Flipped by playNext to alternate which player zoomOpera makes the main one; adjustVideoView
     * resets it to false.
     */
    private boolean isLessonFullScreen = false;

    /**
     * Non-parent models from the block list, kept in list order.
     */
    protected List<MCXmlSectionModel> childSections = new ArrayList<>();
    /**
     * Subset of the non-parent models with isChapter set; this backs the chapter directory views.
     */
    protected List<MCXmlSectionModel> sections = new ArrayList<>();

    /**
     * Subset of the non-parent models that have a thumb image. The polling runnable stops at the
     * first later thumb of the same parent, so it relies on times ascending within each parent.
     */
    protected List<MCXmlSectionModel> thumbList = new ArrayList<>();
    private ThumbsView thumbsView;
    private ChapterDirView chapterDirView;
    private PopupWindow thumbsPopWindow;
    private PopupWindow chapterPopWindow;

    @Override
    public int getContentLayout() {
        return R.layout.three_video_play_fragment;
    }

    /**
     * Only acts on notched devices. In landscape the root's top margin is cleared; in portrait the
     * root is pushed down by the notch height and its left margin is cleared. The back button gets
     * a top margin of 25 in both cases. It is rerun on configuration change so the margins follow
     * the orientation.
     */
    private void initLiuHaiAdapter() {
        if (AndroidLiuHaiUtils.hasNotchScreen(getActivity())) {
            RelativeLayout.LayoutParams rootLinearLayoutParams = (RelativeLayout.LayoutParams) mRl_root.getLayoutParams();
            RelativeLayout.LayoutParams mIvbackLayoutParams = (RelativeLayout.LayoutParams) mIvback.getLayoutParams();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {    //是横屏
                rootLinearLayoutParams.topMargin = 0;
                mIvbackLayoutParams.topMargin = 25;
            } else {
                rootLinearLayoutParams.leftMargin = 0;
                rootLinearLayoutParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight(getActivity());
                mIvbackLayoutParams.topMargin = 25;
            }
            mRl_root.setLayoutParams(rootLinearLayoutParams);
            mIvback.setLayoutParams(mIvbackLayoutParams);
        }
    }

    /**
     * Needs rootView already inflated, because both players are looked up as child fragments
     * declared in that layout. Every player call below would fail if either lookup returned null.
     */
    private void initView() {
        service = new MCCourseService();
        mRl_root = rootView.findViewById(R.id.rl_root);
        fm_video_screen = (JalnorioMediaPlayerCommonFragment) getChildFragmentManager().findFragmentById(R.id.fm_video_screen);
        fm_video_ppt = (JalnorioMediaPlayerCommonFragment) getChildFragmentManager().findFragmentById(R.id.fm_video_ppt);
        mTv_bottom_dir = rootView.findViewById(R.id.tv_bottom_dir);
        mTv_bottom_thumb = rootView.findViewById(R.id.tv_bottom_thumb);
        mll_bottom_dir = rootView.findViewById(R.id.ll_bottom_dir);
        mll_bottom_thumb = rootView.findViewById(R.id.ll_bottom_thumb);
        mll_three_bottom = rootView.findViewById(R.id.ll_three_bottom);
        mHorizontal_listView = rootView.findViewById(R.id.recyclerView);
        mRl_third_area = rootView.findViewById(R.id.rl_third_area);
        mIvback = rootView.findViewById(R.id.iv_three_back);

        initLiuHaiAdapter();

        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);

        mll_bottom_dir.setOnClickListener(this);
        mll_bottom_thumb.setOnClickListener(this);
        mIvback.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mHorizontal_listView.setLayoutManager(linearLayoutManager);
        thumbListAdapter = new ThumbListAdapter(mContext);
        thumbListAdapter.setOnItemClickListener(this);
        mHorizontal_listView.setAdapter(thumbListAdapter);
        // While the user drags the strip, isPause makes the polling runnable skip its auto-scroll,
        // so it does not pull the list back mid-drag.
        mHorizontal_listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isPause = true;
                } else {
                    isPause = false;
                }
            }
        });

        // Both players start with the same ratio; adjustVideoView later reads it back by the
        // fragment's parent view id.
        videoSizeMap.put(R.id.fm_video_screen, 0.5625);
        videoSizeMap.put(R.id.fm_video_ppt, 0.5625);

        fm_video_screen.setParentViewId(R.id.fm_video_screen);
        fm_video_ppt.setParentViewId(R.id.fm_video_ppt);

        adjustVideoView(fm_video_screen, videoSizeMap.get(R.id.fm_video_screen));
        adjustVideoView(fm_video_ppt, videoSizeMap.get(R.id.fm_video_ppt));
        // The screen player's surface is made a media overlay so it can draw above the ppt surface
        // when the two overlap.
        fm_video_screen.getVideoView().setZOrderMediaOverlay(true);
        // Each player holds the other, which lets afterToggleFullScreen reach the partner through
        // getBindVideo.
        fm_video_screen.setBindVideo(fm_video_ppt);
        fm_video_ppt.setBindVideo(fm_video_screen);
        fm_video_screen.setSeekToHandler(this);
        fm_video_ppt.setSeekToHandler(this);
        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);
        fm_video_screen.setPlayNextHandler(this);
        fm_video_ppt.setPlayNextHandler(this);
        fm_video_screen.setSFPbtnOnClickListener(this);
        fm_video_ppt.setSFPbtnOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here. If "sfpModel" is missing, the section stays empty
        // and url is not built.
        sfpItemModel = (SFPItemModel) getArguments().getSerializable("sfpModel");
        mCurrentPlaySection = new MCSectionModel();
        if (null != sfpItemModel) {
            mCurrentPlaySection.setId(sfpItemModel.getId());
            mCurrentPlaySection.setCourseId(sfpItemModel.getCourseID());
            mCurrentPlaySection.setName(sfpItemModel.getTitle());
            url = ThreeVideoConfig.YUNPAN_PATH + sfpItemModel.getCloudUserName() + "/"
                    + sfpItemModel.getCloudSiteCode() + "&path=" + sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
        }
        initView();
        mHandler.sendEmptyMessageDelayed(0, 300);
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);

        // Starts the one-second thumb-sync loop; it keeps rescheduling itself until
        // stopPushStreamTime removes it.
        setPushStreamTime();

    }

    /**
     * A separate Handler for the thumb-sync loop, bound to the looper of the thread that creates
     * the fragment.
     */
    private Handler mhandle = new Handler();
    private boolean isPause = false;

    /**
     * Recreates the handler if it was cleared, so the loop can be restarted.
     */
    private void setPushStreamTime() {
        if (mhandle == null) {
            mhandle = new Handler();
        }
        mhandle.postDelayed(runnable, 1000);
    }

    /**
     * Removing the callback is what ends the self-rescheduling loop.
     */
    private void stopPushStreamTime() {
        mhandle.removeCallbacks(runnable);
        if (mHandler != null) {
            mhandle = null;
        }
    }

    /**
     * Index into thumbList of the highlighted thumb. The runnable and onItemClick set it, and
     * setScrollTo reads it.
     */
    private int thumbIndex = 0;
    /**
     * Each tick, unless the strip is being dragged, it scans the thumbs that share currentModel's
     * parent and keeps the last one whose time is at or before the screen player's position. For
     * example, with thumbs at 0, 30000 and 60000 ms and a position of 45000, the scan picks index
     * 1 and stops at 60000. Any exception, for example when currentModel is null, ends the scan
     * for that tick.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isPause) {
                MCXmlSectionModel matchedModel = null;
                int currentTime = fm_video_screen.getVideoView().getCurrentPosition();
                for (int x = 0; x < thumbList.size(); x++) {
                    try {
                        if (thumbList != null && thumbList.get(x).getParentModel().getId().equals(currentModel.getParentModel().getId())) {
                            if (thumbList.get(x).getTime() <= currentTime) {
                                matchedModel = thumbList.get(x);
                                thumbIndex = x;
                            } else {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                // The adapter is refreshed and the strip scrolled only when the matched thumb
                // changes, not on every tick.
                if (matchedModel != null && currentThumbModel != matchedModel) {
                    currentThumbModel = matchedModel;
                    thumbListAdapter.notifyDataSetChanged();
                    setScrollTo();
                }
            }
            // Rescheduled unconditionally, even while paused, so the loop survives a drag.
            mhandle.postDelayed(this, 1000);
        }
    };


    /**
     * Takes the first and last visible adapter positions. A thumb before the first one is reached
     * with smoothScrollToPosition. A visible thumb is scrolled by its left edge so it becomes the
     * leftmost item: with head 3, tail 7 and thumbIndex 5, child 2 is used, and a left of 300
     * scrolls 300 px right.
     */
    public void setScrollTo() {
        //首个与末个可见Item的位置
        int mhead = mHorizontal_listView.getChildLayoutPosition(mHorizontal_listView.getChildAt(0));
        int mTail = mHorizontal_listView.getChildLayoutPosition(mHorizontal_listView.getChildAt(mHorizontal_listView.getChildCount() - 1));
        //计算除去越界部分，可见部分的总宽度
        DisplayUtils.getInstance(mContext);
        int displayWidth = DisplayUtils.getDevWidth(mContext) - 140; //这个值为RecyclerView的宽度

        int onceScrollStep = (displayWidth) / 2;
        if (thumbIndex < mhead) {
            mHorizontal_listView.smoothScrollToPosition(thumbIndex);
        } else {
            if (thumbIndex <= mTail) {
                int i = thumbIndex - mhead;
                if (i >= 0 && i < mHorizontal_listView.getChildCount()) {
                    //获取该Item的左边缘到RecyclerView左边缘的像素间距。
                    int left = mHorizontal_listView.getChildAt(i).getLeft();
                    mHorizontal_listView.smoothScrollBy(left, 0);
                }
            } else {
                mHorizontal_listView.smoothScrollToPosition(thumbIndex);
                int j = thumbIndex - mhead;
                if (j >= 0 && j < mHorizontal_listView.getChildCount()) {
                    //获取该Item的左边缘到RecyclerView左边缘的像素间距。
                    int left2 = mHorizontal_listView.getChildAt(j).getLeft();
                    mHorizontal_listView.smoothScrollBy(left2, 0);
                }
            }
        }
    }


    /**
     * thumbsView is created once and reused, and it keeps a reference to thumbList. Each call
     * builds a new PopupWindow 164dp wide and full height, anchored at the top end, and the caller
     * stores it so back handling and dismissPopWindow can close it.
     */
    private PopupWindow ThumbsListPop() {
        if (thumbsView == null) {
            thumbsView = new ThumbsView(mContext, thumbList);
        }
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_164_dp);
        PopupWindow pw = new PopupWindow(this.thumbsView, width, ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setClippingEnabled(false);
        thumbsView.setPop(pw);

        pw.setOutsideTouchable(true);
        pw.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        pw.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null);

        pw.showAtLocation(view1, Gravity.TOP | Gravity.END, 0, 0);
        pw.setFocusable(true);
        // The immersive flags keep the system bars hidden while the side panel covers the
        // landscape player.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Closing the panel puts the bottom tabs back to thumb highlighted and directory plain.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTintForSelect(mTv_bottom_thumb, true);
                setTintForSelect(mTv_bottom_dir, false);
            }
        });
        return pw;
    }

    /**
     * Relies on chapterDirView having been created by OnAnalyzeBackBlock. With isHorizontal true
     * it builds a right-side panel 300dp wide and full height, used from the player's chapter
     * button. Otherwise it builds a full-width bottom sheet 450dp tall, shown 90 px above the
     * bottom and used from the bottom directory tab.
     */
    private PopupWindow chapterDownloadPop(boolean isHorizontal) {
        PopupWindow pw;
        if (isHorizontal) {
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_300_dp);
            pw = new PopupWindow(this.chapterDirView, width, ViewGroup.LayoutParams.MATCH_PARENT);
            pw.setClippingEnabled(false);

            // The boolean passed to setPop is the inverse of isHorizontal, so the view knows which
            // panel form hosts it.
            chapterDirView.setPop(pw, false);

            pw.setOutsideTouchable(true);
            pw.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
            pw.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            View view1 = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);

            pw.showAtLocation(view1, Gravity.TOP | Gravity.RIGHT, 0, 0);
            pw.setFocusable(true);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            int height = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_450_dp);
            pw = new PopupWindow(this.chapterDirView, ViewGroup.LayoutParams.MATCH_PARENT, height);
            pw.setClippingEnabled(false);

            chapterDirView.setPop(pw, true);

            pw.setOutsideTouchable(true);
            pw.setAnimationStyle(R.style.gbanker_dialog_anim_from_bottom_to_top);
            pw.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            View view1 = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
            pw.showAtLocation(view1, Gravity.BOTTOM, 0, 90);
            pw.setFocusable(true);
        }

        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTintForSelect(mTv_bottom_thumb, true);
                setTintForSelect(mTv_bottom_dir, false);
            }
        });
        return pw;
    }

    /**
     * Called on rotation, because both panels are sized for one orientation. The references are
     * cleared even when already null.
     */
    private void dismissPopWindow() {
        if (thumbsPopWindow != null) {
            thumbsPopWindow.dismiss();
        }
        thumbsPopWindow = null;

        if (chapterPopWindow != null) {
            chapterPopWindow.dismiss();
        }
        chapterPopWindow = null;

    }

    /**
     * Each back press undoes one layer and returns: first an open chapter panel, then an open
     * thumbs panel, then full screen (portrait orientation and a toggle of both players). Only
     * when none of these apply does it leave the page.
     */
    @Override
    public void fragmentOnKeyDown() {
        if (chapterPopWindow != null) {
            chapterPopWindow.setFocusable(true);
            if (chapterPopWindow.isShowing()) {
                chapterPopWindow.dismiss();
                return;
            }
        }

        if (thumbsPopWindow != null) {
            thumbsPopWindow.setFocusable(true);
            if (thumbsPopWindow.isShowing()) {
                thumbsPopWindow.dismiss();
                return;
            }
        }

        if(BaseConstants.mainActivity != null){
            if (fm_video_screen!= null && fm_video_screen.isFullScreen()) {
                BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fm_video_screen.toggleFullScreen();
                fm_video_ppt.toggleFullScreen();
                return;
            }
        }
        //先退出全屏，再退出页面
        ScreenManager.pullScreen();
    }

    /**
     * On success with a non-empty list, every non-parent model goes to childSections, and also to
     * thumbList if it has a thumb image and to sections if it is a chapter. The models are
     * appended to whatever the lists already hold. Empty or failed results only show a toast and
     * leave the lists untouched.
     */
    @Override
    public void OnAnalyzeBackBlock(int requestID, MCServiceResult result, List blockList) {
        if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            if (blockList != null && blockList.size() > 0) {
                modelList = blockList;
                getVideoPaths();
                for (MCXmlSectionModel model : modelList) {
                    if (!model.isParent()) {
                        childSections.add(model);
                        if (!TextUtils.isEmpty(model.getThumbImage())) {
                            thumbList.add(model);
                        }
                        if (model.isChapter) {
                            sections.add(model);
                        }
                    }
                }
                chapterDirView = new ChapterDirView(mContext, sections);
                if (thumbListAdapter != null) {
                    thumbListAdapter.setData(thumbList);
                    setTintForSelect(mTv_bottom_thumb, true);
                    setTintForSelect(mTv_bottom_dir, false);
                }
                // The bottom tab bar is kept only when both thumbs and chapters exist. With
                // chapters but no thumbs, the strip is hidden and a separate inline ChapterDirView
                // is added to the third area instead.
                if (thumbList.size() == 0 || sections.size() == 0) {
                    mll_three_bottom.setVisibility(View.GONE);
                    if (sections.size() > 0) {
                        mHorizontal_listView.setVisibility(View.GONE);
                        mRl_third_area.addView(new ChapterDirView(mContext, sections));
                    }
                }
                // Tells both players whether chapters and thumbs exist, passed as two booleans.
                fm_video_screen.setVisibility(sections.size() > 0, thumbList.size() > 0);
                fm_video_ppt.setVisibility(sections.size() > 0, thumbList.size() > 0);

            } else {
                MCToast.show(getActivity(), "没有节点信息");
            }
        } else if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
            MCToast.show(getActivity(), "节点信息不存在！");
        } else {
            MCToast.show(getActivity(), "未知错误！");
        }
    }

    /**
     * The flag acts as "selected". True tints with the stored theme colour when it is a
     * 7-character string starting with "#" (for example "#1A2B3C"), otherwise with the theme_color
     * resource; "#FFF" falls back to the resource. False always tints txt_black.
     */
    private void setTintForSelect(TabTextView textView, boolean isThumb) {
        if (isThumb) {
            if (themeColor != null && themeColor.startsWith("#") && themeColor.length() == 7) {
                textView.setTintColor(BaseTools.getInstance().getColorResource(themeColor));
            } else {
                // Uses BaseConstants.mainActivity for resources, so that activity must be set when
                // this runs.
                textView.setTintColor(BaseConstants.mainActivity.getResources().getColor(R.color.theme_color));
            }
        } else {
            textView.setTintColor(BaseConstants.mainActivity.getResources().getColor(R.color.txt_black));
        }
    }

    /**
     * Highlights the tapped thumb's image with the theme colour (same 7-character rule as
     * setTintForSelect) and seeks both players to that thumb's time before starting them. It also
     * records the thumb as current, so the next polling tick does not treat it as a change.
     */
    @Override
    public void onItemClick(View view, int m) {
        ImageView mIvPptThumb = view.findViewById(R.id.iv_ppt_thumb);
        if (themeColor != null && themeColor.startsWith("#") && themeColor.length() == 7) {
            mIvPptThumb.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
        } else {
            mIvPptThumb.setBackgroundColor(getResources().getColor(R.color.theme_color));
        }
        MCXmlSectionModel model = thumbList.get(m);
        fm_video_screen.seekTo(model.getTime());
        fm_video_ppt.seekTo(model.getTime());
        fm_video_screen.start();
        fm_video_ppt.start();
        currentThumbModel = model;
        thumbIndex = m;

        thumbListAdapter.notifyDataSetChanged();
    }

    /**
     * The thumb tab only retints, because the strip is already on screen. The directory tab opens
     * the bottom-sheet chapter panel. The back icon goes through the same layered back handling as
     * the key.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_bottom_thumb) {
            setTintForSelect(mTv_bottom_thumb, true);
            setTintForSelect(mTv_bottom_dir, false);
        } else if (id == R.id.ll_bottom_dir) {
            chapterPopWindow = chapterDownloadPop(false);
            setTintForSelect(mTv_bottom_thumb, false);
            setTintForSelect(mTv_bottom_dir, true);
        } else if (id == R.id.iv_three_back) {
            fragmentOnKeyDown();
        }
    }

    /**
     * Re-lays out the toggled player with the ratio stored under its parent view id, then hides
     * the controllers of both it and its bound partner.
     */
    @Override
    public void afterToggleFullScreen(JalnorioMediaPlayerCommonFragment target) {
        adjustVideoView(target, videoSizeMap.get(target.getParentViewId()));
        target.hideMediaController();
        target.getBindVideo().hideMediaController();
    }

    /**
     * Open panels are closed first because their sizes depend on orientation. getRotation returns
     * Surface rotation constants: 0 restores the normal bars, and 1 (90 degrees) puts the ppt
     * player full size with the screen player as a small overlay in immersive mode. 180 and 270
     * degrees change nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopWindow();
        mIvback.bringToFront();
        initLiuHaiAdapter();
        int ori = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        switch (ori) {
            case 0:
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                break;
            case 1:
                zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                break;
            default:
                break;
        }
    }

    /**
     * Assumes both player views share target's RelativeLayout parent. Both are removed, then
     * target is re-added to fill the parent and backTarget is re-added second as a draggable
     * 180x110dp overlay, so the small one comes later in child order and its surface is set on
     * top.
     */
    private void zoomOpera(JalnorioMediaPlayerCommonFragment target, SurfaceView vv1, JalnorioMediaPlayerCommonFragment backTarget, SurfaceView vv2) {
        RelativeLayout parent = (RelativeLayout) target.getView().getParent();
        parent.removeView(target.getView());
        parent.removeView(backTarget.getView());
        //主屏
        RelativeLayout.LayoutParams mRlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mRlParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        vv1.setZOrderOnTop(false);
        vv1.getHolder().setFormat(PixelFormat.TRANSPARENT);

        target.getView().setLayoutParams(mRlParams);
        target.showMediaController();
        target.setControlShow(true);
        target.setCanDrag(false);
        parent.addView(target.getView());
        target.getVideoView().setSurfaceViewSize(false, 0, 0);

        //子屏
        RelativeLayout.LayoutParams mLittleRlParams = new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.mooc_180_dp),
                (int) getResources().getDimension(R.dimen.mooc_110_dp));
        // The overlay's left margin is screen width minus 700 on screens at least 1920 px wide,
        // otherwise minus 500; a 2340 px screen gives 1640.
        mLittleRlParams.setMargins((DisplayUtils.getScreenWidth(mContext) >= 1920 ? DisplayUtils.getScreenWidth(mContext) - 700 : DisplayUtils.getScreenWidth(mContext) - 500), 0, 0, 0);
        vv2.setZOrderOnTop(true);
        vv2.setZOrderMediaOverlay(true);
        vv2.getHolder().setFormat(PixelFormat.TRANSPARENT);

        backTarget.getView().setLayoutParams(mLittleRlParams);
        backTarget.hideMediaController();
        backTarget.setControlShow(false);
        backTarget.setCanDrag(true);
        parent.addView(backTarget.getView());
        backTarget.getVideoView().setSurfaceViewSize(true,
                (int) getResources().getDimension(R.dimen.mooc_180_dp),
                (int) getResources().getDimension(R.dimen.mooc_110_dp));
    }

    /**
     * Polling is stopped and the base handler's pending messages are cleared before
     * super.onDestroy, so no queued callback touches the released players.
     */
    @Override
    public void onDestroy() {
        removeChildFragment();
        fm_video_screen.release();
        fm_video_ppt.release();
        stopPushStreamTime();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        addPreviousRecord();
    }

    /**
     * Player positions in ms are stored as whole seconds (125430 becomes 125). No record is added
     * when the section has no name or its name is the literal "宣传视频".
     */
    public void addPreviousRecord() {
        if (mCurrentPlaySection != null) {
            mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
            if (mCurrentPlaySection.getName() != null && !mCurrentPlaySection.getName().equals("宣传视频")) {
                LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
            }
        }
    }


    /**
     * In full screen the bottom bar is hidden. The screen player becomes a draggable 180x110dp
     * overlay at the right, with the same margin rule as zoomOpera, while the ppt player fills the
     * display and its BELOW rule is cleared by passing 0. Outside full screen both players take
     * the full width, at width times size, or at half of (height minus status bar) when size is
     * under 0.1. The ppt player sits below the screen player with no controller, the screen player
     * is pinned to the top, and all margins reset.
     */
    public void adjustVideoView(JalnorioMediaPlayerCommonFragment target, Double size) {
        int heightPixels = DisplayUtils.getDpiH(mContext);
        int widthPixels = DisplayUtils.getDpiW(mContext);

        MCLog.d(getTag(), "三分屏切换视图 ： " + target.getParentViewId() + "->" + target.isFullScreen());
        View view = target.getView();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                .getLayoutParams();

        if (target.isFullScreen()) {
            mll_three_bottom.setVisibility(View.GONE);
            if (target.getParentViewId() == R.id.fm_video_screen) {
                layoutParams.height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
                layoutParams.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
                layoutParams.leftMargin = DisplayUtils.getScreenWidth(mContext) >= 1920 ? DisplayUtils.getScreenWidth(mContext) - 700 : DisplayUtils.getScreenWidth(mContext) - 500;
                target.showMediaController();
                target.setControlShow(true);
                target.setCanDrag(true);
                target.getVideoView().setSurfaceViewSize(true,
                        (int) getResources().getDimension(R.dimen.mooc_180_dp),
                        (int) getResources().getDimension(R.dimen.mooc_110_dp));
                target.getView().bringToFront();
            } else {
                layoutParams.height = heightPixels;
                layoutParams.width = widthPixels;
                target.setControlShow(true);
                layoutParams.addRule(RelativeLayout.BELOW, 0);
            }
        } else {
            // The bottom bar comes back only when both thumbs and chapters exist, matching the
            // rule in OnAnalyzeBackBlock.
            if (thumbList.size() != 0 && sections.size() != 0) {
                mll_three_bottom.setVisibility(View.VISIBLE);
            }

            layoutParams.width = widthPixels;
            if (size < 0.1) {
                layoutParams.height = (heightPixels - MCResolution.getInstance(mContext).getStatusBarHeight(mContext)) / 2;
                MCLog.d(TAG, "宽高为：" + layoutParams.width + " - " + layoutParams.height);
            } else {
                layoutParams.height = (int) (layoutParams.width * size);
            }
            if (target.getParentViewId() == R.id.fm_video_ppt) {
                target.hideMediaController();
                target.setControlShow(false);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.fm_video_screen);
            } else {
                target.getVideoView().setSurfaceViewSize(false, 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                target.setControlShow(true);
            }
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.rightMargin = 0;
            target.setCanDrag(false);
        }
        view.setLayoutParams(layoutParams);
        view.invalidate();
        // Clearing the flag means the next playNext makes the screen player the main one.
        isLessonFullScreen = false;
    }

    /**
     * Converts milliseconds to "HH:MM:SS": 3725000 becomes 3725 s, shown as 01:02:05. Hours are
     * not wrapped, so 100 hours prints as "100".
     */
    public static String getFormatHMS(long time) {
        time = time / 1000;//总秒数
        int minute = (int) (time / 60 % 60);//分钟
        int second = (int) (time % 60);//秒
        return String.format("%02d:%02d:%02d", (int) (time / 3600), minute, second);
    }

    /**
     * A seek on either player resumes both, keeping the pair playing together.
     */
    @Override
    public void afterSeekTo(int position) {
        fm_video_screen.start();
        fm_video_ppt.start();
    }


    /**
     * seekTime is read as seconds, possibly fractional, and converted to ms: "12.5" becomes 12500.
     * Both players seek so they stay aligned, and a non-numeric value makes parseDouble throw
     * NumberFormatException.
     */
    @Override
    public void startedVideo() {
        if (sfpItemModel != null && !TextUtils.isEmpty(sfpItemModel.getSeekTime())) {
            int seekTime = (int) (Double.parseDouble(sfpItemModel.getSeekTime()) * 1000);
            fm_video_screen.seekTo(seekTime);
            fm_video_ppt.seekTo(seekTime);
        }
    }

    @Override
    public void replay() {

    }

    /**
     * Alternates which player is main: when the flag is false the screen player becomes full size
     * with ppt as the overlay and the flag is set; the next call reverses this.
     */
    @Override
    public void playNext() {
        if (isLessonFullScreen) {
            zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
            isLessonFullScreen = false;
        } else {
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(), fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView());
            isLessonFullScreen = true;
        }
    }

    /**
     * Only opens the right-side chapter panel; false does nothing and does not close an open
     * panel.
     */
    @Override
    public void showChapter(boolean isShow) {
        if (isShow) {
            chapterPopWindow = chapterDownloadPop(true);
        }
    }

    /**
     * Only opens the thumbs side panel; false leaves any open panel as it is.
     */
    @Override
    public void showThumbs(boolean isShow) {
        if (isShow) {
            thumbsPopWindow = ThumbsListPop();
        }
    }
}
