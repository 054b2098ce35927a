/*
 * Lists route search results from the Baidu map SDK as rows, and the type chosen at construction
 * decides what each row shows. Transit rows show a numbered name, an estimated duration and a
 * distance; driving rows show only a numbered name. The adapter keeps the caller's list itself
 * rather than a copy, so getCount follows that list's current size.
 */
package cn.zallavo.View.JingdianMap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zallavo.client.R;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

/**
 * @Description: RouteLine适配器
 */
public class RouteLineAdapter extends BaseAdapter {

    private List<? extends RouteLine> routes;

    private LayoutInflater inflater;

    /**
     * Fixed at construction; getView switches on it to choose how each row is filled.
     */
    private Type type;

    public enum Type {
        TRANSIT_ROUTE, DRIVING_ROUTE
    }

    /**
     * ViewHolder
     */
    private class RouteLineViewHolder {
        private TextView transitNameView;
        private TextView lightNumView;
        private TextView distanceView;
    }

    public RouteLineAdapter(Context context, List<? extends RouteLine> routes, Type type) {
        this.routes = routes;
        this.inflater = LayoutInflater.from(context);
        this.type = type;
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RouteLineViewHolder routeLineViewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.jingdian_map_activity_transit_item, null);
            routeLineViewHolder = new RouteLineViewHolder();
            routeLineViewHolder.transitNameView = (TextView) convertView.findViewById(R.id.transitName);
            routeLineViewHolder.lightNumView = (TextView) convertView.findViewById(R.id.lightNum);
            routeLineViewHolder.distanceView = (TextView) convertView.findViewById(R.id.dis);
            convertView.setTag(routeLineViewHolder);
        } else {
            routeLineViewHolder = (RouteLineViewHolder) convertView.getTag();
        }

        switch (type) {
            case TRANSIT_ROUTE:
                // Adding one to the position numbers routes from 1, so the first row reads "路线1".
                routeLineViewHolder.transitNameView.setText("路线" + (position + 1));
                int duration = routes.get(position).getDuration();
                // The duration is split as seconds using integer division. For example, 2700 gives
                // 0 hours, so the row shows "45分钟". For 4500, 4500/3600 is 1 and (4500%3600)/60 is
                // 15, giving "1小时15分钟". Any leftover seconds under a minute are dropped.
                if (duration / 3600 == 0) {
                    routeLineViewHolder.lightNumView.setText("大约需要：" + duration / 60 + "分钟");
                } else {
                    routeLineViewHolder.lightNumView.setText("大约需要：" + duration / 3600 + "小时"
                            + (duration % 3600) / 60 + "分钟");
                }
                // The distance value is appended as-is, with no unit added.
                routeLineViewHolder.distanceView.setText("距离大约是：" + routes.get(position).getDistance());
                break;

            case DRIVING_ROUTE:
                // The cast requires that a DRIVING_ROUTE list holds DrivingRouteLine elements; any
                // other RouteLine subtype throws ClassCastException here.
                DrivingRouteLine routeLine = (DrivingRouteLine) routes.get(position);
                routeLineViewHolder.transitNameView.setText("线路" + (position + 1));
                break;
        }

        return convertView;
    }

}
