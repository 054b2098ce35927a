package cn.zallavo.View.JingdianMap.overlay;

import com.baidu.mapapi.map.BaiduMap;

/**
 * Draws a driving route, see RouteOverlay.
 */
public class DrivingRouteOverlay extends RouteOverlay {

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }
}
