// Stand-in for Baidu map SDK com.baidu.mapapi.search.geocode.ReverseGeoCodeResult.
// The stand-in search service holds no map data, so results carry error RESULT_NOT_FOUND and no address detail.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ReverseGeoCodeResult {
    public static final String RESULT_NOT_FOUND = "RESULT_NOT_FOUND";

    public String error;
    private final LatLng location;
    private AddressComponent addressDetail;
    private String address;
    private int adcode;
    private int cityCode;
    private String businessCircle;
    private String sematicDescription;
    private List<PoiInfo> poiList;

    ReverseGeoCodeResult(LatLng location, String error) {
        this.location = location;
        this.error = error;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public String getAddress() {
        return address;
    }

    public int getAdcode() {
        return adcode;
    }

    public int getCityCode() {
        return cityCode;
    }

    public String getBusinessCircle() {
        return businessCircle;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }

    public LatLng getLocation() {
        return location;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public static class AddressComponent {
        public String city;
        public String countryCodeIso;
        public String countryCodeIso2;
        public String countryName;
        public String district;
        public String province;
        public String street;
        public String streetNumber;
        public String town;
        public String townCode;
        public int cityLevel;
    }
}
