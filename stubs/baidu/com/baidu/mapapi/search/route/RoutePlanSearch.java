// Stand-in for the Baidu route search service: answers each search on the main thread with one
// straight route between the given nodes (see RouteLine).
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

/**
 * With no network, every answer carries NO_ERROR and arrives on a later pass of the main loop;
 * none of the SDK's error results can occur.
 */
public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void walkingSearch(final WalkingRoutePlanOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetWalkingRouteResult(new WalkingRouteResult(
                        new WalkingRouteLine(option.from.getLocation(), option.to.getLocation())));
            }
        });
    }

    public void transitSearch(final TransitRoutePlanOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTransitRouteResult(new TransitRouteResult(
                        new TransitRouteLine(option.from.getLocation(), option.to.getLocation())));
            }
        });
    }

    public void drivingSearch(final DrivingRoutePlanOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetDrivingRouteResult(new DrivingRouteResult(
                        new DrivingRouteLine(option.from.getLocation(), option.to.getLocation())));
            }
        });
    }

    /** Answers not yet given are dropped. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
