// Stand-in for com.uzmap.pkg.uzcore.UZWebView of the APICloud runtime (not served): the page web view a
// module is created for. It carries the app's feature settings (config.xml <feature name><param .../>),
// which the runtime (here the host example) fills in.
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class UZWebView extends WebView {
    private final Map<String, Map<String, String>> mFeatures;

    public UZWebView(Context context, Map<String, Map<String, String>> features) {
        super(context);
        mFeatures = features == null ? new HashMap<String, Map<String, String>>() : features;
    }

    public String getFeatureValue(String feature, String key) {
        Map<String, String> params = mFeatures.get(feature);
        return params == null ? null : params.get(key);
    }
}
