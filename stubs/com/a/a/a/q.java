// Stand-in for the old media-player engine's sample holder (minified com.a.a.a.q = SampleHolder):
// b data, c size, d flags (1 = sync frame), e time in microseconds.
package com.a.a.a;

import java.nio.ByteBuffer;

public final class q {
    public ByteBuffer b;
    public int c;
    public int d;
    public long e;

    public q(ByteBuffer data) {
        this.b = data;
    }
}
