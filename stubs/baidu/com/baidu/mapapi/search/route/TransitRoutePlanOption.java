// Stand-in for the Baidu search SDK: the city and nodes of a transit route search.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
    PlanNode from;
    PlanNode to;

    /** The route is straight between the nodes, so the city is not needed. */
    public TransitRoutePlanOption city(String city) {
        return this;
    }

    public TransitRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public TransitRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }
}
