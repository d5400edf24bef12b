// Stand-in for Baidu map SDK com.baidu.mapapi.search.geocode.GeoCoder (the geocoding service).
// A small replacement of the geocoding server: the places file named by the system property "baidu.geocode.places"
// (lines "lat,lon,address,province,city,district,street", UTF-8) is its map data. A reverse geocode answers on the
// main looper with the place nearest to the point within the request's radius (distance of DistanceUtil); with no
// place that near (or no file) it answers RESULT_NOT_FOUND and no address, as the service does.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class GeoCoder {
    public static final String PLACES_PROPERTY = "baidu.geocode.places";

    private OnGetGeoCoderResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onGetReverseGeoCodeResult(nearestPlace(option));
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** The place of the places file nearest to the option's point within its radius; RESULT_NOT_FOUND if none. */
    private static ReverseGeoCodeResult nearestPlace(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, ReverseGeoCodeResult.RESULT_NOT_FOUND);
        String places = System.getProperty(PLACES_PROPERTY);
        if (places == null || places.trim().isEmpty()) {
            return result;
        }
        double nearest = option.radius;
        try (BufferedReader in = Files.newBufferedReader(Paths.get(places.trim()), StandardCharsets.UTF_8)) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] f = line.split(",", 7);
                if (f.length < 7) {
                    continue;
                }
                double distance = DistanceUtil.getDistance(option.location,
                        new LatLng(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim())));
                if (distance <= nearest) {
                    nearest = distance;
                    result = new ReverseGeoCodeResult(option.location, f[2].trim(), f[3].trim(), f[4].trim(), f[5].trim(), f[6].trim());
                }
            }
        } catch (IOException e) {
            return new ReverseGeoCodeResult(option.location, ReverseGeoCodeResult.RESULT_NOT_FOUND);
        }
        return result;
    }
}
