package com.jalnorio.univideoplayerkit;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.audioplayer.JalnorioAudioView;
import com.jalnorio.univideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.AliJalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliBigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.BigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.ImageLoaderUtil;
import com.jalnorio.univideoplayerkit.widget.DetectCameraView;
import com.jalnorio.univideoplayerkit.widget.RoundImageView;
import com.jalnorio.univideoplayerkit.window.floatwindow.FloatWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.HiddenAnimUtils;
import com.zaldevo.base.utils.DensityUtil;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import java.util.List;

public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener, Handler.Callback {

    private static String type;
    private BigVideoPlayView mBigVideoPlayView;
    private AliBigVideoPlayView mAliBigVideoPlayView;
    private SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;
    private static UniJSCallback sFeedbackEventModuleContext;
    private JalnorioAudioView jalnorioAudioView;
    private LinearLayout mLlContent;
    private ImageView iv_arrow;
    private ImageView iv_point;
    private TextView contentText;
    private RoundImageView mIvDefault;
    private DetectCameraView mCameraView;
    private boolean mCanCloseContent = false;
    private BigVideoPlayViewVertical mBigVideoPlayViewVertical;
    private AliBigVideoPlayViewVertical mAliBigVideoPlayViewVertical;
    private List<VerticalVideoItemModel> mModelList;

    private VideoItemModel mCurrentModel;

    private int topInfo;
    private int h;

    private RelativeLayout videoVerticalViewPagerLayout;


    private void faceDetectionSuccessUI(int screenOrientation,String statusContent) {
        // Set before the delayed collapse so other code can tell the content panel may now be
        // closed; faceDetectioningUI clears it again.
        mCanCloseContent = true;
        final Handler handler = new Handler();
        // The Handler is bound to the calling thread's looper, so this must run on a thread with a
        // looper, normally the main thread. The collapse is not cancelled if detection restarts
        // within the 3 seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 3秒后收起提示内容
                contentAnimation(mLlContent, true);
            }
        }, 3000);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIvDefault.getLayoutParams();

        // Landscape and full-screen vertical use a centred icon with a point marker; plain
        // portrait uses the arrow and white text instead.
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (BaseConstants.isVerticalCourseSpace){
                layoutParams.height = DensityUtil.dip2px(BaseConstants.mainActivity, 50);
                layoutParams.width = DensityUtil.dip2px(BaseConstants.mainActivity, 50);
            }else {
                layoutParams.height = DensityUtil.dip2px(BaseConstants.mainActivity, 44);
                layoutParams.width = DensityUtil.dip2px(BaseConstants.mainActivity, 44);
            }
            layoutParams.gravity = Gravity.CENTER;

            iv_arrow.setVisibility(View.GONE);
            iv_point.setVisibility(View.VISIBLE);
            // Only 3 and 4 change the text colour; other values keep whatever colour was set
            // before.
            if (screenOrientation == 3) {
                contentText.setTextColor(BaseConstants.mainActivity.getResources().getColor(R.color.facedetection_content_red));
            } else if (screenOrientation == 4) {
                contentText.setTextColor(BaseConstants.mainActivity.getResources().getColor(R.color.facedetection_content_green));
            }

        } else {
            // In full-screen vertical without course space, the icon size is left unchanged and
            // only the gravity is set.
            if (BaseConstants.isVerticalFull){
                if (BaseConstants.isVerticalCourseSpace){
                    layoutParams.height = DensityUtil.dip2px(BaseConstants.mainActivity, 50);
                    layoutParams.width = DensityUtil.dip2px(BaseConstants.mainActivity, 50);
                }
                layoutParams.gravity = Gravity.CENTER;

                iv_arrow.setVisibility(View.GONE);
                iv_point.setVisibility(View.VISIBLE);
                if (screenOrientation == 3) {
                    contentText.setTextColor(BaseConstants.mainActivity.getResources().getColor(R.color.facedetection_content_red));
                } else if (screenOrientation == 4) {
                    contentText.setTextColor(BaseConstants.mainActivity.getResources().getColor(R.color.facedetection_content_green));
                }
            }else {
                iv_arrow.setVisibility(View.VISIBLE);
                iv_point.setVisibility(View.GONE);
                layoutParams.height = DensityUtil.dip2px(BaseConstants.mainActivity, 50);
                layoutParams.width = DensityUtil.dip2px(BaseConstants.mainActivity, 50);
                contentText.setTextColor(Color.WHITE);
            }

        }

        mIvDefault.setLayoutParams(layoutParams);

        mIvDefault.setVisibility(View.VISIBLE);
        mCameraView.setVisibility(View.GONE);


        // An empty status hides the content panel; otherwise the panel is animated open only if
        // the float window says it is not already shown.
        if (TextUtils.isEmpty(statusContent)) {
            mLlContent.setVisibility(View.GONE);
        } else {
            if (!FloatWindowManager.getInstance().getIsContentTextShow()) {
                contentAnimation(mLlContent, FloatWindowManager.getInstance().getIsContentTextShow());
            }
            contentText.setText(statusContent);
            iv_point.setImageResource(R.mipmap.white_point);
        }
    }

    private void faceDetectioningUI(int screenOrientation) {
        // Cleared while detection is running so the panel stays open until faceDetectionSuccessUI
        // sets it again.
        mCanCloseContent = false;
        mLlContent.setVisibility(View.VISIBLE);
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentText.setTextColor(BaseConstants.mainActivity.getResources().getColor(R.color.facedetection_content_yellow));
        }else {
            if (BaseConstants.isVerticalFull){
                contentText.setTextColor(BaseConstants.mainActivity.getResources().getColor(R.color.facedetection_content_yellow));
            }else {
                contentText.setTextColor(Color.WHITE);
            }

        }

        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            iv_arrow.setVisibility(View.GONE);
            iv_point.setVisibility(View.VISIBLE);
        } else {
            if (BaseConstants.isVerticalFull){
                iv_arrow.setVisibility(View.GONE);
                iv_point.setVisibility(View.VISIBLE);
            }else {
                iv_point.setVisibility(View.GONE);
                iv_arrow.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 1 is the Ali player, 0 the standard player and 3 the three-video vertical player; other
     * values register nothing. The chosen view must be non-null or this throws.
     */
    private void feedbackEventListener(int type) {
        if (type == 1) {
            mAliBigVideoPlayView.setFeedBack(new AliJalnorioVideoView.FeedBack() {
                @Override
                public void feed() {
                    if (sFeedbackEventModuleContext != null) {
                        org.json.JSONObject ret = new org.json.JSONObject();
                        // invokeAndKeepAlive keeps the JS callback open so every feedback event
                        // can reach it, not just the first.
                        sFeedbackEventModuleContext.invokeAndKeepAlive(ret);
                    }
                }
            });
        } else if (type == 0) {
            mBigVideoPlayView.setFeedBack(new JalnorioVideoView.FeedBack() {
                @Override
                public void feed() {
                    if (sFeedbackEventModuleContext != null) {
                        org.json.JSONObject ret = new org.json.JSONObject();
                        sFeedbackEventModuleContext.invokeAndKeepAlive(ret);
                    }
                }
            });
        } else if (type == 3){
            smThreeVideoPlayViewVertical.setFeedBack(new SmThreeVideoPlayViewVertical.FeedBack() {
                @Override
                public void feed() {
                    if (sFeedbackEventModuleContext != null) {
                        // This branch sends a fastjson JSONObject, while the other two send
                        // org.json objects; both carry an empty payload.
                        JSONObject ret = new JSONObject();
                        sFeedbackEventModuleContext.invokeAndKeepAlive(ret);
                    }
                }
            });
        }
    }

    /**
     * Builds a black full-size page showing the cover image of mModelList at position, with a
     * placeholder while it loads. position must be a valid index.
     */
    private RelativeLayout getVideoJpgImg(int position) {
        RelativeLayout relativeLayout = new RelativeLayout(BaseConstants.mainActivity);
        relativeLayout.setBackgroundColor(0xFF000000);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ImageView imageView = new ImageView(BaseConstants.mainActivity);
        relativeLayout.addView(imageView);
        // The params can be cast to RelativeLayout.LayoutParams only because addView on a
        // RelativeLayout has already set that type.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(layoutParams);
        ImageLoaderUtil.showImageNormal(imageView, mModelList.get(position).getVideoJpg(), R.mipmap.verticalvideo_bg);
        return relativeLayout;
    }

    private int w;

    private ViewGroup.LayoutParams getViewLayoutParams(boolean portrait) {
        if (BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE && !portrait) {
            h = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            int screenWidth = DensityUtil.px2dip(BaseConstants.mainActivity, Resources.getSystem().getDisplayMetrics().widthPixels);
            // Height keeps a 16:9 ratio to the screen width in dp; for example a 360 dp wide
            // screen gives 360 * 9 / 16 = 202 dp. Integer division drops any fraction.
            h = screenWidth * 9 / 16;
            int statusBarHeight ;
            if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)){
                statusBarHeight = DensityUtil.px2dip(BaseConstants.mainActivity, AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity));
            }else {
                statusBarHeight = DensityUtil.px2dip(BaseConstants.mainActivity, AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity));
            }
            // topInfo is only refreshed on this branch; on the full-height branch the margin code
            // below reuses whatever value an earlier call left, or 0 if none has run.
            topInfo = statusBarHeight;
        }

        // Listeners get h before the params are built, so on the landscape branch they receive
        // MATCH_PARENT (-1) rather than a pixel height.
        windowSizeListener(h);

        // w is never assigned in this class, so unless set elsewhere it stays 0; h is a dp value
        // here, while LayoutParams reads it as pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);

        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            // In portrait the view sits below the status bar or notch, using the height cached in
            // topInfo.
            layoutParams.setMargins(0, topInfo, 0, 0);
        }
        return layoutParams;
    }



    private ViewGroup.LayoutParams getViewLayoutParamsCourseWare(boolean portrait) {
        // Same orientation rule as getViewLayoutParams: SENSOR_LANDSCAPE counts only when portrait
        // is false.
        if (BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE && !portrait) {
            h = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            int screenWidth = DensityUtil.px2dip(BaseConstants.mainActivity, Resources.getSystem().getDisplayMetrics().widthPixels);
            h = screenWidth * 9 / 16;
            int statusBarHeight ;
            if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)){
                // Unlike getViewLayoutParams, this height stays in raw pixels, and both branches
                // read the notch height.
                statusBarHeight = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
            }else {
                statusBarHeight = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
            }
            topInfo = statusBarHeight;
        }
        windowSizeListener(h);
        // The height here is a fixed 607 pixels, not h; h only reaches windowSizeListener.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, 607);
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, topInfo, 0, 0);
        }
        return layoutParams;
    }

    private void hidePlayer(JSONObject jsonObject, boolean isFromPageHide) {
        String time;
        if(jsonObject == null){
            time = "";
        }else {
            time = jsonObject.getString("time");
        }
        if (TextUtils.equals(type, "video")){
            if (null != mBigVideoPlayView) {
                // The close animation needs the model's rect height; without a rect the view is
                // only paused and VideoConfig.videoShow is left unchanged.
                if (null != mCurrentModel && null != mCurrentModel.getRect()) {
                    if (TextUtils.isEmpty(time)){
                        HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mBigVideoPlayView, (int) mCurrentModel.getRect().getH()).closeAnimate(mBigVideoPlayView);//设置toggleView的高度
                    }else {
                        HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mBigVideoPlayView, (int) mCurrentModel.getRect().getH()).closeAnimate(mBigVideoPlayView, Long.parseLong(time));//设置toggleView的高度
                    }
                    VideoConfig.videoShow = false;
                }
                mBigVideoPlayView.pause();
            }

            // Every non-null player is handled, not just the first match, so several views can be
            // paused and hidden in one call.
            if (null != mBigVideoPlayViewVertical) {
                mBigVideoPlayViewVertical.pause();
                mBigVideoPlayViewVertical.setVisibility(View.GONE);
                if (videoVerticalViewPagerLayout != null) {
                    videoVerticalViewPagerLayout.setVisibility(View.GONE);
                }
            }

            if (null != mAliBigVideoPlayView) {
                if (null != mCurrentModel && null != mCurrentModel.getRect()) {
                    if (TextUtils.isEmpty(time)){
                        HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mAliBigVideoPlayView, (int) mCurrentModel.getRect().getH()).closeAnimate(mAliBigVideoPlayView);//设置toggleView的高度
                    }else {
                        HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mAliBigVideoPlayView, (int) mCurrentModel.getRect().getH()).closeAnimate(mAliBigVideoPlayView, Long.parseLong(time));//设置toggleView的高度
                    }
                    VideoConfig.videoShow = false;
                }
                mAliBigVideoPlayView.pause();
            }

            if (null != mAliBigVideoPlayViewVertical) {
                // A page-hide pause goes through pauseForPageHide so the vertical Ali player can
                // tell it apart from a user pause.
                if (isFromPageHide){
                    mAliBigVideoPlayViewVertical.pauseForPageHide();
                }else {
                    mAliBigVideoPlayViewVertical.pause();
                }
                mAliBigVideoPlayViewVertical.setVisibility(View.GONE);
                if (videoVerticalViewPagerLayout != null) {
                    videoVerticalViewPagerLayout.setVisibility(View.GONE);
                }
            }
        }else if (TextUtils.equals(type, "audio")){
            if (null != jalnorioAudioView) {
                jalnorioAudioView.setVisibility(View.GONE);
            }
        }

    }

}
