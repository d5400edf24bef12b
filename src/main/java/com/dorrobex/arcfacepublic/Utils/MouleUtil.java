package com.dorrobex.arcfacepublic.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers to script through the UZModuleContext: success gives ret {status:true, ...}; error gives
 * ret {status:false} and err {...}. keepAlive keeps the callback for later answers (the detect
 * view answers once per frame).
 */
public class MouleUtil {

    public static void succes(UZModuleContext uzModuleContext) {
        succes(uzModuleContext, new HashMap<String, Object>(), false);
    }

    public static void succes(UZModuleContext uzModuleContext, HashMap<String, Object> ret, boolean keepAlive) {
        JSONObject retJson = toJson(ret);
        try {
            retJson.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uzModuleContext.success(retJson, !keepAlive);
    }

    public static void error(UZModuleContext uzModuleContext, String msg) {
        HashMap<String, Object> err = new HashMap<>();
        if (msg != null) {
            err.put("msg", msg);
        }
        error(uzModuleContext, err, false);
    }

    public static void error(UZModuleContext uzModuleContext, HashMap<String, Object> err, boolean keepAlive) {
        JSONObject retJson = new JSONObject();
        try {
            retJson.put("status", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uzModuleContext.error(retJson, toJson(err), !keepAlive);
    }

    public static void paramterError(UZModuleContext uzModuleContext) {
        error(uzModuleContext, "parameter error");
    }

    private static JSONObject toJson(HashMap<String, Object> map) {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        }
        for (String key : map.keySet()) {
            try {
                json.put(key, map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public static Bitmap byteToBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Saves the bitmap as a JPEG under arcFacePublic/ in the host's storage folder and returns the
     * file's path, or null when it cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap) {
        File dir = new File(UZUtility.getExternaStoragePath(), "arcFacePublic");
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.loge("can not make " + dir);
            return null;
        }
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
