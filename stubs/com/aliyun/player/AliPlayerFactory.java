// Stand-in for the Aliyun player SDK factory com.aliyun.player.AliPlayerFactory (not served by any registry).
// The player it makes decodes nothing: its state and position follow the calls. prepare() reports prepared with
// the duration from the system property "aliplayer.duration.ms" (default 60000), start() moves the position with
// the clock (times the speed) and reports it as InfoCode.CurrentPosition every 500 ms (counted from the start and
// from a speed change), seekTo() moves it and reports seek complete, reaching the duration reports completion.
// Listeners are called on the main thread.
package com.aliyun.player;

import android.content.Context;

/**
 * Hands out a ClockPlayer for any context; the context goes unused.
 */
public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context context) {
        return new ClockPlayer();
    }
}
