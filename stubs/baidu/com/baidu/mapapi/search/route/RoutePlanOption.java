// Stand-in for the Baidu search SDK: the start and end nodes of a route search.
package com.baidu.mapapi.search.route;

@SuppressWarnings("unchecked")
class RoutePlanOption<T extends RoutePlanOption<T>> {
    PlanNode from;
    PlanNode to;

    public T from(PlanNode from) {
        this.from = from;
        return (T) this;
    }

    public T to(PlanNode to) {
        this.to = to;
        return (T) this;
    }
}
