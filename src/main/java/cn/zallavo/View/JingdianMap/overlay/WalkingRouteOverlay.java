package cn.zallavo.View.JingdianMap.overlay;

import com.baidu.mapapi.map.BaiduMap;

/**
 * Draws a walking route, see RouteOverlay.
 */
public class WalkingRouteOverlay extends RouteOverlay {

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }
}
