/*
 * Exposes face recognition to the script side. Each jsmethod_ method reads its arguments from the
 * UZModuleContext and checks runtime permissions where it needs them. It answers through MouleUtil
 * success or error callbacks, or through errCallback when an engine code is involved. Online or
 * offline activation treats an already-activated device as success. Image detection and
 * face-library listing go to the shared thread pool; comparison, registration, deletion and
 * library search run on the calling thread, and the library calls initialise the FaceServer
 * singleton before using it. The preview view lives in the inherited detectView field, so only one
 * can be open at a time.
 */
package com.dorrobex.arcfacepublic;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.RelativeLayout;

import com.dorrobex.arcfacepublic.Utils.MouleUtil;
import com.dorrobex.arcfacepublic.Utils.PermissionsChecker;
import com.dorrobex.arcfacepublic.detectView.DetectView;
import com.dorrobex.arcfacepublic.faceserver.FaceServer;
import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceSimilar;
import com.arcsoft.face.enums.DetectFaceOrientPriority;
import com.arcsoft.face.enums.DetectMode;
import com.arcsoft.face.model.ActiveDeviceInfo;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class ArcFacePublicModule extends BaseArcModule {

    private static final String TAG = "ArcFacePublicModule";


    public ArcFacePublicModule(UZWebView uzWebView) {
        super(uzWebView);
    }



    /**
     * Answers success without doing any work, so a call only shows that the module responds.
     */
    public void jsmethod_test(UZModuleContext uzModuleContext) {
        MouleUtil.succes(uzModuleContext);
    }


    /**
     *
     * 初始化虹软sdk
     * @param uzModuleContext
     *
     */
    public void jsmethod_init(UZModuleContext uzModuleContext) {

        PermissionsChecker permissionsChecker = new PermissionsChecker(context());
        if (permissionsChecker.lacksPermissions(Manifest.permission.READ_PHONE_STATE)) {
            MouleUtil.error(uzModuleContext, "permission error");
            return;
        }
        // activeKey, appId and appKey come from the module's feature configuration, which the
        // BaseArcModule constructor reads.
        int activeCode = FaceEngine.activeOnline(context(), activeKey, appId, appKey);
        if (activeCode == ErrorInfo.MOK) {
            MouleUtil.succes(uzModuleContext);
        } else if (activeCode == ErrorInfo.MERR_ASF_ALREADY_ACTIVATED) {
            MouleUtil.succes(uzModuleContext);
        } else {
            // Any other activation code reaches the caller as errCode through errCallback.
            errCallback(uzModuleContext, activeCode, null);
        }
    }

    /**
     *
     * 在指定窗口打开人脸检测
     */

    public void jsmethod_openFaceDetect(UZModuleContext uzModuleContext) {


        PermissionsChecker permissionsChecker = new PermissionsChecker(context());
        // The preview needs every permission in PermissionsChecker.PERMISSIONS, not just the
        // single phone-state permission that the engine calls check.
        if (permissionsChecker.lacksPermissions(PermissionsChecker.PERMISSIONS)) {
            MouleUtil.error(uzModuleContext, "permission error");
            return;
        }

        // Only one preview may exist; closeFaceDetect clears detectView so that a new one can be
        // opened.
        if (detectView != null) {
            MouleUtil.error(uzModuleContext, "openAlready");
            return;
        }


        int x = 0;
        int y = 0;
        // -1 is MATCH_PARENT for Android layout params, so a missing rect, w or h makes the view
        // fill its parent.
        int width = -1;
        int height = -1;
        boolean showFaceRect = uzModuleContext.optBoolean("showFaceRect", false);



        // x and y become the left and top margins; for example, rect {x:10, y:20, w:300} gives
        // width 300, height -1 (fill parent) and margins 10 and 20.
        JSONObject rect = uzModuleContext.optJSONObject("rect");
        if (rect != null) {
            width = rect.optInt("w", -1);
            height = rect.optInt("h", -1);
            x = rect.optInt("x", 0);
            y = rect.optInt("y", 0);
        }
        // The view keeps the UZModuleContext, and this method sends no callback itself on success,
        // so any later result for this call comes from the view.
        detectView = new DetectView(context(), uzModuleContext);
        detectView.setPreFaceRect(showFaceRect);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;

        String fixedOn = uzModuleContext.optString("fixedOn");
        boolean fixed = uzModuleContext.optBoolean("fixed");
        // An empty fixedOn inserts the view into the current window; otherwise fixedOn and fixed
        // are handed to the overload that places it relative to that target.
        if (fixedOn == null ||
                TextUtils.equals("", fixedOn)) {
            insertViewToCurWindow(detectView, layoutParams);
        } else {
            insertViewToCurWindow(detectView, layoutParams, fixedOn, fixed);
        }

    }

    /**
     *
     * 关闭人脸检测view
     */
    public void jsmethod_closeFaceDetect(UZModuleContext uzModuleContext) {
        // When no view is open, the method returns without sending any callback.
        if (detectView != null) {
            // The view is cleaned before it is removed, and the field is nulled afterwards so that
            // openFaceDetect's one-view check passes again.
            detectView.onClean();
        } else {
            return;
        }
        removeViewFromCurWindow(detectView);
        detectView = null;
        MouleUtil.succes(uzModuleContext);
    }


    /**
     *
     * 图片中人脸检测
     */

    public void jsmethod_detectImg(UZModuleContext uzModuleContext) {
        PermissionsChecker permissionsChecker = new PermissionsChecker(context());
        if (permissionsChecker.lacksPermissions(Manifest.permission.READ_PHONE_STATE)) {
            MouleUtil.error(uzModuleContext, "permission error");
            return;
        }
        // Loading the image and running the engine happen on the pool, not on this call;
        // DetectImgRunAble sends its own result.
        scheduledThreadPool.execute(new DetectImgRunAble(context(), this, uzModuleContext));
    }


    /**
     * 两张人脸特征比较
     *
     * @param uzModuleContext
     */
    public void jsmethod_compareFace(UZModuleContext uzModuleContext) {


        PermissionsChecker permissionsChecker = new PermissionsChecker(context());
        if (permissionsChecker.lacksPermissions(Manifest.permission.READ_PHONE_STATE)) {
            MouleUtil.error(uzModuleContext, "permission error");
            return;
        }

        // Both features are Base64 strings, in the same form as the "feature" values that
        // detectImg returns.
        String faceFeature1 = uzModuleContext.optString("featureL");
        String faceFeature2 = uzModuleContext.optString("featureR");


        if (TextUtils.isEmpty(faceFeature1) || TextUtils.isEmpty(faceFeature2)) {
            MouleUtil.paramterError(uzModuleContext);
            // unInit also uninitialises the FaceServer singleton, so later library calls have to
            // run FaceServer init again.
            unInit();
            return;
        }
        byte[] byte1 = Base64.decode(faceFeature1, Base64.DEFAULT);
        byte[] byte2 = Base64.decode(faceFeature2, Base64.DEFAULT);
        // A fresh image-mode engine replaces the shared faceEngine field for this one comparison.
        faceEngine = new FaceEngine();
        int initCode = faceEngine.init(context(),
                DetectMode.ASF_DETECT_MODE_IMAGE,
                DetectFaceOrientPriority.ASF_OP_0_ONLY,
                16, 5
        );
        if (initCode == ErrorInfo.MOK) {
            FaceFeature faceFeature1Bean = new FaceFeature();
            FaceFeature faceFeature2Bean = new FaceFeature();
            faceFeature1Bean.setFeatureData(byte1);
            faceFeature2Bean.setFeatureData(byte2);
            FaceSimilar faceSimilar = new FaceSimilar();
            faceEngine.compareFaceFeature(faceFeature1Bean, faceFeature2Bean, faceSimilar);
            HashMap<String, Object> ret = new HashMap<>();
            // The reply carries only the similarity score that compareFaceFeature wrote into
            // faceSimilar.
            ret.put("score", faceSimilar.getScore());
            MouleUtil.succes(uzModuleContext, ret, true);
        } else {
            errCallback(uzModuleContext, initCode, null);
        }
        // Runs on both the success branch and the init-failure branch, so the engine created above
        // is released and the field set to null before returning.
        unInit();
    }


    /**
     * 添加人脸（姓名和特征值）
     *
     * @param uzModuleContext
     *
     */

    public void jsmethod_addFace(UZModuleContext uzModuleContext) {
        // Registration needs a non-empty name that is not yet in the library, and an img object
        // whose content is a Base64-encoded image.
        String face = uzModuleContext.optString("feature");
        JSONObject img = uzModuleContext.optJSONObject("img");
        String faceName = uzModuleContext.optString("name");
        if (TextUtils.isEmpty(faceName)) {
            MouleUtil.error(uzModuleContext, "need name");
            return;
        }
        // FaceServer init must come before the name lookup because compareFace uninitialises the
        // singleton.
        FaceServer.getInstance().init(context());
        if (FaceServer.getInstance().isNameExits(faceName)) {
            MouleUtil.error(uzModuleContext, "name is Exits");
            return;
        }
        if (img != null ) {
            String fileContent = img.optString("content");
            int width = img.optInt("width");
            int height = img.optInt("height");
            Base64.decode(fileContent, Base64.DEFAULT);
            // A null bitmap means the content did not decode to an image, which is reported as
            // "img content error".
            Bitmap bitmap = MouleUtil.byteToBitmap(Base64.decode(fileContent, Base64.DEFAULT));
            if (bitmap != null) {
                // The bitmap's own size is passed rather than img.width and img.height, so those
                // two fields do not affect registration.
                if (FaceServer.getInstance().registerBitMap(context(), bitmap, bitmap.getWidth(), bitmap.getHeight(), faceName)) {
                    MouleUtil.succes(uzModuleContext);
                } else {
                    MouleUtil.error(uzModuleContext, "add error");
                }
            } else {
                MouleUtil.error(uzModuleContext, "img content error");
            }
        } else {
            MouleUtil.error(uzModuleContext, "need img");
        }

    }

    /**
     *
     * 删除一个人脸
     * @param uzModuleContext
     *
     */

    public void jsmethod_delFace(UZModuleContext uzModuleContext) {

        String faceName = uzModuleContext.optString("name");
        if (TextUtils.isEmpty(faceName)) {
            MouleUtil.error(uzModuleContext, "need name");
            return;
        }

        // The singleton is initialised again here for the same reason as in addFace.
        FaceServer.getInstance().init(context());
        // delByName returning false is reported as an error with a null message.
        if (FaceServer.getInstance().delByName(faceName)) {
            MouleUtil.succes(uzModuleContext);
        } else {
            MouleUtil.error(uzModuleContext, null);
        }

    }

    /**
     *
     * 获取所有人脸
     */

    public void jsmethod_getAllFace(UZModuleContext uzModuleContext) {
        // Listing runs on the pool; GetAllFaceRunable initialises FaceServer itself and sends the
        // result.
        scheduledThreadPool.execute(new GetAllFaceRunable(uzModuleContext, context()));
    }

    /**
     * 根据bsse64转换成图片物理路径直接返回
     * @param uzModuleContext
     *
     */

    public void jsmethod_getImagePath(UZModuleContext uzModuleContext) {
        String content = uzModuleContext.optString("imgBase64");
        if (TextUtils.isEmpty(content)) {
            MouleUtil.paramterError(uzModuleContext);
            return;
        }
        // The Base64 string in imgBase64 is decoded to a bitmap, saved by MouleUtil.saveBitmap,
        // and the saved file's path is returned under imgPath.
        Bitmap bitmap = MouleUtil.byteToBitmap(Base64.decode(content, Base64.DEFAULT));
        if (bitmap == null ) {
            MouleUtil.error(uzModuleContext, "can not turn to img");
            return;
        }
        String path = MouleUtil.saveBitmap(bitmap);
        HashMap<String, Object> ret = new HashMap<>();
        ret.put("imgPath", path);
        MouleUtil.succes(uzModuleContext, ret, true);

    }

    /**
     * 根据特征值，从人脸库中找到最像的人
     * @param uzModuleContext
     */
    public void jsmethod_compareAllFace(UZModuleContext uzModuleContext) {
        // The probe feature uses the Base64 form that detectImg returns and is decoded to raw
        // bytes before the search.
        String feature = uzModuleContext.optString("feature");
        if (TextUtils.isEmpty(feature)) {
            MouleUtil.paramterError(uzModuleContext);
            return;
        }
        FaceServer.getInstance().init(context());
        HashMap<String, Object> retInfo = FaceServer.getInstance().getTopOfFaceLib(Base64.decode(feature, Base64.DEFAULT));
        // getTopOfFaceLib returns a map that is sent back as it is, or null when nothing matches,
        // which becomes "no found".
        if (retInfo != null) {
            MouleUtil.succes(uzModuleContext, retInfo, true);
        } else {
            MouleUtil.error(uzModuleContext, "no found");
        }

    }


    /**
     *
     * 获取激活设备信息
     *
     */
    public void jsmethod_getActiveDeviceInfo(UZModuleContext uzModuleContext) {
        PermissionsChecker permissionsChecker = new PermissionsChecker(context());
        // Storage permission is checked because the device info is written to external storage.
        if (permissionsChecker.lacksPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            MouleUtil.error(uzModuleContext, "permission error");
            return;
        }
        ActiveDeviceInfo activeDeviceInfo = new ActiveDeviceInfo();
        int activeCode = FaceEngine.getActiveDeviceInfo(context(), activeDeviceInfo);
        if (activeCode == ErrorInfo.MOK) {
            try {
                String memoInfo = activeDeviceInfo.getDeviceInfo();
                //将激活设备信息保存到内存卡中
                File file = new File(Environment.getExternalStorageDirectory(), "deviceInfo.txt");
                // FileOutputStream without append truncates, so an earlier deviceInfo.txt at the
                // storage root is overwritten.
                OutputStream outputStream = new FileOutputStream(file);
                outputStream.write(memoInfo.getBytes());
                // Success is sent once the write completes; an IOException from opening or writing
                // is reported as "write error".
                MouleUtil.succes(uzModuleContext);
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                MouleUtil.error(uzModuleContext, "write error");
            }
        } else {
            errCallback(uzModuleContext, activeCode, null);
        }

    }

    /**
     *
     * 离线激活引擎
     * @param uzModuleContext
     *
     *  注意：
     *  @Param
     *          写入SDCard中激活文件的名字："active_result.dat"
     * */

    public void jsmethod_activeOffLineInit(UZModuleContext uzModuleContext) {
        String state = Environment.getExternalStorageState();
        // Offline activation reads its file from external storage, so an unmounted card stops the
        // call here.
        if(!state.equals(Environment.MEDIA_MOUNTED)){//未挂载好SDCard
            MouleUtil.error(uzModuleContext, "sdCard not found");
            return;
        }
        // The activation file must be named active_result.dat and sit at the root of external
        // storage.
        String dat= Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"active_result.dat";
        int activeCode = FaceEngine.activeOffline(context(), dat);
        if(activeCode==ErrorInfo.MOK){
            MouleUtil.succes(uzModuleContext);
        }else if(activeCode==ErrorInfo.MERR_ASF_ALREADY_ACTIVATED){
            MouleUtil.succes(uzModuleContext);
        }else{
            errCallback(uzModuleContext, activeCode, null);
        }
    }
}
