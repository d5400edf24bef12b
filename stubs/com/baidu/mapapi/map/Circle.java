// Stand-in for Baidu map SDK com.baidu.mapapi.map.Circle.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Read-only in this stub; the SDK's Circle also has setters for centre, radius, fill and stroke.
 */
public class Circle extends Overlay {
    LatLng center;
    int radius;
    int fillColor;
    Stroke stroke;

    public LatLng getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }
}
