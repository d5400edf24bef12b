/*
 * Holds the state shared by the module's calls: the preview view, a three-thread pool for
 * background work, credentials read from the feature configuration at construction, and a
 * FaceEngine field. unInit releases that engine and also uninitialises the FaceServer singleton,
 * and it runs whenever the module is cleaned. errCallback builds the error payload that carries
 * engine codes.
 */
package com.dorrobex.arcfacepublic;

import com.dorrobex.arcfacepublic.Utils.MouleUtil;
import com.dorrobex.arcfacepublic.detectView.DetectView;
import com.dorrobex.arcfacepublic.faceserver.FaceServer;
import com.arcsoft.face.FaceEngine;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class BaseArcModule extends UZModule {
    DetectView detectView;
    ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(3);
    String appId = "";
    String appKey = "";
    String activeKey = "";
    FaceEngine faceEngine = new FaceEngine();


    public BaseArcModule(UZWebView uzWebView) {
        super(uzWebView);
        // All three credentials come from the "arcFacePublic" feature entry; appKey uses the
        // Android-specific key.
        appId = getFeatureValue("arcFacePublic", "appId");
        appKey = getFeatureValue("arcFacePublic", "appKey_Android");
        activeKey = getFeatureValue("arcFacePublic", "active_Key");
    }


    @Override
    protected void onClean() {

        super.onClean();
        unInit();
    }


    protected void unInit() {
        FaceServer.getInstance().unInit();
        // The null check makes a repeated unInit harmless, because the field is nulled after
        // release.
        if (faceEngine != null) {
            faceEngine.unInit();
            faceEngine = null;
        }
    }

    /**
     * A zero errCode or a null msg is left out of the payload; for example, errCode 5 with a null
     * msg sends {errCode: 5}.
     */
    protected void errCallback(UZModuleContext moduleContext, int errCode, String msg) {
        HashMap<String, Object> ret = new HashMap<>();
        if (errCode != 0) {
            ret.put("errCode", errCode);
        }
        if (msg != null) {
            ret.put("msg", msg);
        }
        MouleUtil.error(moduleContext, ret, true);
    }
}
