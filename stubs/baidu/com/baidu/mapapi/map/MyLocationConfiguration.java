// Stand-in for the Baidu map SDK: how the location layer follows the user; the app only names the mode type.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
    }
}
