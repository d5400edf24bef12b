// Stand-in for Baidu map SDK com.baidu.mapapi.search.geocode.GeoCodeResult.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
