/*
 * Passes renderer timing to its superclass after scaling each time's offset from
 * player.startPosition by the playback rate.
 */
package com.jalnorio.mediaplayer;

import android.os.Looper;

import com.a.a.a.r;

class TimeMappedSource extends com.a.a.a.c.g_2 {

    JalnorioMediaPlayerImpl player;

    public TimeMappedSource(JalnorioMediaPlayerImpl player, r sampleSource, com.a.a.a.c.f_2 eventListener, Looper eventHandler, com.a.a.a.c.d_2... renderers)
    {
        super(sampleSource,eventListener,eventHandler,renderers);
        this.player=player;
    }

    // 按播放倍速换算时间后交给父类
    @Override
    protected void a(long timeUs, long mediaClockTimeUs) {
        super.a(toPlayerTime(timeUs), toPlayerTime(mediaClockTimeUs));

    }

    long toPlayerTime(long time) {
        // startPosition is in ms and times are in us; for example, start 10000 ms, rate 2 and
        // 11,000,000 us give 12,000,000 us.
        return  (long)((time - player.startPosition*1000L) * player.getPlayBackRate() + player.startPosition*1000L);
    }

}
