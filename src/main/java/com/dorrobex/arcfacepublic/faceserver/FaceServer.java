package com.dorrobex.arcfacepublic.faceserver;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.dorrobex.arcfacepublic.Utils.LogUtil;
import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.FaceSimilar;
import com.arcsoft.face.enums.DetectFaceOrientPriority;
import com.arcsoft.face.enums.DetectMode;
import com.arcsoft.face.enums.ExtractType;
import com.arcsoft.face.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The face library: one feature file per name under register/features in the app's files folder,
 * and the registered image under register/imgs. Listing, name checks and deletion work on the
 * files; registering and searching need the engine, which init starts in image mode.
 */
public class FaceServer {
    private static final String SAVE_FEATURE_DIR = "register" + File.separator + "features";
    private static final String SAVE_IMG_DIR = "register" + File.separator + "imgs";
    private static final String IMG_SUFFIX = ".jpg";

    private static FaceServer faceServer = null;
    private FaceEngine faceEngine = null;
    private String rootPath;

    public static FaceServer getInstance() {
        if (faceServer == null) {
            synchronized (FaceServer.class) {
                if (faceServer == null) {
                    faceServer = new FaceServer();
                }
            }
        }
        return faceServer;
    }

    /**
     * Sets the library folder and starts the engine. Returns whether the engine runs; the file
     * operations work either way.
     */
    public synchronized boolean init(Context context) {
        rootPath = context.getFilesDir().getAbsolutePath();
        if (faceEngine == null) {
            FaceEngine engine = new FaceEngine();
            int code = engine.init(context, DetectMode.ASF_DETECT_MODE_IMAGE, DetectFaceOrientPriority.ASF_OP_0_ONLY,
                    1, FaceEngine.ASF_FACE_DETECT | FaceEngine.ASF_FACERECOGNITION);
            if (code == ErrorInfo.MOK) {
                faceEngine = engine;
            } else {
                LogUtil.loge("FaceServer engine init failed: " + code);
            }
        }
        return faceEngine != null;
    }

    public synchronized void unInit() {
        if (faceEngine != null) {
            faceEngine.unInit();
            faceEngine = null;
        }
    }

    private File featureDir() {
        return new File(rootPath, SAVE_FEATURE_DIR);
    }

    private File imgDir() {
        return new File(rootPath, SAVE_IMG_DIR);
    }

    public boolean isNameExits(String name) {
        return rootPath != null && !TextUtils.isEmpty(name) && new File(featureDir(), name).exists();
    }

    /**
     * Detects the first face in the bitmap, extracts its feature and stores it with the image
     * under the name.
     */
    public synchronized boolean registerBitMap(Context context, Bitmap bitmap, int width, int height, String name) {
        if (faceEngine == null || bitmap == null || TextUtils.isEmpty(name) || rootPath == null) {
            return false;
        }
        Bitmap aligned = ImageUtils.alignBitmapForBgr24(bitmap);
        if (aligned == null) {
            return false;
        }
        byte[] bgr24 = ImageUtils.bitmapToBgr24(aligned);
        List<FaceInfo> faceInfoList = new ArrayList<>();
        int code = faceEngine.detectFaces(bgr24, aligned.getWidth(), aligned.getHeight(), FaceEngine.CP_PAF_BGR24, faceInfoList);
        if (code != ErrorInfo.MOK || faceInfoList.isEmpty()) {
            LogUtil.loge("registerBitMap detectFaces: " + code + ", faces " + faceInfoList.size());
            return false;
        }
        FaceFeature faceFeature = new FaceFeature();
        code = faceEngine.extractFaceFeature(bgr24, aligned.getWidth(), aligned.getHeight(), FaceEngine.CP_PAF_BGR24,
                faceInfoList.get(0), ExtractType.REGISTER, 0, faceFeature);
        if (code != ErrorInfo.MOK) {
            LogUtil.loge("registerBitMap extractFaceFeature: " + code);
            return false;
        }
        File imgDir = imgDir();
        if (imgDir.exists() || imgDir.mkdirs()) {
            try {
                FileOutputStream out = new FileOutputStream(new File(imgDir, name + IMG_SUFFIX));
                aligned.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return saveFeature(name, faceFeature.getFeatureData());
    }

    /**
     * Writes the feature as the file register/features/name.
     */
    public synchronized boolean saveFeature(String name, byte[] feature) {
        if (rootPath == null || TextUtils.isEmpty(name) || feature == null) {
            return false;
        }
        File dir = featureDir();
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            out.write(feature);
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized boolean delByName(String name) {
        if (!isNameExits(name)) {
            return false;
        }
        new File(imgDir(), name + IMG_SUFFIX).delete();
        return new File(featureDir(), name).delete();
    }

    /**
     * Every stored face as {name, feature (Base64)}, by name; null when the library cannot be read.
     */
    public synchronized JSONArray getAllFace() {
        if (rootPath == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        File[] files = featureDir().listFiles();
        if (files == null) {
            return array;
        }
        Arrays.sort(files);
        for (File file : files) {
            byte[] feature = readFile(file);
            if (feature == null) {
                return null;
            }
            JSONObject face = new JSONObject();
            try {
                face.put("name", file.getName());
                face.put("feature", Base64.encodeToString(feature, Base64.DEFAULT));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(face);
        }
        return array;
    }

    /**
     * The stored face most similar to the feature, as {name, score}; null when the engine does not
     * run or the library is empty.
     */
    public synchronized HashMap<String, Object> getTopOfFaceLib(byte[] feature) {
        if (faceEngine == null || feature == null || rootPath == null) {
            return null;
        }
        File[] files = featureDir().listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        FaceFeature target = new FaceFeature(feature);
        String topName = null;
        float topScore = -1f;
        for (File file : files) {
            byte[] stored = readFile(file);
            if (stored == null) {
                continue;
            }
            FaceSimilar similar = new FaceSimilar();
            if (faceEngine.compareFaceFeature(target, new FaceFeature(stored), similar) == ErrorInfo.MOK
                    && similar.getScore() > topScore) {
                topScore = similar.getScore();
                topName = file.getName();
            }
        }
        if (topName == null) {
            return null;
        }
        HashMap<String, Object> ret = new HashMap<>();
        ret.put("name", topName);
        ret.put("score", topScore);
        return ret;
    }

    private static byte[] readFile(File file) {
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            in.close();
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
