/*
 * Wraps a Baidu MapView as a uni-app component: initComponentHostView builds the map, its BaiduMap
 * and a GeoCoder, and attaches the view straight into the top activity's content view, and later
 * props and JS methods act on those objects. Markers live in mMarkers keyed by the caller's id,
 * and overlays displaced under the same id are kept in mReplacedMarkers so a full removal can
 * still clear them. Results go back to JS as "bmk-callback" events whose "type" names the request
 * and whose "detail" carries the data. Location fixes and reverse-geocode answers arrive
 * asynchronously through MyLocationListener and onGetReverseGeoCodeResult. Most methods use mBMap
 * or mGeoCoder directly, so initComponentHostView must run first, while close and
 * onActivityDestroy tear those objects down.
 */
package com.jalnorio.dcqqshare;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.Utils;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DCBMKPositionComponent extends UniComponent<MapView> implements OnGetGeoCoderResultListener , BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMarkerDragListener {

    /**
     * Set by initComponentHostView and cleared by close; removeAnnotations checks it, but
     * setCenter, setZoomLevel, addCircle, addAnnotations and the zoomLevel prop expect it to be
     * set.
     */
    BaiduMap mBMap;

    private MapView mMapView;

    private LocationClient mLocationClient;
    private MyLocationListener mLocationListener;
    /**
     * Latest fix handed to the map's location layer by MyLocationListener.
     */
    private MyLocationData myLocationData;
    private GeoCoder mGeoCoder = null;
    /**
     * Frame taken from the frameRect prop and used as raw layout pixel values; w and h stay 0
     * until that prop arrives, so the view first inserted by initComponentHostView has zero size.
     */
    int x = 0, y = 0, w = 0, h = 0;
    boolean showUserLocation = true;
    int zoomLevel = 10;
    JSONObject frameRect = null;
    /**
     * Set to "open" or "getLocation" by the entry points that start locating; it is only read for
     * logging in onReceiveLocation.
     */
    String type = "";

    // 存储标记的映射关系
    private Map<Integer, Overlay> mMarkers = new HashMap<>();
    // 被相同ID（或无ID）的新标记顶替、仍显示在地图上的标记
    private List<Overlay> mReplacedMarkers = new ArrayList<>();

    public DCBMKPositionComponent(UniSDKInstance instance, AbsVContainer parent, int type, AbsComponentData componentData) {
        super(instance, parent, type, componentData);
    }

    public DCBMKPositionComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        super(instance, parent, componentData);
    }

    // 配置定位SDK参数
    private LocationClientOption getLocationClientOption(String accuracy) {
        // Only "10m" and "100m" select high-accuracy mode; any other string, such as "1km", falls
        // to fuzzy locating. accuracy must be non-null because equals is called on it.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);   // 打开gps
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        option.setNeedNewVersionRgc(true);
        // Asks for a single fix per start, which is why getLocation starts or restarts the client
        // on each call.
        option.setOnceLocation(true);
        option.setCoorType("bd09ll");   // 设置坐标类型
        if (accuracy.equals("10m") || accuracy.equals("100m")) {
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        } else {
            option.setLocationMode(LocationClientOption.LocationMode.Fuzzy_Locating);
        }
        option.setScanSpan(30000);  //设置发起定位请求的间隔时间为30000ms
        return option;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Nothing is fired when the result or its address detail is null, so JS gets no
        // getNameFromCoords event for such a lookup.
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.getAddressDetail() != null) {
            String address = reverseGeoCodeResult.getAddress();
            int adcode = reverseGeoCodeResult.getAdcode();
            String city =  reverseGeoCodeResult.getAddressDetail().city;
            int cityCode =  reverseGeoCodeResult.getCityCode();
            String countryCode =  reverseGeoCodeResult.getAddressDetail().countryCodeIso;
            String countryCode2 =  reverseGeoCodeResult.getAddressDetail().countryCodeIso2;
            String countryName =  reverseGeoCodeResult.getAddressDetail().countryName;
            String district =  reverseGeoCodeResult.getAddressDetail().district;
            String province =  reverseGeoCodeResult.getAddressDetail().province;
            String streetName =  reverseGeoCodeResult.getAddressDetail().street;
            String streetNumber =  reverseGeoCodeResult.getAddressDetail().streetNumber;
            String town =  reverseGeoCodeResult.getAddressDetail().town;
            String townCode =  reverseGeoCodeResult.getAddressDetail().townCode;
            int cityLevel =  reverseGeoCodeResult.getAddressDetail().cityLevel;

            String businessCircle =  reverseGeoCodeResult.getBusinessCircle();
            String sematicDescription =  reverseGeoCodeResult.getSematicDescription();
            double lon = reverseGeoCodeResult.getLocation().longitude;
            double lat = reverseGeoCodeResult.getLocation().latitude;

            List<PoiInfo> list = reverseGeoCodeResult.getPoiList();

            Map<String, Object> data = new HashMap<>();
            Map<String, Object> map = new HashMap<>();
            map.put("status", true);
            //省
            map.put("province", province);
            //区县
            map.put("district", district);
            //街道名称
            map.put("streetName", streetName);
            //街道号
            map.put("streetNumber", streetNumber);
            //国家
            map.put("country", countryName);
            //国家代码
            map.put("countryCode", countryCode);
            //行政区编码
            map.put("adCode", adcode);
            //商圈
            map.put("businessCircle", businessCircle);
            //用户当前坐标附近的地理位置描述
            map.put("sematicDescription", sematicDescription);
            //城市编码
            map.put("cityCode", cityCode);
            //城市名称
            map.put("city", city);
            //经度
            map.put("lon", lon);
            //纬度
            map.put("lat", lat);
            //格式化地址
            map.put("address", address);
            //周边poi
            map.put("poiList", list);
            // Same envelope as every bmk-callback event here: "type" names the request and
            // "detail" holds the payload map.
            data.put("detail", map);
            data.put("type", "getNameFromCoords");
            // params is final so the anonymous Runnable can capture it; runOnUiThread runs it at
            // once when already on the UI thread and queues it otherwise.
            final Map<String, Object> params = data;
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fireEvent("bmk-callback", params);
                }
            });
        }
    }

    // 移除标记，未指定 ID 时移除全部
    @UniJSMethod(uiThread = true)
    public void removeAnnotations(JSONObject options) {
        // mBMap is null before initComponentHostView and after close.
        if(mBMap == null) {
            LogUtil.e("removeAnnotations", "地图为空，无法移除标记");
            return;
        }

        // Returns early only when both the id map and the replaced list are empty; replaced
        // markers alone still warrant a full removal.
        if ((mMarkers == null || mMarkers.size() == 0) && mReplacedMarkers.isEmpty()) {
            LogUtil.e("removeAnnotations", "没有标记需要移除");
            return;
        }

        try {
            // 检查是否携带了特定标记的 ID
            if (options != null && options.containsKey("ids")) {
                JSONArray ids = options.getJSONArray("ids");
                // A non-empty "ids" array removes just those ids and returns, even if none
                // matched; a missing or empty array falls through to removing everything.
                if (ids != null && ids.size() > 0) {
                    // 移除指定 ID 的标记
                    List<Overlay> markersToRemove = new ArrayList<>();
                    List<Integer> idsToRemove = new ArrayList<>();
                    for(int i = 0;i<ids.size();i++){
                        // getIntValue converts each entry to int so it matches the Integer keys.
                        // Example: ids [3, 9] with only 3 tracked removes marker 3 and skips 9.
                        int id = ids.getIntValue(i);
                        if (mMarkers.containsKey(id)) {
                            markersToRemove.add(mMarkers.get(id));
                            idsToRemove.add(id);
                            LogUtil.e("removeAnnotations", "准备移除标记 ID: " + id);
                        }
                    }
                    if (!markersToRemove.isEmpty()) {
                        // The overlays leave the map in one batch before their ids leave mMarkers;
                        // overlays in mReplacedMarkers that once shared these ids stay on the map.
                        mBMap.removeOverLays(markersToRemove);
                        for (Integer id : idsToRemove) {
                            mMarkers.remove(id);
                        }
                        LogUtil.e("removeAnnotations", "成功移除 " + markersToRemove.size() + " 个标记");
                    }
                    return;
                }
            }
            // 没有指定 ID 或 ID 参数为空，移除所有标记
            // 获取所有标记并移除
            List<Overlay> allMarkers = new ArrayList<>();
            for (Map.Entry<Integer, Overlay> entry : mMarkers.entrySet()) {
                // Null overlays are skipped so removeOverLays gets only real overlays.
                if (entry.getValue() != null) {
                    allMarkers.add(entry.getValue());
                }
            }
            // Displaced markers are no longer in mMarkers, so they are added here to clear
            // everything still shown.
            allMarkers.addAll(mReplacedMarkers);
            if (!allMarkers.isEmpty()) {
                mBMap.removeOverLays(allMarkers);
                LogUtil.e("removeAnnotations", "成功移除所有标记，共 " + allMarkers.size() + " 个");
            }
            // 清空标记映射
            mMarkers.clear();
            mReplacedMarkers.clear();
        } catch (Exception e) {
            // Failures are logged and swallowed; nothing is reported to JS.
            LogUtil.e("removeAnnotations", "移除标记时出现异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    // 移除指定 ID 的标记
    public void removeMarkersByIds(String[] ids) {
        // Returns quietly when there are no ids or no tracked markers.
        if (ids == null || ids.length == 0 || mMarkers == null || mMarkers.size() == 0) {
            return;
        }

        List<Overlay> markersToRemove = new ArrayList<>();
        
        for (String id : ids) {
            if (mMarkers.containsKey(id)) {
                markersToRemove.add(mMarkers.get(id));
            }
        }

        if (!markersToRemove.isEmpty()) {
            // Only the map overlays are removed here; the entries in mMarkers are kept.
            mBMap.removeOverLays(markersToRemove);
        }
    }

    // 添加标记点
    @UniJSMethod(uiThread = true)
    public void addAnnotations(JSONObject options,UniJSCallback callback) {
        // options must contain "annotations"; an absent or empty array adds nothing and leaves the
        // current click listener in place.
        JSONArray annotations = options.getJSONArray("annotations");
        if (annotations == null || annotations.size() == 0) {
            return;
        }

        if (mMarkers == null) {
            mMarkers = new HashMap<>();
        }

        // 为每个标记点添加到地图上
        for (int i = 0; i < annotations.size(); i++) {
            // Each element must be a JSON object carrying "lat" and "lon".
            JSONObject annotation = (JSONObject) annotations.get(i);
            
            // 添加点标记
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.icon_mark1);
            // Every marker gets the same icon and fixed title whatever the annotation holds, and
            // is draggable.
            MarkerOptions option = new MarkerOptions()
                    .position(new LatLng(
                            annotation.getDoubleValue("lat"),
                            annotation.getDoubleValue("lon")
                    ))
                    .icon(bitmap)
                    .title("23号楼")
                    .draggable(true);
            Overlay md = mBMap.addOverlay(option);

            // 存储标记和ID的映射关系
            int id = annotation.getIntValue("id");
            // getIntValue yields 0 when "id" is absent, so id-less annotations all share key 0.
            // put returns the overlay already under that id; it stays visible and is parked in
            // mReplacedMarkers. Example: adding id 5 twice shows two markers, but only the newer
            // one is in mMarkers.
            Overlay previous = mMarkers.put(id, md);
            if (previous != null) {
                mReplacedMarkers.add(previous);
            }
            
            LogUtil.e("addAnnotations", "添加标记 ID: " + id);
        }

        // Set again on every call, replacing the previous listener; the clicked marker is matched
        // to its id by reference identity against mMarkers.
        mBMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener(){

            @Override
            public boolean onMarkerClick(Marker marker) {
                LogUtil.e("onMarkerClick", "latitude: " + marker.getPosition().latitude+", longitude: "+marker.getPosition().longitude);
                // Stays -1 when the clicked marker is not in mMarkers, for example one moved to
                // mReplacedMarkers.
                int markerId = -1;
                for (Map.Entry<Integer, Overlay> entry : mMarkers.entrySet()) {
                    if (entry.getValue() == marker) {
                        markerId = entry.getKey();
                        break;
                    }
                }
                Map<String, Object> data = new HashMap<>();
                Map<String, Object> map = new HashMap<>();
                map.put("eventType", "click");
                map.put("id", markerId);
                data.put("detail", map);
                data.put("type", "addAnnotations");
                final Map<String, Object> params = data;
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fireEvent("bmk-callback", params);
                    }
                });
                return false;
            }
        });
    }

    // 添加圆形覆盖物
    @UniJSMethod(uiThread = true)
    public void addCircle(JSONObject options) {
        LogUtil.e("DFGH", "addCircle");
        // "styles" and "center" are required; the radius is read as an int.
        JSONObject styles = options.getJSONObject("styles");
        JSONObject center = options.getJSONObject("center");
        CircleOptions circleOption = new CircleOptions().center(new LatLng(center.getDoubleValue("lat"), center.getDoubleValue("lon")))
                .radius(options.getIntValue("radius"))
                .fillColor(ColorConverter.parseColor(styles.getString("fillColor")))
                .stroke(new Stroke(styles.getIntValue("borderWidth"), ColorConverter.parseColor(styles.getString("borderColor"))));
        // The circle is not tracked, so removeAnnotations never removes it.
        mBMap.addOverlay(circleOption);
    }

    @UniJSMethod(uiThread = true)
    public void close() {
        // close destroys the MapView and keeps the component, while destroy releases it all as
        // onActivityDestroy does. After close, mBMap is null but mMapView is still set.
        if (mMapView != null) {
            removeViewFromCurWindow(mMapView);
            mMapView.onDestroy();
        }
        if (mBMap != null) {
            mBMap.setMyLocationEnabled(false);
            mBMap = null;
        }
    }

    @Override
    public void destroy() {
        // The view is detached first; onActivityDestroy then stops locating, destroys the MapView
        // and GeoCoder and nulls mMapView, and its own detach finds no parent.
        super.destroy();
        if (mMapView != null) {
            removeViewFromCurWindow(mMapView);
        }
        onActivityDestroy();
    }

    @UniComponentProp(name = "frameRect")
    public void frameRect(JSONObject frameRect) {
        // All four keys h, w, x and y must be present because getInteger's result is unboxed into
        // int fields. Each call re-inserts the map into the top activity with x and y as left and
        // top margins.
        this.frameRect = frameRect;
        this.h = frameRect.getInteger("h");
        this.w = frameRect.getInteger("w");
        this.x = frameRect.getInteger("x");
        this.y = frameRect.getInteger("y");
        ViewGroup.MarginLayoutParams viewLayoutParma = new RelativeLayout.LayoutParams(this.w, this.h);
        viewLayoutParma.setMargins(this.x, this.y, 0, 0);
        insertViewToCurWindow(mMapView, viewLayoutParma);
    }

    //计算两个地图结点之间的距离
    @UniJSMethod(uiThread = true)
    public void getDistance(JSONObject options, UniJSCallback callback) {
        LogUtil.e("DFGH", "getDistance");
        JSONObject start = options.getJSONObject("start");
        JSONObject end = options.getJSONObject("end");
        // Straight-line distance between the two points in metres, computed locally by
        // DistanceUtil; both start and end need "lat" and "lon".
        double distance = DistanceUtil.getDistance(
                new LatLng(start.getDoubleValue("lat"), start.getDoubleValue("lon")),
                new LatLng(end.getDoubleValue("lat"), end.getDoubleValue("lon")));
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        detail.put("status",true);
        detail.put("distance",distance);
        data.put("type", "getDistance");
        data.put("detail", detail);
        final Map<String, Object> params = data;

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fireEvent("bmk-callback", params);
            }
        });
    }

    // 通过API设置定位参数并开始定位
    @UniJSMethod(uiThread = true)
    public void getLocation(JSONObject options) {
        LogUtil.e("DFGH", "getLocation");

        if (mBMap != null) {
            // The location layer is enabled before any fix arrives, so the data set in
            // onReceiveLocation can show.
            mBMap.setMyLocationEnabled(true);
        }
        try {
            // 同意隐私政策
            LocationClient.setAgreePrivacy(true);
            // 开始定位
            mLocationClient = new LocationClient(getContext().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mLocationListener = new MyLocationListener();

        try {
            mLocationClient.registerLocationListener(mLocationListener);    //注册监听函数
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // "10m" applies only when options is null; options without "accuracy" yield null from
            // getString.
            String accuracy = "10m";
            if (options != null) {
                accuracy = options.getString("accuracy");
            }
            mLocationClient.setLocOption(getLocationClientOption(accuracy));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mLocationClient.isStarted()) {
            // 先停止定位后重新启动
            mLocationClient.stop();
            mLocationClient.start();
        } else {
            mLocationClient.start();
        }
    }


    // 根据坐标反查地址
    @UniJSMethod(uiThread = true)
    public void getNameFromCoords(JSONObject options,UniJSCallback callback) {
        // options must carry "lat" and "lon".
        LatLng ptCenter = new LatLng(options.getDoubleValue("lat"),options.getDoubleValue("lon"));
        //定义坐标点
        LatLng point = ptCenter;
        // 反地理编码查询配置
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption()
                .location(point).radius(1000).newVersion(1);

        // The answer arrives later in onGetReverseGeoCodeResult rather than through callback;
        // mGeoCoder exists only after initComponentHostView and until onActivityDestroy.
        mGeoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    // 隐藏地图
    @UniJSMethod(uiThread = true)
    public void hide() {
        if (mMapView != null) {
            // Hiding also hides the zoom and scale controls; show restores all three.
            mMapView.setVisibility(View.GONE);
            mMapView.showZoomControls(false);
            mMapView.showScaleControl(false);
        }
    }

    public void insertViewToCurWindow(View view, ViewGroup.LayoutParams layoutParam) {
        // The view goes straight into the top activity's android.R.id.content, outside the uni-app
        // component tree, so its placement comes only from the given params. Nothing is added when
        // there is no top activity or view.
        Activity curActivity = Utils.getTopActivity();
        if (curActivity == null || view == null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) curActivity.getWindow().getDecorView();
        ViewGroup contentView = (ViewGroup) decorView.findViewById(android.R.id.content);


        // A View that already has a parent cannot be added elsewhere, since addView would throw
        // IllegalStateException, so it is detached first.
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
        // RelativeLayout params are used as given, other MarginLayoutParams have their four
        // margins copied, and any other type keeps only width and height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutParam.width, layoutParam.height);

        if (layoutParam instanceof RelativeLayout.LayoutParams) {
            params = (RelativeLayout.LayoutParams) layoutParam;
        } else if (layoutParam instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParam;
            params.leftMargin = marginLayoutParams.leftMargin;
            params.topMargin = marginLayoutParams.topMargin;
            params.rightMargin = marginLayoutParams.rightMargin;
            params.bottomMargin = marginLayoutParams.bottomMargin;
        }

        int statusHeight = 0;
        // The system status_bar_height dimension is read in pixels; statusHeight stays 0 when it
        // is not found.
        int resourceId = curActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = curActivity.getResources().getDimensionPixelSize(resourceId);
        }

        // Only a positive top margin is shifted up, e.g. top 300 with a 66 px bar becomes 234,
        // while top 40 becomes -26; a top of 0 is left alone.
        if (params.topMargin > 0) {
            params.topMargin = params.topMargin - statusHeight;
        }
        contentView.addView(view, params);
    }

    @Override
    protected MapView initComponentHostView(@NonNull Context context) {
        // The existing view is reused only while both objects are set; after close mBMap is null,
        // so a new MapView is built.
        if (mBMap != null && mMapView != null) {
            return mMapView;
        }
        LogUtil.e("initComponentHostView");
        type = "open";
        mMapView = new MapView(context.getApplicationContext());
        //保存MapView的视图
        BmapConfig.mMapView = mMapView;

        // The BaiduMap is also stored in BmapConfig, so holders of that reference keep the old map
        // after close or a rebuild.
        mBMap = mMapView.getMap();
        //保存BaiduMap对象
        BmapConfig.mBMap = mBMap;

        mGeoCoder = GeoCoder.newInstance();
        // This component receives the reverse-geocode results requested by getNameFromCoords.
        mGeoCoder.setOnGetGeoCodeResultListener(this);

        // Uses w and h, which are 0 unless frameRect was applied earlier, and zero margins.
        ViewGroup.MarginLayoutParams viewLayoutParma = new RelativeLayout.LayoutParams(
                this.w, this.h);
        viewLayoutParma.setMargins(0, 0, 0, 0);
        insertViewToCurWindow(mMapView, viewLayoutParma);
        // Tells JS that the map is open through an "open" event.
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> detail = new HashMap<>();
        detail.put("status", true);
        data.put("type", "open");
        data.put("detail", detail);
        final Map<String, Object> params = data;
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fireEvent("bmk-callback", params);
            }
        });
        return mMapView;
    }

    // 设置地图中心点
    @UniJSMethod(uiThread = true)
    public void setCenter(JSONObject options) {
        LogUtil.e("DFGH", "setCenter");
        // "coords" with "lat" and "lon" is required.
        JSONObject ptCenter = options.getJSONObject("coords");
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(new LatLng(ptCenter.getDoubleValue("lat"), ptCenter.getDoubleValue("lon")));
        // Only the target is given, so the current zoom is kept.
        mBMap.setMapStatus(u);
    }

    // 设置地图缩放级别
    @UniJSMethod(uiThread = true)
    public void setZoomLevel(JSONObject options) {
        LogUtil.e("DFGH", "setZoomLevel");
        // The level is read as a float, unlike the int zoomLevel prop.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(options.getFloatValue("level"));
        mBMap.setMapStatus(msu);
    }

    // 显示地图
    @UniJSMethod(uiThread = true)
    public void show() {
        if (mMapView != null) {
            mMapView.setVisibility(View.VISIBLE);
            mMapView.showZoomControls(true);
            mMapView.showScaleControl(true);
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onActivityDestroy() {
        // The listener is unregistered before stopping so no further fixes reach a component being
        // torn down.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient.stop();
        }
        if (mBMap != null) {
            mBMap.setMyLocationEnabled(false);
        }

        if (mMapView != null) {
            // The MapView is destroyed before being detached; unlike close, mBMap is left set
            // here.
            mMapView.onDestroy();
            removeViewFromCurWindow(mMapView);
        }
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
        // Nulling mMapView makes later destroy and close calls skip the view.
        mMapView = null;
        super.onActivityDestroy();
    }

    @Override
    public void onActivityPause() {
        // Forwards the activity lifecycle to the MapView; mMapView must be non-null here.
        mMapView.onPause();
        super.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        mMapView.onResume();
        super.onActivityResume();
    }

    @UniComponentProp(name = "showUserLocation")
    public void showUserLocation(boolean showUserLocation) {
        LogUtil.e("DFGH", "UniComponentProp-showUserLocation");

        // Setting the prop starts locating even when the value is false, since getLocation(null)
        // runs unconditionally.
        type = "open";
        this.showUserLocation = showUserLocation;
        getLocation(null);
    }

    @UniJSMethod(uiThread = true)
    public void showUserLocation(JSONObject options) {
        LogUtil.e("DFGH", "UniJSMethod-showUserLocation");
        type = "getLocation";
        // A missing "isShow" reads as false and turns the location layer off without locating.
        showUserLocation = options.getBooleanValue("isShow");
        if (!showUserLocation) {
            if (mBMap != null) {
                mBMap.setMyLocationEnabled(false);
            }
            return;
        }
        getLocation(null);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @UniComponentProp(name = "zoomLevel")
    public void zoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
        // Applied at once, so mBMap must already exist when this prop is set.
        mBMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel));
    }

    private void removeViewFromCurWindow(View view) {
        // Null views and views without a parent are ignored.
        if (view == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            location.getLocationID();
            // 构造定位数据
            if (mBMap != null) {
                myLocationData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // 设置定位数据, 只有先允许定位图层后设置数据才会生效
                mBMap.setMyLocationData(myLocationData);
                LatLng cenpt = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(cenpt).zoom(18.0f);
                mBMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
            // Only GPS and network fixes produce a getLocation event; other fix types report
            // nothing to JS, though the map may already have moved above.
            if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                LatLng cenpt = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(cenpt).zoom(17.0f);
                Map<String, Object> data = new HashMap<>();
                Map<String, Object> map = new HashMap<>();
                //回调函数数据返回
                LogUtil.e("onReceiveLocation", "type===   "+type);
                //经度
                map.put("lon", location.getLongitude());
                //纬度
                map.put("lat", location.getLatitude());
                //位置更新时的时间戳
                map.put("timestamp", location.getTimeStamp());
                //定位类型
                map.put("locationType", location.getLocType());

                map.put("status", true);
                data.put("detail", map);
                data.put("type", "getLocation");
                final Map<String, Object> params = data;
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fireEvent("bmk-callback", params);
                    }
                });

                return;
            }
        }
    }
}
