/*
 * Creates one shared object per process that holds the player's private preferences, plus a
 * BlackServerList and a ServerSelector built from those preferences and the SEARCH_SERVERS list.
 * getInstance builds it on the first call and afterwards returns that same instance, ignoring the
 * Context of any later call.
 */
package com.jalnorio.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;

class MediaPlayerConfig {

    private static MediaPlayerConfig instance;
    private ServerSelector serverList;
    private SharedPreferences prefs;
    private BlackServerList blackList;

    private MediaPlayerConfig(Context context) {
        // Only the application context is kept, so the long-lived instance holds no reference to
        // the caller's Context.
        context = context.getApplicationContext();

        //播放器私有的 SharedPreferences
        prefs = context.getSharedPreferences("JalnorioMediaPlayerPrefsFile", Context.MODE_PRIVATE);
        blackList = new BlackServerList(prefs);
        serverList = new ServerSelector(prefs,SEARCH_SERVERS);
    }

    public static MediaPlayerConfig getInstance(Context context) {
        if (instance == null)
            instance = new MediaPlayerConfig(context);
        return instance;
    }

    public BlackServerList getBlackList() {
        return blackList;
    }

    public ServerSelector getServerList() {
        return serverList;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    static final String[] SEARCH_SERVERS = {
            "https://1-searchvideo.example/search_servers2",
            "https://2-searchvideo.example/search_servers2",
            "https://3-searchvideo.example/search_servers2",
    };

}
