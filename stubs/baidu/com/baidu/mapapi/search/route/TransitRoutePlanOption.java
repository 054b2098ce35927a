// Stand-in for the Baidu search SDK: the city and nodes of a transit route search.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption extends RoutePlanOption<TransitRoutePlanOption> {
    /** The route is straight between the nodes, so the city is not needed. */
    public TransitRoutePlanOption city(String city) {
        return this;
    }
}
