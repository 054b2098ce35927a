// Stand-in for the Baidu location SDK: the options of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    /** There is no GPS here; fixes always come from the settings LocationClient reads. */
    public void setOpenGps(boolean openGps) {
    }

    /** Fixes are always given in the one coordinate type the app asks for (bd09ll). */
    public void setCoorType(String coorType) {
    }

    /** A span of 1000 ms or more repeats the fix at that interval; less gives one fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
