// Stand-in for com.uzmap.pkg.uzcore.uzmodule.UZModuleContext of the APICloud runtime (not served):
// one JS call to a module method: its JSON arguments and the way back (success / error).
// The runtime (here the host example) creates it and overrides success and error to deliver the answer.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class UZModuleContext {
    private final JSONObject mArgs;

    public UZModuleContext(JSONObject args) {
        mArgs = args == null ? new JSONObject() : args;
    }

    public String optString(String name) {
        return mArgs.optString(name);
    }

    public String optString(String name, String fallback) {
        return mArgs.optString(name, fallback);
    }

    public int optInt(String name, int fallback) {
        return mArgs.optInt(name, fallback);
    }

    public boolean optBoolean(String name) {
        return mArgs.optBoolean(name);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return mArgs.optBoolean(name, fallback);
    }

    public JSONObject optJSONObject(String name) {
        return mArgs.optJSONObject(name);
    }

    /** Answers the JS call; delete = the callback is not kept for later answers. */
    public void success(JSONObject ret, boolean delete) {
    }

    /**
     * Empty, like success, so nothing reaches JS unless the host overrides them; APICloud's
     * runtime delivers the answer to the page.
     */
    public void error(JSONObject ret, JSONObject err, boolean delete) {
    }
}
