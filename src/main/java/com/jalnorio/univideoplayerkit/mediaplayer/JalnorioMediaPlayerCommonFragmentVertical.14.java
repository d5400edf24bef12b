package com.jalnorio.univideoplayerkit.mediaplayer;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel;
import com.jalnorio.univideoplayerkit.like.LikeButton;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.ui.widget.DanmakuView;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.view.SpannableFoldTextView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.utils.ImageLoaderUtil;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.zaldevo.base.utils.DensityUtil;
import java.util.HashMap;
import java.util.Map;

public class JalnorioMediaPlayerCommonFragmentVertical extends Fragment implements OrientationHelper.OnOrientationChangeListener, View.OnClickListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private View mBackGroundView;
    private ImageButton mFullScreen;
    private ImageButton mPlayPauseButton;
    public SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;
    private boolean isFullScreen;
    private TextView tv_section_name;
    private boolean thumbIsShow = true;
    private boolean chapterIsShow = true;
    private String mType = "video_video";
    public String sub;
    private TextView mTvResolution;
    private TextView mTvRatio;
    static String[] qingxidu;
    static MCXmlSectionModel mcXmlSectionModel;
    private TextView mTvCommon_title;
    static Map<String, String> defition = new HashMap<>();


    private RelativeLayout rl_fullplay;
    protected ImageButton ibSignframe;
    private RelativeLayout rlBarrageFull;

    private RelativeLayout rlNotices;

    private FrameLayout mFrProgress;

    private SpannableFoldTextView tvName;

    private SpannableFoldTextView tvChapter;

    private ImageButton ibShowchaper;

    private boolean mIsOpenBarrage = true;

    private RelativeLayout rlFsTopControl;
    private RelativeLayout rlFsBottomControl;
    private LinearLayout llSeektime;
    private RelativeLayout rl_fs_rightcontrol;
    private ImageButton ibAirplay;
    private RelativeLayout rl_fullscreen_control;
    private ImageButton ibSectionChapter;
    private ImageButton ibSectionImage, ibComment;
    private TextView tvComment;
    private LikeButton likeButton;

    private TextView tvFold;
    private ImageButton mPlayPauseButtonFull;
    private DanmakuView danmakuView;
    private RelativeLayout rlBarrage;
    private boolean tvChapterVisibilityTvFold;
    private boolean canVisibilityTvFold;

    private MessageHandler mHandler;

    private boolean mIsBig;

    private boolean isPreparedForPlayer;



    private RelativeLayout rlCompletion;
    public VerticalVideoItemModel verticalVideoItemModel;
    private JalnorioMediaPlayerView mPlayerView;



    /**
     * Stretches the bound video's bottom bar, name and chapter views to the full physical screen
     * width, then shows the fold toggle if any text can fold. Does nothing unless mIsBig is set or
     * when there is no bound video.
     */
    public void setTvName() {
        if(getBindVideo() !=null){

            if(!mIsBig){
                return;
            }

            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            ViewGroup.LayoutParams layoutParams = getBindVideo().rlFsBottomControl.getLayoutParams();
            layoutParams.width = screenWidth;
            getBindVideo().rlFsBottomControl.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParams1 = getBindVideo().tvName.getLayoutParams();
            layoutParams1.width = screenWidth;
            getBindVideo().tvName.setLayoutParams(layoutParams1);

            ViewGroup.LayoutParams layoutParams2 = getBindVideo().tvChapter.getLayoutParams();
            layoutParams2.width = screenWidth;
            getBindVideo().tvChapter.setLayoutParams(layoutParams2);

            // The fold toggle is shown if either fragment reports foldable name or chapter text,
            // and only in vertical full mode outside fullscreen.
            if( (canVisibilityTvFold || getBindVideo().canVisibilityTvFold || tvChapterVisibilityTvFold || getBindVideo().tvChapterVisibilityTvFold ) && !isFullScreen()  && BaseConstants.isVerticalFull){
                tvFold.setVisibility(View.VISIBLE);
                getBindVideo().tvFold.setVisibility(View.VISIBLE);
            }

            if( mHandler !=null ){
                // Message 6 is posted after a 500 ms delay so the new widths have been laid out
                // before the handler acts on them.
                mHandler.sendEmptyMessageDelayed(6,500);
            }
        }
    }

    public void setVerticalItemModel(VerticalVideoItemModel verticalVideoItemModel) {
        this.verticalVideoItemModel = verticalVideoItemModel;
    }

    /**
     * Switches controls among three layouts: fullscreen, vertical full (portrait feed style) and
     * the plain inline player. The branches set mostly opposite visibilities, so a view added to
     * one should be handled in the others.
     */
    public void setVerticalVideoView() {
        if(isFullScreen()){
            setFullChapterClickToChangeLayout();
        }else if(BaseConstants.isVerticalFull){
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
            if(BaseConstants.signStatus){
                ibSignframe.setVisibility(View.VISIBLE);
            }else{
                ibSignframe.setVisibility(View.GONE);
            }
            if(danmakuView !=null){
                if(mIsOpenBarrage){
                    danmakuView.setVisibility(View.VISIBLE);
                }else{
                    danmakuView.setVisibility(View.GONE);
                }
            }

            // In vertical full mode the notices sit 200 dp above the bottom, and the danmaku
            // starts 100 dp from the top; the inline layout uses 50 dp and 70 dp.
            setRlFullPlay();
            if(mType.equals("video_video") || mType.equals("video_image") ){
                mTvResolution.setVisibility(View.VISIBLE);
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
            // This check can never be true here because the outer branch already excluded
            // fullscreen, so the 60 dp margin is not reached from this path.
            if(isFullScreen()){
                lp.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity,60));
            }else{
                lp.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity,200));

            }

            rlNotices.setLayoutParams(lp);
            if(danmakuView !=null){
                RelativeLayout.LayoutParams lpdan = (RelativeLayout.LayoutParams) danmakuView.getLayoutParams();
                lpdan.setMargins(0, DensityUtil.dip2px(BaseConstants.mainActivity,100), 0,0);
                danmakuView.setLayoutParams(lpdan);
            }

            if(getBindVideo() !=null){
                if( (canVisibilityTvFold || getBindVideo().canVisibilityTvFold || tvChapterVisibilityTvFold || getBindVideo().tvChapterVisibilityTvFold ) && !isFullScreen()   ){
                    tvFold.setVisibility(View.VISIBLE);
                    getBindVideo().tvFold.setVisibility(View.VISIBLE);
                }
            }

        }else{
            tv_section_name.setVisibility(View.GONE);
            mFullScreen.setVisibility(View.VISIBLE);

            rl_fs_rightcontrol.setVisibility(View.GONE);
            mTvResolution.setVisibility(View.GONE);
            mTvRatio.setVisibility(View.GONE);
            rlBarrage.setVisibility(View.GONE);

            tvName.setCustomVisibility(View.INVISIBLE);
            tvChapter.setCustomVisibility(View.INVISIBLE);
            tvFold.setVisibility(View.GONE);
            // Collapsing resets the toggle label to "展开" and both fold texts to their normal
            // state, so the next expansion starts from the folded form.
            tvFold.setText("展开");
            tvName.setNormalStatus();
            tvChapter.setNormalStatus();
            mPlayPauseButton.setVisibility(View.VISIBLE);

            ibShowchaper.setVisibility(View.GONE);
            ibSignframe.setVisibility(View.GONE);


            rl_fullscreen_control.setVisibility(View.GONE);
            rl_fullplay.setVisibility(View.GONE);


            if(danmakuView !=null){
                danmakuView.setVisibility(View.GONE);
            }
            llSeektime.setVisibility(View.VISIBLE);


            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
            lp.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity,50));

            rlNotices.setLayoutParams(lp);
            if(danmakuView !=null){
                RelativeLayout.LayoutParams lpdan = (RelativeLayout.LayoutParams) danmakuView.getLayoutParams();
                lpdan.setMargins(0, DensityUtil.dip2px(BaseConstants.mainActivity,70), 0,0);
                danmakuView.setLayoutParams(lpdan);
            }

        }
    }


    /**
     * Clears the prepared flag before starting a new source so state from the previous video is
     * not used; the background view is hidden before the player loads the path.
     */
    public  void setVideoPath(String path,JalnorioSegDownloadTaskRunner taskRunner){
        isPreparedForPlayer = false;
        mBackGroundView.setVisibility(View.GONE);
        initBeforePlay(path,taskRunner);
        mPlayerView.setVideoPath(taskRunner,path,sub);
        startTaskRecord();
    }

    /**
     * The vertical flag is global through BaseConstants, so it affects every fragment that reads
     * it, not just this one. Layout is rebuilt before the controller is hidden and the seek bar
     * placed.
     */
    public void setVideoPlayerView(SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical, boolean isVertical) {
        this.smThreeVideoPlayViewVertical = smThreeVideoPlayViewVertical;
        BaseConstants.isVerticalFull = isVertical;
        setVerticalVideoView();
        hideMediaController();
        setLlSeektimeParams();

        if(isFullScreen()){
            setRlFightControl();
        }

        // A new player view always starts with the completion overlay hidden.
        if(rlCompletion != null){
            if(rlCompletion.getVisibility() == View.VISIBLE){
                rlCompletion.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Image-type videos get the default background drawn on the UI thread, since this setter may
     * be called from elsewhere.
     */
    public void setVideoType(String type) {
        mType = type;
        if(mType.equals("video_image")){
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    ImageLoaderUtil.showImage((Activity) ContextUtils.getContext(getActivity()), getImageView(),"",R.drawable.jalnorio_mediaplayer_default_bg);

                }
            });

        }
        LogUtil.e("SDFG","setVideoType   "+ mType);
        // On notched screens in fullscreen, the play button and progress bar are pushed 48 dp
        // right and the barrage bar is fixed to 400 dp wide, so they stay clear of the cutout;
        // outside fullscreen only a 10 dp progress margin is applied.
        if(AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)){

        if(mPlayPauseButtonFull !=null && rlBarrageFull !=null && mFrProgress !=null){
            if(isFullScreen()){
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPlayPauseButtonFull.getLayoutParams();
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rlBarrageFull.getLayoutParams();
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mFrProgress.getLayoutParams();

                lp1.width = DensityUtil.dip2px(BaseConstants.mainActivity,400);
                rlBarrageFull.setLayoutParams(lp1);
                lp.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity,48), 0, 0,0);
                lp2.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity,48), 0, 0,0);

                mPlayPauseButtonFull.setLayoutParams(lp);
                mFrProgress.setLayoutParams(lp2);
            }else{
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mFrProgress.getLayoutParams();
                lp2.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity,10), 0, 0,0);
                mFrProgress.setLayoutParams(lp2);
            }
        }

        }


        // The airplay button is hidden for both plain video and image-type video.
        if(mType.equals("video_video") || mType.equals("video_image")){
            ibAirplay.setVisibility(View.GONE);
        }
    }

    /**
     * The flags are stored even when not in fullscreen, so a later layout pass can use them; the
     * buttons show only in fullscreen and when their flag is true.
     */
    public void setVisibility(boolean chapterIsShow, boolean thumbIsShow) {
        this.chapterIsShow = chapterIsShow;
        this.thumbIsShow = thumbIsShow;
        if(isFullScreen() && ibSectionChapter !=null && this.chapterIsShow){
            ibSectionChapter.setVisibility(View.VISIBLE);

        }else{
            ibSectionChapter.setVisibility(View.GONE);
        }

        if(isFullScreen() && ibSectionImage !=null && this.thumbIsShow){
            ibSectionImage.setVisibility(View.VISIBLE);
        }else{
            ibSectionImage.setVisibility(View.GONE);
        }

    }
    public void setXmlSectionModel(MCXmlSectionModel sectionModel) {
        // Stored in a static field, so the last section set is shared by every instance of this
        // fragment.
        JalnorioMediaPlayerCommonFragmentVertical.mcXmlSectionModel = sectionModel;

        // The titles are written to the bound video's views, not this fragment's own, and only in
        // vertical full mode. The null check is on this fragment's tvName, so getBindVideo() must
        // be non-null whenever tvName is set.
        if(tvName !=null && BaseConstants.isVerticalFull){
            getBindVideo().tvName.setText(mcXmlSectionModel.getSectionTitle());

            getBindVideo().tvChapter.setText(mcXmlSectionModel.getChapterTitle());
        }


        // Quality menus are built only when the player reports SFP type "1"; other types keep the
        // previous qingxidu and defition values untouched.
        if(!smThreeVideoPlayViewVertical.getSFPType().equals("1")){
            return;
        }

        MCXmlSectionModel.VideoM3U8Info videoM3U8Info = sectionModel.getVideoM3U8Info();

        if (videoM3U8Info == null) {
            return;
        }

        // Keys are display labels mapped to stream URLs; a later section overwrites an earlier URL
        // under the same label but never removes a label.
        if (videoM3U8Info.getHD() != null) {
            defition.put("超清", videoM3U8Info.getHD());
        }


        if (videoM3U8Info.getSD() != null) {
            defition.put("高清", videoM3U8Info.getSD());
        }


        if (videoM3U8Info.getLD() != null) {
            defition.put("标清", videoM3U8Info.getLD());
        }


        // The defition map is static and only ever gains keys, so its size counts every quality
        // seen by any section since class load, not just this one; the menu choice below depends
        // on that accumulated count.
        if (defition.size() == 1) {
            if(videoM3U8Info.getLD()!=null ){
                qingxidu = new String[]{"标清", "自动"};
            }else if (videoM3U8Info.getHD()!=null){
                qingxidu = new String[]{"超清", "自动"};
            }else if (videoM3U8Info.getSD()!=null ) {
                qingxidu = new String[]{"高清", "自动"};
            }
        }
        // With two qualities, an LD stream is labelled "流畅" rather than "标清"; each pair of LD, SD
        // and HD gets its own fixed order, always ending with "自动".
        if(defition.size() == 2 ){
            if(videoM3U8Info.getLD() !=null && videoM3U8Info.getHD()!=null){
                qingxidu = new String[]{"超清","流畅", "自动"} ;
            }else if(videoM3U8Info.getLD()!=null && videoM3U8Info.getSD()!=null ){
                qingxidu = new String[]{"高清","流畅", "自动"};
            }else if (videoM3U8Info.getHD()!=null && videoM3U8Info.getSD()!=null ){
                qingxidu = new String[]{"超清", "高清","自动"};
            }
        }

        // All three qualities present gives the full four-entry menu, highest quality first and
        // "自动" last.
        if (defition.size() == 3) {
            qingxidu = new String[]{"超清", "高清","流畅", "自动"};
        }
    }

    /**
     * Collapses both fold texts and resets the toggle label, without changing any visibility.
     */
    public void setZoomOperaView() {
       tvFold.setText("展开");
       tvName.setNormalStatus();
       tvChapter.setNormalStatus();

    }



    /**
     * Prefers the fragment's activity for the notch check and falls back to the main activity when
     * the fragment is detached. On a notch screen the title top margin is set to 17 raw pixels,
     * not dp.
     */
    public void setmTopTitle(String title) {
        if(mTvCommon_title != null){
            mTvCommon_title.setText(title);

            if(getActivity() == null){
                if(AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)){
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTvCommon_title.getLayoutParams();
                    lp.topMargin =17;
                    mTvCommon_title.setLayoutParams(lp);
                }
            }else if(AndroidLiuHaiUtils.hasNotchScreen(getActivity())){
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTvCommon_title.getLayoutParams();
                lp.topMargin =17;
                mTvCommon_title.setLayoutParams(lp);
            }



        }

    }

}
