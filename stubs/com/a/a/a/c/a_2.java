// Stand-in for the old media-player engine's subtitle cue (minified com.a.a.a.c.a = Cue): a is the text.
package com.a.a.a.c;

public class a_2 {
    public final CharSequence a;

    public a_2(CharSequence text) {
        this.a = text;
    }
}
