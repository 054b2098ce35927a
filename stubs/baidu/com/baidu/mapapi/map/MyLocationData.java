// Stand-in for the Baidu map SDK: the user's position shown on the location layer.
package com.baidu.mapapi.map;

public class MyLocationData {
    double latitude;
    double longitude;

    public static class Builder {
        private final MyLocationData data = new MyLocationData();

        public Builder latitude(double latitude) {
            data.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            data.longitude = longitude;
            return this;
        }

        /** The location dot is drawn the same whatever the accuracy. */
        public Builder accuracy(float accuracy) {
            return this;
        }

        /** The location dot shows no direction. */
        public Builder direction(float direction) {
            return this;
        }

        public MyLocationData build() {
            return data;
        }
    }
}
