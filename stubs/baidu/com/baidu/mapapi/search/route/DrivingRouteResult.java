// Stand-in for the Baidu search SDK: the answer to a driving route search.
package com.baidu.mapapi.search.route;

public class DrivingRouteResult extends RouteResult<DrivingRouteLine> {
    DrivingRouteResult(DrivingRouteLine routeLine) {
        super(routeLine);
    }
}
