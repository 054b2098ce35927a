// Stand-in for the Baidu search SDK: the nodes of a driving route search.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption extends RoutePlanOption<DrivingRoutePlanOption> {
}
