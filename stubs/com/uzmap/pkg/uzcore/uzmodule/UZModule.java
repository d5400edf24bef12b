// Stand-in for com.uzmap.pkg.uzcore.uzmodule.UZModule of the APICloud runtime (not served): base of an
// APICloud module, created by the runtime with the page's UZWebView; its jsmethod_X(UZModuleContext)
// methods are the JS calls. Views are put over the page in the activity's content frame.
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
    }

    protected Context context() {
        return mWebView.getContext();
    }

    protected String getFeatureValue(String feature, String key) {
        return mWebView.getFeatureValue(feature, key);
    }

    public void insertViewToCurWindow(View child, RelativeLayout.LayoutParams params) {
        ViewGroup content = ((Activity) context()).findViewById(android.R.id.content);
        content.addView(child, params);
    }

    /** fixedOn names a frame of the page; the stand-in page has a single window, so it goes there. */
    public void insertViewToCurWindow(View child, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        insertViewToCurWindow(child, params);
    }

    public void removeViewFromCurWindow(View child) {
        if (child != null && child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
    }

    /** Turns an APICloud path (fs://, cache://) into a file path; other paths are returned as they are. */
    public String makeRealPath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("fs://")) {
            return context().getFilesDir().getAbsolutePath() + "/" + path.substring(5);
        }
        if (path.startsWith("cache://")) {
            return context().getCacheDir().getAbsolutePath() + "/" + path.substring(8);
        }
        return path;
    }

    /** Called by the runtime when the page is closed. */
    protected void onClean() {
    }
}
