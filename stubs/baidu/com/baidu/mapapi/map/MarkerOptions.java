// Stand-in for the Baidu map SDK: a marker's position, icon (none: a plain dot) and extra info.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    /** Markers are stacked in the order they are added. */
    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    /** Markers are not dragged here. */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
