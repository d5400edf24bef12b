package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;

public class JalnorioJsonPlayPlayerFragmentVertical extends BaseVerticalFragment
        implements 
        View.OnLayoutChangeListener,
        JalnorioMediaPlayer.Listener,
        View.OnClickListener,
        MCTimeInterface,
        SaveRecordInterface,
        OrientationHelper.OnOrientationChangeListener,
        Handler.Callback,
        SoftKeyboardStateHelper.SoftKeyboardStateListener {

    /**
     * This value is what isAutoStart reports, and it defaults to true.
     */
    protected boolean mPlayWhenReady = true;
    protected boolean pausePlayWhenOnPaused = true;

    public boolean isAutoStart() {
        return mPlayWhenReady;
    }

    public boolean isFullScreen() {
        // Full screen is judged only by the landscape orientation of the configuration, not by any
        // player state.
        Configuration configuration = ContextUtils.getContext(getActivity()).getResources().getConfiguration();
        //竖屏为 Configuration.ORIENTATION_PORTRAIT
        //横屏为 Configuration.ORIENTATION_LANDSCAPE
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;

    }

    public boolean isPausePlayWhenOnPaused() {
        return pausePlayWhenOnPaused;
    }

    /**
     * 是否是竖屏视频：宽高比小于 1 时为竖屏视频，同时记录到 BaseConstants.isVerticalVideo
     */
    public boolean isVerticalVideo(){
        // Multiplying by 1.0f makes this a floating-point division, so a 720x1280 video gives
        // 0.5625 instead of 0.
        float f=getVideoWidth()/(getVideoHeight()*1.0f);
        // A zero width gives 0 and a 0x0 size gives NaN; neither updates
        // BaseConstants.isVerticalVideo, which keeps its previous value.
        if (f==0||Double.isNaN(f)){
            return false;
        }else {
            // This is a shared static flag, overwritten on every call with a usable ratio.
            BaseConstants.isVerticalVideo=f<1;
            return f<1;
        }

    }
}
