/*
 * Binds news rows from a list of maps into a layout chosen by the caller, whose id and child view
 * ids come in through the constructor. getView inflates the layout only when no recycled view is
 * passed in, then fills the title, date and abstract TextViews from the map keys "itemsTitle",
 * "itemsDate" and "itemsText".
 */
package cn.zallavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.util.AbViewHolder;

import java.util.List;
import java.util.Map;

public class NewsListAdapter extends BaseAdapter {
    private static final boolean D = true;
    private static String TAG = "NewsListAdapter";
    private LayoutInflater mInflater;
    private List data;
    private Context mContext;
    private int layoutId;
    private String[] keys;
    /**
     * Order matters: index 0 is the title view, 1 the date view and 2 the abstract view; an array
     * shorter than three makes getView throw.
     */
    private int[] viewIds;

    public NewsListAdapter(Context context, List data, int itemLayoutId,
                              String[] from, int[] to) {
        super();
        this.mContext = context;
        this.data = data;
        this.layoutId = itemLayoutId;
        this.keys = from;
        this.viewIds = to;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(null == convertView){
            convertView = mInflater.inflate(this.layoutId, parent, false);
        }
        // The child views are fetched through AbViewHolder.get on every call, whether the row was
        // just inflated or recycled.
        TextView titleView = (TextView) AbViewHolder.get(convertView, viewIds[0]);
        TextView dateView = (TextView) AbViewHolder.get(convertView, viewIds[1]);
        TextView abstractView = (TextView) AbViewHolder.get(convertView, viewIds[2]);
        // Each list element is cast to a Map unchecked; a value that is not a String throws
        // ClassCastException, and a missing key passes null to setText.
        Map<String, String> dataSet = (Map) data.get(position);
        titleView.setText((String) dataSet.get("itemsTitle"));
        dateView.setText((String)dataSet.get("itemsDate"));
        abstractView.setText((String) dataSet.get("itemsText"));
        return convertView;
    }



}
