/*
 * Drives the map component the way the uni-app runtime does: it creates the view, applies frame
 * and zoom props, calls the JS-facing methods and reads the results back. Every event the
 * component fires is captured as text through an overridden fireEvent, and lastEvent digs out the
 * newest detail for a given callback type. The map's own state is checked through the text of the
 * first child view of the map view. Location and reverse-geocode answers come from system
 * properties that the tests set and tearDown clears, and the main looper is idled after each
 * asynchronous call so that posted callbacks run before the assertions.
 */
package com.jalnorio.dcqqshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

/** The map component as the uni-app runtime drives it: props, createView, JS methods, bmk-callback events. */
@RunWith(RobolectricTestRunner.class)
public class DCBMKPositionComponentTest {
    /**
     * Each entry is the event type, a space, and its params serialised as JSON, in the order they
     * were fired.
     */
    private final List<String> events = new ArrayList<>();
    private PandoraEntry activity;
    private DCBMKPositionComponent component;
    private MapView mapView;

    @Before
    public void setUp() {
        // Gives the location client a fixed fix of 30.5,114.3, which locationFromTheSetting later
        // expects back in the event.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "30.5,114.3");
        activity = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        // no player module has been opened on this page, so none has published its activity
        BaseConstants.mainActivity = null;
        UniSDKInstance instance = new UniSDKInstance(activity) {
            @Override
            public void fireEvent(String ref, String type, Map<String, Object> params) {
                // Records events instead of sending them to a page, so the tests can inspect what
                // the component reported.
                events.add(type + " " + JSON.toJSONString(params));
            }
        };
        component = new DCBMKPositionComponent(instance, null, new AbsComponentData("map", "dcbmk-position"));
        // the runtime's order: host view first, then the props
        component.createView();
        component.frameRect(JSON.parseObject("{\"x\":10,\"y\":100,\"w\":320,\"h\":240}"));
        component.zoomLevel(15);
        mapView = component.getHostView();
        // Lets anything the component posted during setup run, such as the "open" callback the
        // first test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Cleared after each test so a location or places file set by one test cannot leak into
        // the next.
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
        System.clearProperty(GeoCoder.PLACES_PROPERTY);
    }

