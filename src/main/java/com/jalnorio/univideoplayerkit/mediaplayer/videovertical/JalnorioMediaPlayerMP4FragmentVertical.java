/*
 * Declares only a callback for a full-screen toggle. The callback passes the fragment itself, so
 * the receiver can act on it.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.app.Fragment;

/**
 * 竖屏 mp4 播放页；竖屏播放器只通过它的全屏回调接口与它相连
 */
public class JalnorioMediaPlayerMP4FragmentVertical extends Fragment {

    public interface FullScreenHandler {
        /**
         * 在切换全屏时调用的方法
         */
        void afterToggleFullScreen(JalnorioMediaPlayerMP4FragmentVertical fragment);
    }
}
