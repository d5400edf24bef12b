// Stand-in for the old media-player engine's text output (minified com.a.a.a.c.f = TextRenderer):
// a(cues) receives the current subtitle cues.
package com.a.a.a.c;

import java.util.List;

public interface f_2 {
    void a(List<a_2> cues);
}