    private JSONObject lastEvent(String type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            // Assumes every recorded event is a "bmk-callback" and strips that prefix before
            // parsing. The search runs backwards, so the newest event of the type wins, and it
            // returns null when none was sent.
            JSONObject e = JSON.parseObject(events.get(i).substring("bmk-callback ".length()));
            if (type.equals(e.getString("type"))) {
                return e.getJSONObject("detail");
            }
        }
        return null;
    }

    @Test
    public void opensOverThePageAndCloses() {
        assertTrue(lastEvent("open").getBooleanValue("status"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content, mapView.getParent());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mapView.getLayoutParams();
        // The frame's w, h and x carry straight into the layout params, while the top margin
        // becomes 76 rather than 100.
        assertEquals(320, params.width);
        assertEquals(240, params.height);
        assertEquals(10, params.leftMargin);
        assertEquals(100 - 24, params.topMargin);   // less the status bar, as the page's y counts it
        assertTrue(text(), text().contains(" zoom 15.0 "));

        component.hide();
        assertEquals(View.GONE, mapView.getVisibility());
        component.show();
        assertEquals(View.VISIBLE, mapView.getVisibility());
        // Closing detaches the view from the content layout, while hide only made it gone.
        component.close();
        assertNull(mapView.getParent());
    }

    @Test
    public void centreZoomAnnotationsAndCircle() {
        component.setCenter(JSON.parseObject("{\"coords\":{\"lat\":31.2,\"lon\":121.4}}"));
        component.setZoomLevel(JSON.parseObject("{\"level\":16}"));
        MapStatus status = mapView.getMap().getMapStatus();
        assertEquals(31.2, status.target.latitude, 1e-9);
        assertEquals(16f, status.zoom, 0f);

        component.addAnnotations(JSON.parseObject("{\"annotations\":[{\"id\":1,\"lat\":31.2,\"lon\":121.4},"
                + "{\"id\":2,\"lat\":31.3,\"lon\":121.5},{\"id\":3,\"lat\":31.4,\"lon\":121.6}]}"), null);
        component.addCircle(JSON.parseObject("{\"center\":{\"lat\":31.2,\"lon\":121.4},\"radius\":500,"
                + "\"styles\":{\"fillColor\":\"rgba(255,0,0,0.5)\",\"borderColor\":\"#0000FF\",\"borderWidth\":2}}"));
        // The summary line lists centre, zoom, marker count and circle count; three annotations
        // and one circle were added.
        assertEquals("map centre 31.2,121.4 zoom 16.0 markers 3 circles 1", text());

        // Listed ids go; ids not on the map are skipped.
        component.removeAnnotations(JSON.parseObject("{\"ids\":[2,9]}"));
        // Id 2 is removed and id 9 matches nothing, so 3 markers become 2 without an error.
        assertEquals("map centre 31.2,121.4 zoom 16.0 markers 2 circles 1", text());
        // No ids: every marker goes, the circle stays.
        component.removeAnnotations(new JSONObject());
        assertEquals("map centre 31.2,121.4 zoom 16.0 markers 0 circles 1", text());

        // Markers without ids all show, and all go with the next removal.
        component.addAnnotations(JSON.parseObject("{\"annotations\":[{\"lat\":31.2,\"lon\":121.4},"
                + "{\"lat\":31.3,\"lon\":121.5}]}"), null);
        assertEquals("map centre 31.2,121.4 zoom 16.0 markers 2 circles 1", text());
        component.removeAnnotations(new JSONObject());
        assertEquals("map centre 31.2,121.4 zoom 16.0 markers 0 circles 1", text());
    }

    @Test
    public void locationFromTheSetting() {
        events.clear();
        component.showUserLocation(JSON.parseObject("{\"isShow\":true}"));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject detail = lastEvent("getLocation");
        assertEquals(30.5, detail.getDoubleValue("lat"), 1e-9);
        assertEquals(114.3, detail.getDoubleValue("lon"), 1e-9);
        // The event also carries a location type reported by the SDK; the test only checks that it
        // passes through unchanged.
        assertEquals(61, detail.getIntValue("locationType"));
        assertTrue(text(), text().endsWith("me 30.5,114.3"));
        // Hidden again: the user location goes from the map.
        component.showUserLocation(JSON.parseObject("{\"isShow\":false}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(text(), text().contains(" me "));

        // Without a location the SDK reports no fix and no event is sent.
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
        events.clear();
        component.getLocation(JSON.parseObject("{\"accuracy\":\"1km\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastEvent("getLocation"));
    }

    @Test
    public void distanceInMetres() {
        component.getDistance(JSON.parseObject("{\"start\":{\"lat\":0,\"lon\":0},\"end\":{\"lat\":0,\"lon\":1}}"), null);
        shadowOf(Looper.getMainLooper()).idle();
        // One degree of longitude on the equator is about 111195 m on a sphere of radius 6371 km,
        // which is why half a metre of tolerance is enough.
        assertEquals(111195.1, lastEvent("getDistance").getDoubleValue("distance"), 0.5);

        component.getDistance(JSON.parseObject("{\"start\":{\"lat\":39.9042,\"lon\":116.4074},"
                + "\"end\":{\"lat\":31.2304,\"lon\":121.4737}}"), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The second pair of points is about 1067 km apart, and a 2 km tolerance is allowed.
        assertEquals(1067000, lastEvent("getDistance").getDoubleValue("distance"), 2000);
    }

    @Test
    public void reverseGeocodeAnswersTheNearestPlace() throws Exception {
        // Points the geocoder at a places CSV next to the test class, so the nearest entry answers
        // the lookup.
        System.setProperty(GeoCoder.PLACES_PROPERTY, new File(getClass().getResource("places.csv").toURI()).getPath());
        component.getNameFromCoords(JSON.parseObject("{\"lat\":30.5,\"lon\":114.3}"), null);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject detail = lastEvent("getNameFromCoords");
        assertEquals("湖北省武汉市武昌区中山路1号", detail.getString("address"));
        assertEquals("湖北省 武汉市 武昌区 中山路", detail.getString("province") + " " + detail.getString("city")
                + " " + detail.getString("district") + " " + detail.getString("streetName"));

        // Nothing within the radius (1000 m): not found, and no event.
        events.clear();
        // Moving 0.02 degrees north, about 2.2 km, puts the point outside the 1000 m radius.
        component.getNameFromCoords(JSON.parseObject("{\"lat\":30.52,\"lon\":114.3}"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastEvent("getNameFromCoords"));
    }

    @Test
    public void destroyedComponentReleasesMapLocationAndGeocoder() throws Exception {
        System.setProperty(GeoCoder.PLACES_PROPERTY, new File(getClass().getResource("places.csv").toURI()).getPath());
        events.clear();
        // Both requests are still pending when destroy runs, because the looper has not been idled
        // yet.
        component.getLocation(JSON.parseObject("{\"accuracy\":\"10m\"}"));
        component.getNameFromCoords(JSON.parseObject("{\"lat\":30.5,\"lon\":114.3}"), null);
        // the page removes the map while its activity stays
        component.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(mapView.getParent());
        assertEquals(0, mapView.getChildCount());   // the map view is destroyed
        // An empty list shows that no callback from the pending location or geocode request
        // reached the page after destroy.
        assertTrue(events.toString(), events.isEmpty());
    }

    private String text() {
        // The first child of the map view is a text view that holds the summary line the
        // assertions compare against.
        return String.valueOf(((android.widget.TextView) mapView.getChildAt(0)).getText());
    }
}
