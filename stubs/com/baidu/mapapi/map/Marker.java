// Stand-in for Baidu map SDK com.baidu.mapapi.map.Marker (a point marker).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    boolean draggable;

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
