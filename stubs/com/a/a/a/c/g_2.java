// Stand-in for the old media-player engine's subtitle renderer (minified com.a.a.a.c.g =
// TextTrackRenderer): a plain renderer that parses no subtitles and is always ready.
package com.a.a.a.c;

import android.os.Looper;

import com.a.a.a.r;
import com.a.a.a.v;

public class g_2 extends v {
    final r source;
    final f_2 textRenderer;

    /**
     * The looper and parsers are ignored.
     */
    public g_2(r source, f_2 textRenderer, Looper looper, d_2... parsers) {
        this.source = source;
        this.textRenderer = textRenderer;
    }

    // doSomeWork
    @Override
    protected void a(long positionUs, long mediaClockTimeUs) {
    }
}
