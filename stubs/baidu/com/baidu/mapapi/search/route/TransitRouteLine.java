// Stand-in for the Baidu search SDK: a transit (bus) route, at 20 km/h.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class TransitRouteLine extends RouteLine {
    TransitRouteLine(LatLng from, LatLng to) {
        super(from, to, 20 / 3.6);
    }
}
