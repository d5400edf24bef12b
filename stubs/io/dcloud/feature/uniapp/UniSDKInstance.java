// Stand-in for io.dcloud.feature.uniapp.UniSDKInstance of the uni-app runtime SDK (not served):
// one page instance of the runtime; it gives plug-ins their context (the host activity) and carries
// component events to JS. The runtime (here the host example) creates it and may override fireEvent.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

public class UniSDKInstance {
    private final Context mContext;

    public UniSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** Delivers a component event to the JS page; there is no JS page in the stand-in. */
    public void fireEvent(String ref, String type, Map<String, Object> params) {
    }
}
