// Stand-in for the old media-player engine's single-sample source (minified com.a.a.a.t =
// SingleSampleSource), used for a subtitle file; the stand-in loads nothing.
package com.a.a.a;

import android.net.Uri;

public class t implements r {
    final Uri uri;
    final com.a.a.a.d.f_2 dataSource;
    final n format;

    public t(Uri uri, com.a.a.a.d.f_2 dataSource, n format) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.format = format;
    }

    // the stand-in subtitle renderer (c.g_2) never reads from it
    @Override
    public r.a_2 a() {
        return null;
    }
}
