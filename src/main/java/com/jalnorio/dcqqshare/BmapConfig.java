/*
 * Static holders for a Baidu map and its view, shared across classes.
 */
package com.jalnorio.dcqqshare;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

public class BmapConfig {
    public static BaiduMap mBMap;

    public static MapView mMapView;

}
