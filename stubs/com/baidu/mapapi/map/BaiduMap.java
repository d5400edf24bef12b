// Stand-in for Baidu map SDK com.baidu.mapapi.map.BaiduMap (the map controller; no tiles are drawn).
// It keeps the map's centre, zoom (clamped to the SDK's 4..21), overlays and user-location layer,
// and shows that state as text on its MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private static final float MIN_ZOOM = 4f;
    private static final float MAX_ZOOM = 21f;

    private final MapView mapView;
    private LatLng center = new LatLng(39.914935, 116.403119);
    private float zoom = 12f;
    private final List<Overlay> overlays = new ArrayList<>();
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public MapStatus getMapStatus() {
        return new MapStatus(center, zoom);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (update.target != null) {
            center = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        }
        mapView.showState();
    }

    /** No animation in the stand-in: the status is applied at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlays.add(overlay);
        mapView.showState();
        return overlay;
    }

    public void removeOverLays(List<Overlay> list) {
        if (list == null) {
            return;
        }
        for (Overlay overlay : list) {
            if (overlay != null && overlays.remove(overlay)) {
                overlay.removed = true;
            }
        }
        mapView.showState();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        mapView.showState();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** As in the SDK, the data only takes effect while the location layer is enabled. */
    public void setMyLocationData(MyLocationData data) {
        if (myLocationEnabled) {
            myLocationData = data;
            mapView.showState();
        }
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    /**
     * The listener is kept but never called, since the stub takes no touches; the SDK calls it
     * when a marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    String describe() {
        int markers = 0;
        int circles = 0;
        for (Overlay o : overlays) {
            if (o instanceof Marker) {
                markers++;
            } else if (o instanceof Circle) {
                circles++;
            }
        }
        String text = "map centre " + center.latitude + "," + center.longitude + " zoom " + zoom
                + " markers " + markers + " circles " + circles;
        if (myLocationEnabled && myLocationData != null) {
            text += " me " + myLocationData.latitude + "," + myLocationData.longitude;
        }
        return text;
    }
}
