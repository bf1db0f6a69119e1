/*
 * Stand-in for the Baidu location SDK's LocationClientOption: the settings LocationClient reads.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private boolean needAddress;
    private boolean needPoiList;
    private int scanSpan;
    private boolean openGps;

    public void setLocationMode(LocationMode mode) { locationMode = mode; }

    public LocationMode getLocationMode() { return locationMode; }

    public void setCoorType(String type) { coorType = type; }

    public String getCoorType() { return coorType; }

    public void setIsNeedAddress(boolean need) { needAddress = need; }

    public boolean isNeedAddress() { return needAddress; }

    public void setIsNeedLocationPoiList(boolean need) { needPoiList = need; }

    public void setScanSpan(int span) { scanSpan = span; }

    public int getScanSpan() { return scanSpan; }

    public void setOpenGps(boolean open) { openGps = open; }

    public boolean isOpenGps() { return openGps; }
}
