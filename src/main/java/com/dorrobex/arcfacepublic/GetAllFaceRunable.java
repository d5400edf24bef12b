/*
 * Lists every face in the FaceServer library on a pool thread. It initialises the singleton first
 * because other module calls such as compareFace may have uninitialised it. It replies with the
 * list under "faces", or with an error when the server returns null.
 */
package com.dorrobex.arcfacepublic;

import android.content.Context;
import android.util.Log;

import com.dorrobex.arcfacepublic.Utils.MouleUtil;
import com.dorrobex.arcfacepublic.faceserver.FaceServer;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;

import org.json.JSONArray;

public class GetAllFaceRunable implements Runnable {
    private UZModuleContext uzModuleContext;
    private Context mContext;

    public GetAllFaceRunable(UZModuleContext uzModuleContext, Context mContext) {
        this.uzModuleContext = uzModuleContext;
        this.mContext = mContext;
    }

    @Override
    public void run() {
        // These two log lines only mark progress around the server initialisation.
        Log.i("devtag", "getAllface 111");
        FaceServer.getInstance().init(mContext);
        Log.i("devtag", "getAllface 222");
        JSONArray jsonArray = FaceServer.getInstance().getAllFace();
        if (jsonArray != null) {
            HashMap<String, Object> retObject = new HashMap<>();
            retObject.put("faces", jsonArray);
            MouleUtil.succes(uzModuleContext, retObject, true);

        } else {
            MouleUtil.error(this.uzModuleContext, "get AllFace error");
        }
    }
}
