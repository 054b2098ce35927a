// Stand-in for the Baidu search SDK: the answer to a transit (bus) route search.
package com.baidu.mapapi.search.route;

public class TransitRouteResult extends RouteResult<TransitRouteLine> {
    TransitRouteResult(TransitRouteLine routeLine) {
        super(routeLine);
    }
}
