// Stand-in for the old media-player engine's subtitle parser type (minified com.a.a.a.c.d = SubtitleParser).
package com.a.a.a.c;

public interface d_2 {
}
