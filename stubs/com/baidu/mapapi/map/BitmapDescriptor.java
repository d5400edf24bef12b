// Stand-in for Baidu map SDK com.baidu.mapapi.map.BitmapDescriptor (a marker image).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    /**
     * Only the resource id is kept here; the SDK's descriptor holds the decoded bitmap.
     */
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
