/* Stand-in for a map-SDK location fix (outside SDK, not fetched): an android Location plus address fields and an error code. */
package com.amap.api.location;

import android.location.Location;

/**
 * locationDetail has no setter, so every fix built from this stub reports an empty detail string,
 * whereas the SDK's own locating fills it in.
 */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;

    private int errorCode = LOCATION_SUCCESS;
    private String country = "";
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private String district = "";
    private String adCode = "";
    private String street = "";
    private String streetNum = "";
    private String address = "";
    private String locationDetail = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() { return errorCode; }

    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

    public String getCountry() { return country; }

    public void setCountry(String country) { this.country = country; }

    public String getProvince() { return province; }

    public void setProvince(String province) { this.province = province; }

    public String getCity() { return city; }

    public void setCity(String city) { this.city = city; }

    public String getCityCode() { return cityCode; }

    public void setCityCode(String cityCode) { this.cityCode = cityCode; }

    public String getDistrict() { return district; }

    public void setDistrict(String district) { this.district = district; }

    public String getAdCode() { return adCode; }

    public void setAdCode(String adCode) { this.adCode = adCode; }

    public String getStreet() { return street; }

    public void setStreet(String street) { this.street = street; }

    public String getStreetNum() { return streetNum; }

    public void setStreetNum(String streetNum) { this.streetNum = streetNum; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getLocationDetail() { return locationDetail; }
}
