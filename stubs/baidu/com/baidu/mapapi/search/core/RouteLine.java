// Stand-in for the Baidu search SDK: a route between two points. With no road data here it is one
// straight step; its distance (metres) is the great-circle distance and its duration (seconds) that
// distance at the given speed.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteLine {
    private static final double EARTH_RADIUS = 6371000;

    private final RouteNode starting;
    private final RouteNode terminal;
    private final List<RouteStep> steps;
    private final int distance;
    private final int duration;

    protected RouteLine(LatLng from, LatLng to, double metresPerSecond) {
        starting = new RouteNode(from);
        terminal = new RouteNode(to);
        steps = Collections.singletonList(new RouteStep(Arrays.asList(from, to)));
        double dLat = Math.toRadians(to.latitude - from.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(from.latitude))
                * Math.cos(Math.toRadians(to.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        distance = (int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(h)));
        duration = (int) Math.round(distance / metresPerSecond);
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<RouteStep> getAllStep() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
