package cn.norrotro.ruletemp.utils;

import com.baidu.location.Poi;

import java.util.List;

/**
 * Receives each location fix that MyLocationListener hands on.
 */
public interface LocationInterface {
    void onLocationList(String address, double latitude, double longitude, String city,
                        String district, double altitude, List<Poi> poiList);
}
