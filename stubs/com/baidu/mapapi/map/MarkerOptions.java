// Stand-in for Baidu map SDK com.baidu.mapapi.map.MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * The SDK's MarkerOptions also sets anchor, zIndex and alpha, which this stub lacks.
 */
public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    @Override
    Overlay build() {
        // The SDK throws when a marker has no position or icon.
        if (position == null || icon == null) {
            throw new IllegalArgumentException("when you add marker, you must set the position and icon");
        }
        Marker marker = new Marker();
        marker.position = position;
        marker.icon = icon;
        marker.title = title;
        marker.draggable = draggable;
        return marker;
    }
}
