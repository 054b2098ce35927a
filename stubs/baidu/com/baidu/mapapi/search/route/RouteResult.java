// Stand-in for the Baidu search SDK: the answer to a route search, its one route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

class RouteResult<L> extends SearchResult {
    private final List<L> routeLines;

    RouteResult(L routeLine) {
        routeLines = Collections.singletonList(routeLine);
    }

    public List<L> getRouteLines() {
        return routeLines;
    }
}
