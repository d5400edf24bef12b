/*
 * uni-app component that shows a native camera preview as an overlay on the top activity's content
 * view, not inside the component tree. It reports captured frames and camera status to JS as
 * camera-callback events, and its pause and restore methods stop or restart sampling. The preview
 * and its placeholder image are static, so every component instance shares them. Props land in
 * static fields and flow through applyProps into insertCameraView, which builds the views and
 * their callbacks once and later only updates radius, timer and layout. destroy releases the
 * camera, detaches both views and clears the preview, so the next host view builds a new one.
 */
package com.jalnorio.webkit.unimainframekit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.taobao.weex.bridge.JSCallback;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.utils.Utils;
import com.jalnorio.webkit.unimainframekit.view.CameraView;
import com.jalnorio.webkit.unimainframekit.view.RoundImageView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.util.HashMap;
import java.util.Map;

/**
 * Host view type is CameraView; the same object is also placed into the activity window by
 * insertViewToCurWindow.
 */
public class UNIMainFrameComponent extends UniComponent<CameraView> {


    /**
     * Shared by every instance; null until the first insertCameraView and again after destroy.
     * That null check decides between building new views and reconfiguring the existing ones.
     */
    private static CameraView cameraView;


    public UNIMainFrameComponent(UniSDKInstance instance, AbsVContainer parent, int ref, AbsComponentData basicComponentData) {
        super(instance, parent, ref, basicComponentData);

    }

