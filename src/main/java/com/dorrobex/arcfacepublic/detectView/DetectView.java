/*
 * A layout that shows the camera preview in a TextureView with a FaceRectView overlay, runs face
 * analysis on preview frames on a background thread, and reports the results as JSON to the
 * UZModuleContext. The constructor reads the options. A posted runnable then sends "show", starts
 * the engine and the camera, and starts the thread. The camera listener hands each NV21 frame to
 * the thread, which runs a pass at most every 200 ms: it detects faces, gets age, gender and
 * liveness, can draw boxes, and sends each face's rect, feature and optional image with action
 * "face". The shared detectIng flag ends the loop, after which the thread releases the engine and
 * the camera.
 */
package com.dorrobex.arcfacepublic.detectView;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.dorrobex.arcfacepublic.Utils.ImageUtil;
import com.dorrobex.arcfacepublic.Utils.LogUtil;
import com.dorrobex.arcfacepublic.Utils.MouleUtil;
import com.dorrobex.arcfacepublic.camera.CameraHelper;
import com.dorrobex.arcfacepublic.camera.CameraListener;
import com.dorrobex.arcfacepublic.facerect.DrawHelper;
import com.dorrobex.arcfacepublic.facerect.DrawInfo;
import com.dorrobex.arcfacepublic.facerect.FaceRectView;
import com.arcsoft.face.AgeInfo;
import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.GenderInfo;
import com.arcsoft.face.LivenessInfo;
import com.arcsoft.face.VersionInfo;
import com.arcsoft.face.enums.DetectFaceOrientPriority;
import com.arcsoft.face.enums.DetectMode;
import com.arcsoft.face.enums.ExtractType;
import com.arcsoft.face.util.ImageUtils;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetectView extends RelativeLayout {
    private Integer rgbCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * Stays -1 until initEngine stores the init result; unInitEngine uninitialises only when it
     * holds ErrorInfo.MOK.
     */
    private int afCode = -1;
    /**
     * Each flag here is also in the feature mask that initEngine passes to init.
     */
    private int processMask = FaceEngine.ASF_AGE | FaceEngine.ASF_GENDER | FaceEngine.ASF_LIVENESS;//识别年龄，性别，结合活体进行检测。

    private TextureView textureView;
    private FaceRectView faceRectView;
    private FaceEngine faceEngine;
    private CameraHelper cameraHelper;
    private DrawHelper faceDrawHelper;
    private Camera.Size previewSize;
    private UZModuleContext uzModuleContext;
    private Context mContext;
    /**
     * Set in initParameter from the cameraId option, where only 0 gives 0 and every other value
     * gives 1.
     */
    private int cameraId = 1;
    private boolean mirror = false;
    private DetectFaceOrientPriority faceOri = DetectFaceOrientPriority.ASF_OP_270_ONLY;
    /**
     * Loop condition of DetectThread; set true just before the thread starts and false by onClean
     * or onCameraClosed.
     */
    private boolean detectIng = false;
    /**
     * Created with the view, but started only once, from the posted runnable in the constructor.
     */
    private DetectThread detectThread = new DetectThread();
    /**
     * When true, each pass also draws boxes with age, gender and liveness on faceRectView; off by
     * default.
     */
    private boolean preFaceRect = false;
    /**
     * Replaced in the constructor by the returnFaceImg option; decides whether each reported face
     * carries a base64 image.
     */
    private boolean returnFaceImg = true;

    public boolean isPreFaceRect() {
        return preFaceRect;
    }

    public void setPreFaceRect(boolean preFaceRect) {
        this.preFaceRect = preFaceRect;
    }

    public DetectView(Context context, UZModuleContext uzModuleContext) {
        super(context);
        this.uzModuleContext = uzModuleContext;
        this.mContext = context;
        returnFaceImg = uzModuleContext.optBoolean("returnFaceImg", returnFaceImg);
        initTextureView(context);
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        initParameter();
        // The posted runnable runs on the UI thread after the constructor returns, so the engine
        // and the camera start only once the view's message queue reaches it.
        post(new Runnable() {
            @Override
            public void run() {
                callBack("show");
                initEngine();
                initCamera();
                // Set before start, otherwise the thread's loop would exit at once.
                detectIng = true;
                detectThread.start();
            }
        });
    }

    private void initParameter() {
        // For example, 2 or -1 both give 1; only 0 selects camera 0.
        int camera = uzModuleContext.optInt("cameraId", 1);
        if (camera == 0) {
            cameraId = 0;
        } else {
            cameraId = 1;
        }
        mirror = uzModuleContext.optBoolean("mirror", false);
        parseFaceOrintation(uzModuleContext.optString("faceOrientation", "ALL"));
    }

    private void parseFaceOrintation(String obj) {
        // Any string other than the four angles, including the default "ALL", falls to
        // ASF_OP_ALL_OUT.
        switch (obj) {
            case "0":
                faceOri = DetectFaceOrientPriority.ASF_OP_0_ONLY;
                break;
            case "90":
                faceOri = DetectFaceOrientPriority.ASF_OP_90_ONLY;
                break;
            case "180":
                faceOri = DetectFaceOrientPriority.ASF_OP_180_ONLY;
                break;
            case "270":
                faceOri = DetectFaceOrientPriority.ASF_OP_270_ONLY;
                break;
            default:
                faceOri = DetectFaceOrientPriority.ASF_OP_ALL_OUT;
        }
    }

    private void initTextureView(Context context) {
        textureView = new TextureView(context);
        LayoutParams layoutPar = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textureView.setLayoutParams(layoutPar);
        // The texture view is added first, so faceRectView, added second, draws over the preview.
        addView(textureView);
        faceRectView = new FaceRectView(context);
        LayoutParams layoutPar1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        faceRectView.setLayoutParams(layoutPar1);
        addView(faceRectView);
    }

    private void initEngine() {
        faceEngine = new FaceEngine();
        // The init mask adds ASF_FACERECOGNITION, which extractFaceFeature in the thread depends
        // on, to every flag in processMask.
        afCode = faceEngine.init(mContext, DetectMode.ASF_DETECT_MODE_VIDEO, faceOri,
                16, FaceEngine.ASF_FACE_DETECT | FaceEngine.ASF_FACERECOGNITION | FaceEngine.ASF_AGE | FaceEngine.ASF_GENDER | FaceEngine.ASF_LIVENESS);
        VersionInfo versionInfo = new VersionInfo();
        FaceEngine.getVersion(versionInfo);
        // On failure the error callback gets the code, but startup carries on, so the camera still
        // opens and the thread still starts.
        if (afCode != ErrorInfo.MOK) {
            LogUtil.logi("faceEngine init error");
            HashMap<String, Object> retErr = new HashMap<String, Object>();
            retErr.put("errCode", afCode);
            MouleUtil.error(uzModuleContext, retErr, true);
        }
    }

    CameraListener cameraListener = new CameraListener() {
        ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(3);

        @Override
        public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
            // The preview size sets the frame width and height for every engine call in
            // DetectThread; DrawHelper maps those frame coordinates onto the texture view's size
            // for drawing.
            previewSize = camera.getParameters().getPreviewSize();
            faceDrawHelper = new DrawHelper(previewSize.width, previewSize.height, textureView.getWidth(), textureView.getHeight(), displayOrientation
                    , cameraId, isMirror, false, false);
            LogUtil.logi("cameraOpened - " + cameraId + " - " + isMirror);
        }

        @Override
        public void onPreview(byte[] nv21, Camera camera) {
            // Only the newest frame is kept; frames that arrive between passes replace it and are
            // never analysed.
            detectThread.setData(nv21);
        }

        @Override
        public void onCameraClosed() {
            LogUtil.logi("onCameraClosed: ");
            // Ends DetectThread's loop, which then releases the engine and the camera.
            detectIng = false;
        }

        @Override
        public void onCameraError(Exception e) {
            LogUtil.logi("onCameraError: " + e.getMessage());
        }

        @Override
        public void onCameraConfigurationChanged(int cameraID, int displayOrientation) {
            LogUtil.logi("onCameraConfigurationChanged: " + cameraID + "  " + displayOrientation);
        }
    };


    private void initCamera() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Uses the texture view's measured size and the display rotation, so it relies on the view
        // having been laid out.
        cameraHelper = new CameraHelper.Builder()
                .previewViewSize(new Point(textureView.getMeasuredWidth(), textureView.getMeasuredHeight()))
                .rotation(((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation())
                .specificCameraId(cameraId)
                .isMirror(mirror)
                .previewOn(textureView)
                .cameraListener(cameraListener)
                .build();
        // init must come before start; frames then reach the listener's onPreview.
        cameraHelper.init();
        cameraHelper.start();
    }

    private void unInitEngine() {
        // Only an engine whose init succeeded is uninitialised.
        if (afCode == ErrorInfo.MOK) {
            afCode = faceEngine.unInit();
        }
    }

    public void onClean() {
        // Only clears the flag; teardown happens on the detect thread once its current pass
        // finishes.
        detectIng = false;
    }

    private void unInit() {
        unInitEngine();
        if (cameraHelper != null) {
            cameraHelper.release();
            cameraHelper = null;
        }
    }

    class DetectThread extends Thread {

        /**
         * Time of the last pass; starting at 0 lets the first frame be processed at once.
         */
        long parTime = 0;
        /**
         * Written by the camera callback thread and read by this thread.
         */
        byte[] nv21Data;

        private void setData(byte[] nv21) {
            nv21Data = nv21;
        }

        @Override
        public void run() {
            super.run();
            // Loops until detectIng turns false, running a pass only when a frame exists and the
            // interval has elapsed.
            while (detectIng) {
                // Read the latest frame once, so every step below works on the same frame.
                byte[] nv21Data = this.nv21Data;
                // For example, after a pass at t=1000 ms, checks at 1150 ms are skipped and the
                // first check past 1200 ms runs.
                if (System.currentTimeMillis() - parTime > 200 && nv21Data != null) {
                    parTime = System.currentTimeMillis();
                    // Boxes from the last pass are cleared even when this pass then finds no face.
                    faceRectView.clearFaceInfo();

                    synchronized (nv21Data) {
                        List<FaceInfo> faceInfoList = new ArrayList<>();
                        int code = faceEngine.detectFaces(nv21Data, previewSize.width, previewSize.height, FaceEngine.CP_PAF_NV21, faceInfoList);
                        // With no face or a detection error the pass ends without any callback, so
                        // the caller hears nothing while no face is visible.
                        if (code == ErrorInfo.MOK && faceInfoList.size() > 0) {
                            code = faceEngine.process(nv21Data, previewSize.width, previewSize.height, FaceEngine.CP_PAF_NV21, faceInfoList, processMask);
                            if (code != ErrorInfo.MOK) {
                                LogUtil.logi("process error - " + code);
                                // parTime is already updated, so the next try waits another 200
                                // ms.
                                continue;
                            }
                        } else {
                            LogUtil.logi("detectFaces error - " + code);
                            continue;
                        }
                        List<AgeInfo> ageInfoList = new ArrayList<>();
                        List<GenderInfo> genderInfoList = new ArrayList<>();
                        List<LivenessInfo> faceLivenessInfoList = new ArrayList<>();
                        // Each list holds one entry per face, in the order of faceInfoList, so
                        // index i refers to the same face in every list below.
                        int ageCode = faceEngine.getAge(ageInfoList);
                        int genderCode = faceEngine.getGender(genderInfoList);
                        int livenessCode = faceEngine.getLiveness(faceLivenessInfoList);
                        LogUtil.logi("detected face: " + faceInfoList.size());
                        // Since MOK is 0, the bitwise OR is non-zero when any single call fails,
                        // and that skips the whole pass.
                        if ((ageCode | genderCode | livenessCode) != ErrorInfo.MOK) {
                            continue;
                        }
                        // Drawing waits until onCameraOpened has created faceDrawHelper, and
                        // happens only when preFaceRect is on.
                        if (faceRectView != null && faceDrawHelper != null && preFaceRect) {
                            List<DrawInfo> drawInfoList = new ArrayList<>();
                            for (int i = 0; i < faceInfoList.size(); i++) {
                                drawInfoList.add(new DrawInfo(faceDrawHelper.adjustRect(faceInfoList.get(i).getRect()), genderInfoList.get(i).getGender(), ageInfoList.get(i).getAge(), faceLivenessInfoList.get(i).getLiveness(), null));
                            }
                            faceDrawHelper.draw(faceRectView, drawInfoList);
                        }

                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < faceInfoList.size(); i++) {
                            JSONObject jObj = new JSONObject();
                            JSONObject img = new JSONObject();
                            JSONObject rect = new JSONObject();
                            // 按人脸方向旋转截取的图片
                            if (returnFaceImg) {
                                // The full frame is converted, not a crop, once for each face, so
                                // two faces yield two copies of the frame, each rotated by its own
                                // face's orientation.
                                Bitmap imageBitmap = ImageUtil.nv21ToBitmap(nv21Data, previewSize.width, previewSize.height);
                                if (imageBitmap != null) {
                                    // ASF_OC_0 and any other value leave the bitmap unrotated.
                                    switch (faceInfoList.get(i).getOrient()) {
                                        case FaceEngine.ASF_OC_90:
                                            imageBitmap = ImageUtils.rotateBitmap(imageBitmap, 90f);
                                            break;
                                        case FaceEngine.ASF_OC_180:
                                            imageBitmap = ImageUtils.rotateBitmap(imageBitmap, 180f);
                                            break;
                                        case FaceEngine.ASF_OC_270:
                                            imageBitmap = ImageUtils.rotateBitmap(imageBitmap, 270f);
                                            break;
                                    }
                                    byte[] prevBmp = MouleUtil.bitmapToByte(imageBitmap);
                                    try {
                                        img.put("content", Base64.encodeToString(prevBmp, Base64.DEFAULT));
                                        // The width and height are the unrotated preview size even
                                        // after rotation: a 640x480 frame rotated 90 degrees is a
                                        // 480x640 image but still reports width 640.
                                        img.put("width", previewSize.width);
                                        img.put("height", previewSize.height);
                                        jObj.put("img", img);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Freed right after encoding, since the next face converts a
                                    // new bitmap.
                                    imageBitmap.recycle();
                                }
                            }
                            try {
                                // The coordinates are in preview-frame pixels; adjustRect maps
                                // them to view pixels only for drawing.
                                rect.put("left", faceInfoList.get(i).getRect().left);
                                rect.put("top", faceInfoList.get(i).getRect().top);
                                rect.put("right", faceInfoList.get(i).getRect().right);
                                rect.put("bottom", faceInfoList.get(i).getRect().bottom);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            FaceFeature faceFeature = new FaceFeature();
                            // If extraction fails, only the "feature" key is left out; the face is
                            // still reported with its rect, age, sex and liveness.
                            int res = faceEngine.extractFaceFeature(nv21Data, previewSize.width
                                    , previewSize.height, FaceEngine.CP_PAF_NV21, faceInfoList.get(i)
                                    , ExtractType.REGISTER, 0, faceFeature);
                            try {
                                if (res == ErrorInfo.MOK) {
                                    jObj.put("feature", Base64.encodeToString(faceFeature.getFeatureData(), Base64.DEFAULT));
                                }
                                jObj.put("faceRect", rect);
                                jObj.put("age", ageInfoList.get(i).getAge());
                                jObj.put("sex", genderInfoList.get(i).getGender());
                                // Only LivenessInfo.ALIVE gives true; every other liveness value
                                // gives false.
                                jObj.put("isAlive", faceLivenessInfoList.get(i).getLiveness() == LivenessInfo.ALIVE);
                                jsonArray.put(jObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // One callback per completed pass carries every face of that frame under
                        // "faceS".
                        HashMap<String, Object> ret = new HashMap<String, Object>();
                        ret.put("action", "face");
                        ret.put("faceS", jsonArray);
                        MouleUtil.succes(uzModuleContext, ret, true);
                    }
                }
            }

            // Runs on the detect thread once the loop ends, so the engine is never released while
            // a pass is still using it.
            unInit();//结束后销毁引擎和相机
        }
    }

    /**
     * Sends a success callback that carries only the action name, as the constructor does with
     * "show".
     */
    public void callBack(String action) {
        HashMap<String, Object> ret = new HashMap<String, Object>();
        ret.put("action", action);
        MouleUtil.succes(uzModuleContext, ret, true);
    }
}
