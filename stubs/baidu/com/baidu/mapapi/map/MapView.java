// Stand-in for the Baidu map view: draws no tiles; it shows its BaiduMap's markers (image views tagged
// with their Marker, which call the marker-click listener when clicked), the info window, route lines
// and the location dot, and a click on the view itself calls the map-click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only the layout-inflation constructor exists; the SDK's view can also be built in code from
     * a Context.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF2EFE9);
        paint.setColor(0xFF2A6FDB);
        paint.setStrokeWidth(8);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.click();
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    /** No scale bar is drawn. */
    public void showScaleControl(boolean show) {
    }

    /** No zoom buttons are drawn. */
    public void showZoomControls(boolean show) {
    }

    /**
     * Lifecycle calls do nothing here, as there is no rendering to pause or resume.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Only drops pending status reports; the SDK's view also frees its map here.
     */
    public void onDestroy() {
        map.destroy();
    }

    void addMarker(final Marker marker) {
        ImageView markerView = new ImageView(getContext());
        BitmapDescriptor icon = ((MarkerOptions) marker.options).icon;
        if (icon != null) {
            markerView.setImageResource(icon.resId);
        } else {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFE53935);
            dot.setSize(32, 32);
            markerView.setImageDrawable(dot);
        }
        markerView.setTag(marker);
        markerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.clickMarker(marker);
            }
        });
        addView(markerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    /** Places each marker with its bottom centre on its point, and the info window above its point. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isMarker = child.getTag() instanceof Marker;
            LatLng point = isMarker ? ((Marker) child.getTag()).getPosition() : map.infoWindow.position;
            child.setTranslationX(map.screenX(point) - child.getWidth() / 2f);
            child.setTranslationY(map.screenY(point) - child.getHeight() + (isMarker ? 0 : map.infoWindow.yOffset));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (Overlay overlay : map.overlays) {
            if (overlay.options instanceof PolylineOptions) {
                List<LatLng> points = ((PolylineOptions) overlay.options).points;
                for (int i = 1; i < points.size(); i++) {
                    canvas.drawLine(map.screenX(points.get(i - 1)), map.screenY(points.get(i - 1)),
                            map.screenX(points.get(i)), map.screenY(points.get(i)), paint);
                }
            }
        }
        if (map.myLocationEnabled && map.locationData != null) {
            LatLng me = new LatLng(map.locationData.latitude, map.locationData.longitude);
            canvas.drawCircle(map.screenX(me), map.screenY(me), 12, paint);
        }
        super.dispatchDraw(canvas);
    }
}
