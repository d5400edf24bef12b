// Stand-in for Baidu map SDK com.baidu.mapapi.map.Overlay (something drawn on the map).
package com.baidu.mapapi.map;

public class Overlay {
    boolean removed;

    public boolean isRemoved() {
        return removed;
    }
}
