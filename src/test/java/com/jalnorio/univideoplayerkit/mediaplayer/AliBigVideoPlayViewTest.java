package com.jalnorio.univideoplayerkit.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.aliyun.player.IPlayer;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import io.dcloud.PandoraEntry;

import static org.robolectric.Shadows.shadowOf;

/**
 * The course player opens AliBigVideoPlayView for m3u8 sources; its AliFragment plays them on the
 * Aliyun player stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AliBigVideoPlayViewTest {

    private Activity activity;
    private AliBigVideoPlayView view;

    @Before
    public void openOnSource() {
        activity = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        BaseConstants.mainActivity = activity;
        VideoConfig.mainActivity = activity;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        view = new AliBigVideoPlayView(activity, false);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        VideoItemModel model = new VideoItemModel();
        model.setResourceUrl("http://127.0.0.1/course/v1.m3u8");
        model.setTitle("第一节");
        model.setAutoplay(true);
        view.setData(model);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playsTheSource() {
        assertTrue(view.isPlaying());
    }
}
