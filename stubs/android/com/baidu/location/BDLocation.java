/*
 * Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient reports it.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final String addrStr;
    private final String city;
    private final String district;

    public BDLocation(double latitude, double longitude, double altitude,
                      String addrStr, String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.addrStr = addrStr;
        this.city = city;
        this.district = district;
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public double getAltitude() { return altitude; }

    public String getAddrStr() { return addrStr; }

    public String getCity() { return city; }

    public String getDistrict() { return district; }

    /**
     * This stub always gives an empty list, whereas the SDK fills it with nearby points of
     * interest when the option asks for them.
     */
    public List<Poi> getPoiList() { return new ArrayList<>(); }
}
