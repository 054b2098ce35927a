// Stand-in for the Baidu map SDK: records the overlays, info window, status and location data that
// its MapView shows, and calls the map-click, marker-click and status-change listeners.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's map, there is no gesture, animation or rendering engine: the centre and zoom
 * change only through setMapStatus, and screen positions come from a plain Mercator scale around
 * the centre, with every degree of latitude stretched by 1 / cos of the centre's latitude rather
 * than by the latitude of each point.
 */
public class BaiduMap {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;
    /** Width in pixels of the whole world at zoom level 0. */
    private static final double WORLD_PIXELS = 256;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    final List<Overlay> overlays = new ArrayList<Overlay>();
    InfoWindow infoWindow;
    MyLocationData locationData;
    boolean myLocationEnabled;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LatLng target = new LatLng(0, 0);
    private float zoom = 12f;
    private boolean statusChanging;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /**
     * Moves the map at once. As after a pan or zoom by hand, the status-change listener then hears
     * of the new status on the main thread; changes made before it runs are reported together.
     */
    public void setMapStatus(MapStatusUpdate update) {
        if (update.bounds != null) {
            LatLng ne = update.bounds.northeast;
            LatLng sw = update.bounds.southwest;
            target = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);
            double scale = Math.min(view.mapWidth() / (ne.longitude - sw.longitude),
                    view.mapHeight() * cos() / (ne.latitude - sw.latitude)) * 360 / WORLD_PIXELS;
            zoom = (float) (Math.log(scale) / Math.log(2));
        }
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        view.requestLayout();
        view.invalidate();
        if (!statusChanging) {
            statusChanging = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    statusChanging = false;
                    if (statusChangeListener != null) {
                        MapStatus status = status();
                        statusChangeListener.onMapStatusChangeStart(status);
                        statusChangeListener.onMapStatusChange(status);
                        statusChangeListener.onMapStatusChangeFinish(status);
                    }
                }
            });
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay;
        if (options instanceof MarkerOptions) {
            Marker marker = new Marker((MarkerOptions) options);
            view.addMarker(marker);
            overlay = marker;
        } else {
            overlay = new Overlay(options);
            view.invalidate();
        }
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        infoWindow = null;
        view.removeAllViews();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        this.infoWindow = infoWindow;
        view.addView(infoWindow.view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.invalidate();
    }

    /**
     * Reports the map's centre rather than the tapped point the SDK gives.
     */
    void click() {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(target);
        }
    }

    void clickMarker(Marker marker) {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
    }

    /**
     * Only pending status reports are dropped; overlays and listeners stay.
     */
    void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    float screenX(LatLng point) {
        return (float) (view.mapWidth() / 2.0 + (point.longitude - target.longitude) * pixelsPerDegree());
    }

    float screenY(LatLng point) {
        return (float) (view.mapHeight() / 2.0 - (point.latitude - target.latitude) * pixelsPerDegree() / cos());
    }

    private MapStatus status() {
        double halfLng = view.mapWidth() / 2.0 / pixelsPerDegree();
        double halfLat = view.mapHeight() / 2.0 / pixelsPerDegree() * cos();
        return new MapStatus(new LatLngBounds(
                new LatLng(target.latitude + halfLat, target.longitude + halfLng),
                new LatLng(target.latitude - halfLat, target.longitude - halfLng)));
    }

    /** Pixels per degree of longitude (Mercator); a degree of latitude takes 1 / cos(latitude) times that. */
    private double pixelsPerDegree() {
        return WORLD_PIXELS * Math.pow(2, zoom) / 360;
    }

    private double cos() {
        return Math.cos(Math.toRadians(target.latitude));
    }
}
