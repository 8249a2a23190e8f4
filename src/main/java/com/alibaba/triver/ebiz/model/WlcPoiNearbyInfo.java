package com.alibaba.triver.ebiz.model;

/**
 * A place (POI) as the map searches answer it: its id, name, street address, city and location ("lon,lat").
 */
public class WlcPoiNearbyInfo {
    public String id;
    public String name;
    public String address;
    public String cityname;
    public String location;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCityname() {
        return cityname;
    }
}
