/*
 * Drives the transparent push activity through Robolectric the way a notification launch would. It
 * checks that the intent's payload reaches the page in one of two ways: at once, through the alias
 * callback the push module keeps alive, or later, through the stored offline message. Both tests
 * set BaseConstants.mainActivity before calling module(), because that helper builds the module's
 * SDK instance around the activity then held. Both tests also expect the activity to finish itself
 * once it has handed the payload on.
 */
package com.jalnorio.dcjpushmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalnorio.config.JPushConfig;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/** The push popup screen, opened by intent as the system opens it. */
@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {

    /** The push module as the runtime makes it for the page. */
    private static DCJPushModule module() {
        // Must run after BaseConstants.mainActivity is set, since the instance is built around
        // whatever that static holds at the time of the call.
        DCJPushModule module = new DCJPushModule();
        module.mUniSDKInstance = new UniSDKInstance(BaseConstants.mainActivity);
        return module;
    }

    @Test
    public void contentGoesToTheScriptCallback() {
        BaseConstants.mainActivity = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        final List<Object> answers = new ArrayList<>();
        // The answer arrives through invokeAndKeepAlive, not invoke, so only that override records
        // it and invoke stays empty.
        module().setJPushAliasCallback(new UniJSCallback() {
            @Override
            public void invoke(Object data) {
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        });
        Intent intent = new Intent(BaseConstants.mainActivity, TransparentActivity.class).putExtra("content", "{\"id\":3}");
        TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
        // The raw content extra comes back as a JSON string nested under the key content, hence
        // the doubled escaping.
        assertEquals("{\"content\":\"{\\\"id\\\":3}\"}", String.valueOf(answers.get(0)));
        // Advancing the main looper by one second runs the activity's delayed finish; without it
        // isFinishing would still be false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        // Clears the callback the module stored, so an activity in a later test finds no leftover
        // callback to answer.
        JPushConfig.jPushAliasCallback = null;
    }

    @Test
    public void vendorNoticeStoresOfflineMessageAndOpensTheApp() {
        BaseConstants.mainActivity = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        Intent intent = new Intent(BaseConstants.mainActivity, TransparentActivity.class)
                .putExtra("title", "Live").putExtra("summary", "starts").putExtra("extraMap", "{\"eventParams\":\"{\\\"id\\\":4}\"}");
        // No callback is registered in this test, so the activity keeps the message for later and
        // launches the app's entry activity instead.
        TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
        // the page, opened by the notice, asks the push module for the saved message
        final List<Object> answers = new ArrayList<>();
        module().getOffLineMessage(new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
            }
        });
        // The eventParams value inside extraMap becomes the saved content; title and summary do
        // not appear in it.
        assertEquals("{\"content\":\"{\\\"id\\\":4}\"}", String.valueOf(answers.get(0)));
        assertEquals(PandoraEntry.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
