/*
 * Detects faces in a local image on a worker thread and reports each face's rectangle, Base64
 * feature, age, gender and liveness. run loads the bitmap from the path the module resolves and
 * starts a private image-mode engine. It detects faces, then runs process for age, gender and
 * liveness and reads those results into lists that line up with the detected faces. Finally it
 * extracts a feature per face. Each exit path sends one callback: the result, an error message, or
 * an engine code through errCallback.
 */
package com.dorrobex.arcfacepublic;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.dorrobex.arcfacepublic.Utils.LogUtil;
import com.dorrobex.arcfacepublic.Utils.MouleUtil;
import com.arcsoft.face.AgeInfo;
import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.GenderInfo;
import com.arcsoft.face.LivenessInfo;
import com.arcsoft.face.enums.DetectFaceOrientPriority;
import com.arcsoft.face.enums.DetectMode;
import com.arcsoft.face.enums.ExtractType;
import com.arcsoft.face.util.ImageUtils;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetectImgRunAble implements Runnable {
    private Context mContext;
    private UZModule uzModule;
    private UZModuleContext uzModuleContext;
    /**
     * Created per run by initEngine; unInitEngine releases it and sets it back to null.
     */
    private FaceEngine faceEngine ;
    /**
     * Holds the last init or unInit code; it stays -1 until initEngine runs.
     */
    private int faceEngineCode = -1;

    public DetectImgRunAble(Context context, UZModule uzModule, UZModuleContext uzModuleContext) {
        this.mContext = context;
        this.uzModule = uzModule;
        this.uzModuleContext = uzModuleContext;
    }

    @Override
    public void run() {
        String faceLocalPath = uzModuleContext.optString("imgPath");

        // makeRealPath turns the script-side imgPath into a local file path before loading; a null
        // bitmap is reported as "not found img".
        Bitmap bitmap = UZUtility.getLocalImage(uzModule.makeRealPath(faceLocalPath));
        HashMap<String, Object> ret = new HashMap<>();
        if (bitmap != null ) {
            int checkCode = initEngine();
            // initEngine has already sent the error callback on failure, so this branch only
            // stops.
            if (checkCode != 0) {
                return;
            } else {
                // Width and height are read after alignment so that they match the bgr24 buffer
                // passed to every engine call below.
                bitmap = ImageUtils.alignBitmapForBgr24(bitmap);
                //bgr 裸数据
                byte[] bgr24 = ImageUtils.bitmapToBgr24(bitmap);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                List<FaceInfo> faceInfoList = new ArrayList<>();
                int detectSataus = faceEngine.detectFaces(bgr24, width, height, FaceEngine.CP_PAF_BGR24, faceInfoList);
                if (detectSataus != ErrorInfo.MOK) {
                    errCallback(detectSataus);
                    unInitEngine();
                    return;
                } else {
                    // An image with no faces is reported as "not found face" rather than as an
                    // empty list.
                    if (faceInfoList.size() <= 0) {
                        MouleUtil.error(uzModuleContext, "not found face");
                        unInitEngine();
                        return;
                    } else {
                       // process must run before getAge, getGender and getLiveness, which return
                       // results for the faces passed here; its mask asks only for those three
                       // attributes.
                       int processEngine = faceEngine.process(bgr24, width, height, FaceEngine.CP_PAF_BGR24, faceInfoList, FaceEngine.ASF_AGE | FaceEngine.ASF_GENDER | FaceEngine.ASF_LIVENESS);
                       if (processEngine != ErrorInfo.MOK) {
                           MouleUtil.error(uzModuleContext, "process error");
                           unInitEngine();
                           return;
                       } else {
                           List<AgeInfo> ageInfoList = new ArrayList<>();
                           List<GenderInfo> genderInfoList = new ArrayList<>();
                           List<LivenessInfo> faceLivenessInfoList = new ArrayList<>();
                           int ageCode = faceEngine.getAge(ageInfoList);
                           int genderCode = faceEngine.getGender(genderInfoList);
                           int livenessCode = faceEngine.getLiveness(faceLivenessInfoList);
                           LogUtil.logi("detected face: " + faceInfoList.size());
                           // OR-ing the three codes lets one test reject the result if any getter
                           // returned a nonzero code.
                           if ((ageCode | genderCode | livenessCode) != ErrorInfo.MOK) {
                               MouleUtil.error(uzModuleContext, "get face info error");
                               unInitEngine();
                               return;
                           }
                           JSONArray array = new JSONArray();
                           // ageInfoList, genderInfoList and faceLivenessInfoList are read with
                           // the same index i as faceInfoList, one entry per detected face.
                           for (int i = 0; i < faceInfoList.size(); i++) {
                               JSONObject faceObject = new JSONObject();
                               JSONObject imgObject = new JSONObject();
                               JSONObject rectObject = new JSONObject();
                               try {
                                   rectObject.put("left", faceInfoList.get(i).getRect().left);
                                   rectObject.put("top", faceInfoList.get(i).getRect().top);
                                   rectObject.put("right", faceInfoList.get(i).getRect().right);
                                   rectObject.put("bottom", faceInfoList.get(i).getRect().bottom);
                               } catch (JSONException e) {
                                   e.printStackTrace();
                               }
                               FaceFeature faceFeature = new FaceFeature();
                               // A failed extraction leaves "feature" out of that face's object
                               // instead of failing the whole call.
                               if (faceEngine.extractFaceFeature(bgr24, width, height, FaceEngine.CP_PAF_BGR24, faceInfoList.get(i), ExtractType.REGISTER, 0, faceFeature) == ErrorInfo.MOK) {
                                   byte[] faceByte = faceFeature.getFeatureData();
                                   try {
                                       faceObject.put("feature", Base64.encodeToString(faceByte, Base64.DEFAULT));
                                   } catch (JSONException e) {
                                       e.printStackTrace();
                                   }
                               }

                               try {
                                   // img is an empty object for every face.
                                   faceObject.put("img", imgObject);
                                   faceObject.put("faceRect", rectObject);
                               } catch (JSONException e) {
                                   e.printStackTrace();
                               }
                               try {
                                   faceObject.put("age", ageInfoList.get(i).getAge());
                                   faceObject.put("sex", genderInfoList.get(i).getGender());
                               } catch (JSONException e) {
                                   e.printStackTrace();
                               }
                               try {
                                   // Only a liveness value of exactly 1 counts as alive; any other
                                   // value gives false.
                                   boolean isAlive = faceLivenessInfoList.get(i).getLiveness() == 1 ? true : false;
                                   faceObject.put("isAlive", isAlive);
                                   array.put(faceObject);
                               } catch (JSONException e) {
                                   e.printStackTrace();
                               }
                           }
                           // Example reply: {action: "face", faces: [{faceRect: {left, top, right,
                           // bottom}, feature, img: {}, age, sex, isAlive}]}.
                           ret.put("action", "face");
                           ret.put("faces", array);
                           MouleUtil.succes(uzModuleContext, ret, true);
                       }
                    }
                }
            }
        } else {
            MouleUtil.error(uzModuleContext, "not found img");
        }
        // Releases the engine after success or a missing image; the early-return failure branches
        // after detection release it themselves.
        unInitEngine();
    }

    private int initEngine() {
        faceEngine = new FaceEngine();
        // The mask enables detection, recognition, age, gender and liveness, which covers
        // everything run uses; the code is returned so run can stop on failure.
        faceEngineCode = faceEngine.init(mContext, DetectMode.ASF_DETECT_MODE_IMAGE,
                DetectFaceOrientPriority.ASF_OP_0_ONLY, 16, FaceEngine.ASF_FACE_DETECT | FaceEngine.ASF_FACERECOGNITION
                | FaceEngine.ASF_AGE | FaceEngine.ASF_GENDER | FaceEngine.ASF_LIVENESS);
        if (faceEngineCode != ErrorInfo.MOK) {
            errCallback(faceEngineCode);
        }
        return faceEngineCode;
    }

    private void unInitEngine() {
        if (faceEngine != null) {
            // Setting the field to null makes a repeated call do nothing.
            faceEngineCode = faceEngine.unInit();
            faceEngine = null;
        }
    }


    /**
     * Unlike the module's errCallback, this one always includes the code, even when it is zero.
     */
    private void errCallback(int errCode) {
        HashMap<String, Object> ret = new HashMap<>();
        ret.put("errCode", errCode);
        MouleUtil.error(uzModuleContext, ret, true);
    }
}
