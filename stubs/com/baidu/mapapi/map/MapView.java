// Stand-in for Baidu map SDK com.baidu.mapapi.map.MapView (the map renderer's view).
// It draws no tiles: it holds a BaiduMap and one TextView that states the map's centre, zoom, overlays and
// user location, so a run can see what the map would show.
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final TextView stateView;
    private boolean zoomControls = true;
    private boolean scaleControl = true;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
        stateView = new TextView(context);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        map = new BaiduMap(this);
        showState();
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    public void showScaleControl(boolean show) {
        scaleControl = show;
    }

    /**
     * These are empty here, while the SDK's MapView pauses and resumes its map rendering with
     * these calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        removeAllViews();
    }

    void showState() {
        if (!destroyed) {
            stateView.setText(map.describe());
        }
    }
}
