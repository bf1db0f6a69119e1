/*
 * Stand-in for the Baidu location SDK's LocationClientOption: the settings LocationClient reads.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private boolean needAddress;
    private int scanSpan;
    private boolean openGps;

    public void setLocationMode(LocationMode mode) { locationMode = mode; }

    public LocationMode getLocationMode() { return locationMode; }

    /** Positions are reported as the device gives them, whatever the type. */
    public void setCoorType(String type) { }

    public void setIsNeedAddress(boolean need) { needAddress = need; }

    public boolean isNeedAddress() { return needAddress; }

    /** The stand-in knows no points of interest: the list is always empty. */
    public void setIsNeedLocationPoiList(boolean need) { }

    public void setScanSpan(int span) { scanSpan = span; }

    public int getScanSpan() { return scanSpan; }

    public void setOpenGps(boolean open) { openGps = open; }

    public boolean isOpenGps() { return openGps; }
}
