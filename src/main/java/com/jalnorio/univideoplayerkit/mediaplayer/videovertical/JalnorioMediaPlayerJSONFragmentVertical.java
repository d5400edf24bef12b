package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

/**
 * 竖屏 JSON（分段）播放页，布局里以 _json_fragment_vertical 放入
 */
public class JalnorioMediaPlayerJSONFragmentVertical extends JalnorioJsonPlayPlayerFragmentVertical {
}