    public UNIMainFrameComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }


    @Override
    protected CameraView initComponentHostView(@NonNull Context context) {

        // Each new host view resets the shared flags: recording on, and the next frame counted as
        // the first preview, so that frame is not reported even when the preview already existed.
        BaseConstants.isRecord = true;
        BaseConstants.isFirstPreview = true;

        // Must run before the return, because it is what creates cameraView when none exists.
        applyProps();

        // When a camera view already existed, the same static instance is returned and no new
        // callbacks are attached.
        return cameraView;
    }

    /**
     * Builds the preview from the props, or, once it exists, places it again and restarts the
     * sampling with them: the runtime sets the props after the host view is built.
     */
    private void applyProps() {
        VideoItemModel camera = new VideoItemModel();


        // Any exception here leaves the rect unset, and insertCameraView then uses its default
        // size and position.
        try{

            VideoItemModel.RectBean rectBean = (VideoItemModel.RectBean) DataFactory.getInstanceByJson(VideoItemModel.RectBean.class,frameRect);

            camera.setRect(rectBean);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (camera.getRect() != null) {
            // These dp values are overwritten with pixel sizes in insertCameraView.
            BaseConstants.width = (camera.getRect().getW());
            BaseConstants.height = (int) (camera.getRect().getH());
        }

        // frequency and devicePosition come from static fields filled by the prop setters.
        insertCameraView(camera,devicePosition,frequency);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void insertCameraView(VideoItemModel camera, double devicePosition, double frequency) {
        // Defaults in dp: width -1 (treated as MATCH_PARENT, not scaled by dp2px),
        // height 210, placed at the top left. Non-positive rect sizes fall back to these.
        int w = -1;   /*宽*/
        int h = 210;  /*高*/
        int y = 0;   /*距离顶部*/
        int x = 0;   /*距离左侧*/
        if (camera.getRect() != null && camera.getRect().getW() > 0) {
            w = camera.getRect().getW();
        }
        if (camera.getRect() != null && camera.getRect().getH() > 0) {
            h = (int) camera.getRect().getH();
        }
        // X and Y arrive as strings and are parsed with Integer.parseInt; a value such as "12.5"
        // throws NumberFormatException out of this method.
        if (camera.getRect() != null && camera.getRect().getY() != null) {
            y = Integer.parseInt(camera.getRect().getY());
        }
        if (camera.getRect() != null && camera.getRect().getX() != null) {
            x = Integer.parseInt(camera.getRect().getX());
        }

        final int finalW = w < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : DisplayUtils.dp2px(BaseConstants.mainActivity, w);
        final int finalH = DisplayUtils.dp2px(BaseConstants.mainActivity, h);
        final int finalX = DisplayUtils.dp2px(BaseConstants.mainActivity, x);
        // The status bar height added here is taken off again in insertViewToCurWindow, which
        // subtracts the system status_bar_height from any positive top margin. With equal heights
        // only y remains; for y = 0 the margin equals the bar height and is reduced to zero.
        final int finalY = DisplayUtils.dp2px(BaseConstants.mainActivity, y) + AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity);
        // fillet 圆角半径(dp)换成像素
        final int radius = DisplayUtils.dp2px(BaseConstants.mainActivity, (float) devicePosition);
        // Width may be MATCH_PARENT (-1) here rather than a pixel count.
        BaseConstants.width = finalW;
        BaseConstants.height = finalH;

        if (cameraView == null) {
            // 占位图盖在预览上，暂停时显示
            roundImageView = new RoundImageView(BaseConstants.mainActivity);
            roundImageView.setImageDrawable(BaseConstants.mainActivity.getResources().getDrawable(R.drawable.snap_default));
            roundImageView.setVisibility(View.GONE);

            // The sampling interval comes from intervalMs, so it follows the frequency prop at
            // creation time.
            cameraView = new CameraView(BaseConstants.mainActivity, radius, intervalMs());
            cameraView.setCallScannerResultBack(new CameraView.Call_Scanner4_ResultBack() {
                @Override
                public void call_result_back(final String base64Stirng, final String base64StringHigh, int recSide) {
                    Map<String, Object> options = new HashMap<>();
                    Map<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("base64Data", base64Stirng);
                    paramsMap.put("base64DataHigh", base64StringHigh);
                    paramsMap.put("status", 1);

                    options.put("detail", paramsMap);

                    // 首帧预览不回调
                    if (!BaseConstants.isFirstPreview) {
                        BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fireEvent("camera-callback", options);
                            }
                        });
                    }
                    // Cleared after every frame, so only the first frame after
                    // initComponentHostView is withheld.
                    BaseConstants.isFirstPreview = false;
                }
            });

            // Status changes go to JS as the same camera-callback event, carrying only the status
            // code.
            cameraView.setCameraStatus(new CameraView.CameraStatus() {
                @Override
                public void camera_status(int status) {

                    Map<String, Object> options = new HashMap<>();
                    Map<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("status", status);
                    options.put("detail", paramsMap);
                    try {
                        paramsMap.put("status", status);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fireEvent("camera-callback", options);
                        }
                    });

                }
            });

        } else {
            // The existing preview keeps its original callbacks; only its radius and sampling
            // interval change, and new layout params are applied below.
            cameraView.setRadius(radius);
            cameraView.startTimer(intervalMs());
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(finalW, finalH);
        lp.setMargins(finalX, finalY, 0, 0);

        // Each view needs its own params object: insertViewToCurWindow edits topMargin in place,
        // so a shared object would lose the status bar height twice.
        RelativeLayout.LayoutParams lpOverlay = new RelativeLayout.LayoutParams(finalW, finalH);
        lpOverlay.setMargins(finalX, finalY, 0, 0);

        // The placeholder is added after the preview, which puts it later in the child order so it
        // draws on top.
        insertViewToCurWindow(cameraView, lp);
        insertViewToCurWindow(roundImageView, lpOverlay);
    }

    /**
     * frequency is in seconds; for example 0.5 gives 500 ms and 2 gives 2000 ms. Zero, negative,
     * unset (0.0) or below 0.001 truncates to 0 or less and falls back to 1000 ms.
     */
    private static int intervalMs() {
        int intervalMs = (int) (frequency * 1000);
        if (intervalMs <= 0)
            intervalMs = 1000;
        return intervalMs;
    }


    /**
     * 移除view
     *
     * @param child view
     */
    private void removeViewFromCurWindow(View child) {
        // Null-safe; a view without a parent is left as is.
        if (child == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) child.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(child);
        }
    }

    /**
     * Placeholder shown over the preview while paused; created together with cameraView and
     * replaced when the preview is rebuilt.
     */
    public static RoundImageView roundImageView;
    /**
     * Last pictures read from BaseConstants by pauseCamera.
     */
    public static String base64;
    public static String cus_base64;

    /**
     * 生命周期结束后
     */
    @Override
    public void destroy() {
        // Teardown runs only when a preview exists, and clearing the static makes the next host
        // view build fresh views and callbacks.
        super.destroy();
        if (cameraView != null) {
            cameraView.releaseCamera();
            removeViewFromCurWindow(cameraView);
            removeViewFromCurWindow(roundImageView);
            cameraView = null;
        }
    }

    public void insertViewToCurWindow(View child, ViewGroup.LayoutParams params) {
        // The view goes into the top activity's android.R.id.content, not into this component's
        // parent, so it returns quietly when there is no top activity.
        Activity activity = Utils.getTopActivity();
        if (activity == null || child == null) {
            return;
        }
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // A view can have only one parent, so it is detached first; addView would otherwise throw
        // IllegalStateException on re-insertion.
        if (child.getParent() != null) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        RelativeLayout.LayoutParams origin = null;
        if (params instanceof RelativeLayout.LayoutParams) {
            origin = (RelativeLayout.LayoutParams) params;
        } else {
            // Other params types are copied into RelativeLayout params, keeping the margins when
            // the source has them.
            origin = new RelativeLayout.LayoutParams(params.width, params.height);
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                origin.leftMargin = marginParams.leftMargin;
                origin.topMargin = marginParams.topMargin;
                origin.rightMargin = marginParams.rightMargin;
                origin.bottomMargin = marginParams.bottomMargin;
            }
        }
        // 内容区域不含状态栏，顶部边距需减去状态栏高度
        int topBarHeight = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            topBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        // Only positive margins are adjusted; one smaller than the bar height becomes negative.
        if (origin.topMargin > 0) {
            origin.topMargin = origin.topMargin - topBarHeight;
        }
        contentView.addView(child, origin);
    }

    /**
     * Written by the prop setters through this, which still targets these statics, so all
     * instances share the last values; devicePosition holds the fillet radius.
     */
    private static double frequency;
    private static int devicePosition;
    private static String frameRect;


    @UniJSMethod(uiThread = true)
    public void pauseCamera(JSCallback callback) {

        Map<String, Object> options = new HashMap<>();

        // 停止取帧，不再回调
        BaseConstants.isRecord = false;
        if (cameraView != null) {
            // Stops the periodic sampling.
            cameraView.releaseTimer();
        }
        // Shows the placeholder over the preview, with the stored high-quality frame when there is
        // one, and reports both stored pictures to JS as a "pauseCamera" event.
        base64 = BaseConstants.highPicture;
        cus_base64 = BaseConstants.customPicture;
        // A null bitmap leaves whatever the placeholder showed before, either the default drawable
        // or the last paused frame.
        Bitmap bitmap = stringtoBitmap(base64);
        if (roundImageView != null) {
            if (bitmap != null) {
                roundImageView.setImageBitmap(bitmap);
            }
            roundImageView.setVisibility(View.VISIBLE);
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("base64Data", BaseConstants.customPicture);
        paramsMap.put("base64DataHigh", BaseConstants.highPicture);

        options.put("type", "pauseCamera");
        options.put("detail", paramsMap);

        BaseConstants.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fireEvent("camera-callback", options);
            }
        });

    }

    @UniComponentProp(name = "frequency")
    public void setFrequency(String frequency) {
        // A non-numeric string throws NumberFormatException. The prop is re-applied at once only
        // after the preview exists; before that it waits for initComponentHostView.
        this.frequency = Double.parseDouble(frequency);
        if (cameraView != null) {
            applyProps();
        }
    }

    @UniComponentProp(name = "fillet")
    public void setFillet(String fillet) {
        // The "fillet" prop is the preview's corner radius in dp, parsed as an integer.
        this.devicePosition = Integer.parseInt(fillet);
        if (cameraView != null) {
            applyProps();
        }
    }

    @UniComponentProp(name = "frameRect")
    public void setFrameRect(String frameRect) {
        this.frameRect = frameRect;
        if (cameraView != null) {
            applyProps();
        }
    }

    public Bitmap stringtoBitmap(String base64) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Any exception, including one from a null or malformed string, is caught and gives
            // null. BitmapFactory also returns null when the bytes are not an image.
            bitmapArray = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @UniJSMethod(uiThread = true)
    public void restoreCamera() {
        // 恢复取帧和回调，隐藏占位图
        BaseConstants.isRecord = true;
        // Without a preview only the recording flag changes; roundImageView is only touched here,
        // where it has been created together with cameraView.
        if (cameraView != null) {
            cameraView.startTimer(intervalMs());
            roundImageView.setVisibility(View.GONE);
        }
    }


}
