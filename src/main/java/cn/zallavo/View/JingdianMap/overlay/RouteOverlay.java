package cn.zallavo.View.JingdianMap.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a searched route on the map: a line through the points of its steps and a marker at its start
 * and at its end. setData(route) sets the route, addToMap() draws it and zoomToSpan() fits the map to it.
 */
public class RouteOverlay implements BaiduMap.OnMarkerClickListener {

    private BaiduMap baiduMap;

    private RouteLine routeLine;

    public RouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(RouteLine routeLine) {
        this.routeLine = routeLine;
    }

    public void addToMap() {
        baiduMap.addOverlay(new PolylineOptions().points(points()));
        baiduMap.addOverlay(new MarkerOptions().position(routeLine.getStarting().getLocation()));
        baiduMap.addOverlay(new MarkerOptions().position(routeLine.getTerminal().getLocation()));
    }

    public void zoomToSpan() {
        double north = -90, south = 90, east = -180, west = 180;
        for (LatLng point : points()) {
            north = Math.max(north, point.latitude);
            south = Math.min(south, point.latitude);
            east = Math.max(east, point.longitude);
            west = Math.min(west, point.longitude);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(
                new LatLngBounds(new LatLng(north, east), new LatLng(south, west))));
    }

    /**
     * Taps on the route's markers are not handled, and no longer open the destination's window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    private List<LatLng> points() {
        List<LatLng> points = new ArrayList<LatLng>();
        for (RouteStep step : routeLine.getAllStep()) {
            points.addAll(step.getWayPoints());
        }
        return points;
    }
}
