package cn.zallavo.View.JingdianMap.overlay;

import com.baidu.mapapi.map.BaiduMap;

/**
 * Draws a transit (bus) route, see RouteOverlay.
 */
public class TransitRouteOverlay extends RouteOverlay {

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }
}
