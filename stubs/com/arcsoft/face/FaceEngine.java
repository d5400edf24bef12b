// Stand-in for ArcSoft ArcFace SDK com.arcsoft.face.FaceEngine (the face recogniser engine).
// Activation is a licence check: this stand-in refuses every activation (online, offline, device info),
// so the device is never activated and init() fails with MERR_ASF_NOT_ACTIVATED as the real engine does.
// Calls on an engine that was never initialised answer MERR_BAD_STATE.
package com.arcsoft.face;

import android.content.Context;

import com.arcsoft.face.enums.DetectFaceOrientPriority;
import com.arcsoft.face.enums.DetectMode;
import com.arcsoft.face.enums.ExtractType;
import com.arcsoft.face.model.ActiveDeviceInfo;

import java.util.List;

public class FaceEngine {
    public static final int CP_PAF_BGR24 = 513;
    public static final int CP_PAF_NV21 = 2050;

    public static final int ASF_FACE_DETECT = 1;
    public static final int ASF_FACERECOGNITION = 4;
    public static final int ASF_AGE = 8;
    public static final int ASF_GENDER = 16;
    public static final int ASF_LIVENESS = 128;

    public static final int ASF_OC_0 = 1;
    public static final int ASF_OC_90 = 2;
    public static final int ASF_OC_270 = 3;
    public static final int ASF_OC_180 = 4;

    private boolean initialised = false;

    public FaceEngine() {
    }

    /** Online activation: refused. */
    public static int activeOnline(Context context, String activeKey, String appId, String sdkKey) {
        return ErrorInfo.MERR_ASF_ACTIVATION_FAIL;
    }

    /** Offline activation from an activation file: refused. */
    public static int activeOffline(Context context, String filePath) {
        return ErrorInfo.MERR_ASF_ACTIVATION_FAIL;
    }

    /** Device info for offline activation: refused, the info is left empty. */
    public static int getActiveDeviceInfo(Context context, ActiveDeviceInfo activeDeviceInfo) {
        return ErrorInfo.MERR_ASF_ACTIVATION_FAIL;
    }

    public static int getVersion(VersionInfo versionInfo) {
        if (versionInfo != null) {
            // Fills in a fixed placeholder text, not the version string the ArcFace SDK reports.
            versionInfo.setVersion("stand-in");
        }
        return ErrorInfo.MOK;
    }

    /** The device is never activated, so init fails. */
    public int init(Context context, DetectMode detectMode, DetectFaceOrientPriority orientPriority, int detectFaceMaxNum, int combinedMask) {
        initialised = false;
        return ErrorInfo.MERR_ASF_NOT_ACTIVATED;
    }

    public int unInit() {
        if (!initialised) {
            return ErrorInfo.MERR_BAD_STATE;
        }
        initialised = false;
        return ErrorInfo.MOK;
    }

    public int detectFaces(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList) {
        return ErrorInfo.MERR_BAD_STATE;
    }

    public int process(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList, int combinedMask) {
        return ErrorInfo.MERR_BAD_STATE;
    }

    public int getAge(List<AgeInfo> ageInfoList) {
        return ErrorInfo.MERR_BAD_STATE;
    }

    public int getGender(List<GenderInfo> genderInfoList) {
        return ErrorInfo.MERR_BAD_STATE;
    }

    public int getLiveness(List<LivenessInfo> livenessInfoList) {
        return ErrorInfo.MERR_BAD_STATE;
    }

    public int extractFaceFeature(byte[] data, int width, int height, int format, FaceInfo faceInfo,
                                  ExtractType extractType, int mask, FaceFeature feature) {
        return ErrorInfo.MERR_BAD_STATE;
    }

    public int compareFaceFeature(FaceFeature feature1, FaceFeature feature2, FaceSimilar faceSimilar) {
        return ErrorInfo.MERR_BAD_STATE;
    }
}
