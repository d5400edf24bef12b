// Stand-in for Baidu location SDK com.baidu.location.BDLocation (one location fix).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private double latitude;
    private double longitude;
    private float radius;
    private int locType = TypeCriteriaException;
    private String time = "";
    private String locationID = "";

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    /** Time of the fix, "yyyy-MM-dd HH:mm:ss" as the SDK gives it. */
    public String getTimeStamp() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocationID() {
        return locationID;
    }
}
