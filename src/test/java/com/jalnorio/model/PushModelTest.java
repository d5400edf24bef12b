/*
 * Builds PushModel from live-event push text and checks what it keeps: fields from the attributes
 * and content-state sections, with defaults for missing keys. It also checks a serialized form
 * that omits the dismissal date, and a repair path that salvages tag, content, time and state from
 * JSON with unquoted keys or missing commas. Text with nothing to salvage gets a fixed fallback
 * tag, and the state predicates are checked on a model made with no payload.
 */
package com.jalnorio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parsing of the live-event push payload and the live-state rules. */
@RunWith(RobolectricTestRunner.class)
public class PushModelTest {

    @Test
    public void parsesBothSectionsAndDefaults() throws Exception {
        // State, content and remind time arrive as strings, the dismissal date as a number and the
        // icon switch as a boolean.
        PushModel model = new PushModel("{\"attributes\":{\"eventTag\":\"live-7\"},"
                + "\"content-state\":{\"eventState\":\"1\",\"eventContent\":\"Math\",\"eventTemindTime\":\"12\","
                + "\"androidDismissalDate\":1700000000,\"eventIconSwitch\":false}}");
        assertEquals("live-7", model.getEventTag());
        assertEquals("Math", model.getEventContent());
        assertEquals("12", model.getEventTemindTime());
        // The dismissal date is read as a long.
        assertEquals(1700000000L, model.getAndroidDismissalDate());
        assertFalse(model.isEventIconSwitch());
        // Missing keys take the parser's defaults.
        assertEquals("直播提醒", model.getEventRemind());
        assertEquals("live", model.getEventType());
        assertEquals("", model.getEventCourse());

        // toJsonString keeps the two-section layout, so eventTag stays under attributes, but it
        // leaves androidDismissalDate out of content-state.
        JSONObject back = new JSONObject(model.toJsonString());
        assertEquals("live-7", back.getJSONObject("attributes").getString("eventTag"));
        assertFalse(back.getJSONObject("content-state").has("androidDismissalDate"));
    }

    @Test
    public void brokenPayloadIsRebuiltFromWhatCanBeFound() {
        // Unquoted keys and a missing comma: the direct parse fails, the repair keeps tag, content and time.
        PushModel model = new PushModel("{attributes:{eventTag:\"live-9\"} content-state:"
                + "{eventContent:\"Physics\", eventTime:\"18:00\", eventState:\"1\"}}");
        assertEquals("live-9", model.getEventTag());
        assertEquals("Physics", model.getEventContent());
        assertEquals("18:00", model.getEventTime());
        // The rebuilt payload keeps the state it found.
        assertEquals("1", model.getEventState());

        // Quoted keys, a missing comma: the real values are kept, not the sample text.
        PushModel quoted = new PushModel("{\"attributes\":{\"eventTag\":\"live-10\"} \"content-state\":"
                + "{\"eventContent\":\"Chemistry\" \"eventTime\":\"19:00\"}}");
        assertEquals("live-10", quoted.getEventTag());
        assertEquals("Chemistry", quoted.getEventContent());
        assertEquals("19:00", quoted.getEventTime());

        // Text with no JSON at all raises nothing here; the model takes the fixed tag live-333.
        PushModel empty = new PushModel("not json at all");
        assertEquals("live-333", empty.getEventTag());
    }

    @Test
    public void liveStateRules() {
        // A model built without a payload starts out waiting.
        PushModel model = new PushModel();
        assertTrue(model.isWaitingForLive());
        model.setEventState("1");
        assertTrue(model.isLiving());
        assertFalse(model.isWaitingForLive());
        model.setEventState("2");
        assertTrue(model.isLiveEnded());
        // State 3 matches none of the three predicates, so not waiting does not imply living or
        // ended.
        model.setEventState("3");
        assertFalse(model.isWaitingForLive() || model.isLiving() || model.isLiveEnded());
    }
}
