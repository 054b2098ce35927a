// Stand-in for the Baidu search SDK: the answer to a walking route search.
package com.baidu.mapapi.search.route;

public class WalkingRouteResult extends RouteResult<WalkingRouteLine> {
    WalkingRouteResult(WalkingRouteLine routeLine) {
        super(routeLine);
    }
}
