// Stand-in for the old media-player engine's sample source API (minified com.a.a.a.r = SampleSource).
package com.a.a.a;

public interface r {
    a_2 a(); // register

    // SampleSourceReader. readData returns -5 discontinuity, -4 format, -3 sample, -2 nothing, -1 end.
    interface a_2 {
        boolean a(long positionUs);          // prepare

        int c();                             // track count

        n a(int track);                      // format

        void a(int track, long positionUs);  // enable

        void b(int track);                   // disable

        boolean b(int track, long positionUs); // continue buffering

        int a(int track, long positionUs, o_2 formatHolder, q sampleHolder, boolean onlyReadDiscontinuity);

        void b(long positionUs);             // seek

        long d();                            // buffered position, -3 at end

        void e();                            // release

        void b();                            // maybe throw error
    }
}
