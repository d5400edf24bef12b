// Stand-in for Baidu map SDK com.baidu.mapapi.map.MapStatusUpdate (a change of centre and/or zoom; null/NaN = unchanged).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
