package com.jalnorio.dcjpushmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalnorio.config.JPushConfig;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.PandoraEntry;

/** The push popup screen, opened by intent as the system opens it. */
@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {

    @Test
    public void contentGoesToTheScriptCallback() {
        BaseConstants.mainActivity = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        final List<Object> answers = new ArrayList<>();
        JPushConfig.jPushAliasCallback = new JSCallback() {
            @Override
            public void invoke(Object data) {
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        };
        Intent intent = new Intent(BaseConstants.mainActivity, TransparentActivity.class).putExtra("content", "{\"id\":3}");
        TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
        assertEquals("{\"content\":\"{\\\"id\\\":3}\"}", String.valueOf(answers.get(0)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        JPushConfig.jPushAliasCallback = null;
    }

    @Test
    public void vendorNoticeStoresOfflineMessageAndOpensTheApp() {
        BaseConstants.mainActivity = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        Intent intent = new Intent(BaseConstants.mainActivity, TransparentActivity.class)
                .putExtra("title", "Live").putExtra("summary", "starts").putExtra("extraMap", "{\"eventParams\":\"{\\\"id\\\":4}\"}");
        TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
        assertEquals("{\"id\":4}", SharedPreferencesUtil.getStringData(activity, "offLineMessage", ""));
        assertEquals(PandoraEntry.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
