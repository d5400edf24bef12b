// Stand-in for the old media-player engine's URI data source (minified com.a.a.a.d.f = DefaultUriDataSource).
package com.a.a.a.d;

import android.content.Context;

public class f_2 {
    final Context context;
    final String userAgent;

    /**
     * Keeps its arguments and reads nothing, unlike ExoPlayer's data source.
     */
    public f_2(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }
}
