// Stand-in for Baidu map SDK com.baidu.mapapi.search.geocode.ReverseGeoCodeResult.
// A place found by the stand-in geocoder (GeoCoder) carries NO_ERROR, its address and address detail (province, city,
// district, street); otherwise the result carries error RESULT_NOT_FOUND and no address detail.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ReverseGeoCodeResult {
    public static final String NO_ERROR = "NO_ERROR";
    public static final String RESULT_NOT_FOUND = "RESULT_NOT_FOUND";

    /**
     * This is a String here; in the SDK, error is a SearchResult.ERRORNO enum value such as
     * NO_ERROR or RESULT_NOT_FOUND.
     */
    public String error;
    private final LatLng location;
    private AddressComponent addressDetail;
    private String address;
    /**
     * These fields are never set here, so they stay 0 or null; the SDK fills them from the
     * server's answer.
     */
    private int adcode;
    private int cityCode;
    private String businessCircle;
    private String sematicDescription;
    private List<PoiInfo> poiList;

    ReverseGeoCodeResult(LatLng location, String error) {
        this.location = location;
        this.error = error;
    }

    ReverseGeoCodeResult(LatLng location, String address, String province, String city, String district, String street) {
        this(location, NO_ERROR);
        this.address = address;
        addressDetail = new AddressComponent();
        addressDetail.province = province;
        addressDetail.city = city;
        addressDetail.district = district;
        addressDetail.street = street;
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
