// Stand-in for the old media-player engine's format holder (minified com.a.a.a.o = MediaFormatHolder).
package com.a.a.a;

public final class o_2 {
    public n a;
}
