// Stand-in for the Baidu map SDK: how the location layer follows the user.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }
}
