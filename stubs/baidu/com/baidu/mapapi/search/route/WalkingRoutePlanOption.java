// Stand-in for the Baidu search SDK: the nodes of a walking route search.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption extends RoutePlanOption<WalkingRoutePlanOption> {
}
