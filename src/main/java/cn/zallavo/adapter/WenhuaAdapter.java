/*
 * Binds rows from a list of maps into a layout chosen by the caller. Each row shows an image that
 * Picasso loads from the "itemsImage" URL and a title from "itemsTitle". The constructor's id
 * array names the image view at index 0 and the title view at index 1. getView inflates the layout
 * only when the list offers no view for reuse, then binds both views again on every call.
 */
package cn.zallavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class WenhuaAdapter extends BaseAdapter {
    private static final boolean D = true;
    private static String TAG = "WenhuaAdapter";
    private LayoutInflater mInflater;
    private List data;
    private Context mContext;
    private int layoutId;
    private String[] keys;
    private int[] viewIds;

    public WenhuaAdapter(Context context, List data, int itemLayoutId,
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
        // The layout must hold an ImageView under viewIds[0] and a TextView under viewIds[1], or
        // these casts throw.
        ImageView picView = (ImageView) AbViewHolder.get(convertView, viewIds[0]);
        TextView titleView = (TextView) AbViewHolder.get(convertView, viewIds[1]);


        // Elements are cast to Map unchecked, so a non-String value under these keys throws
        // ClassCastException here.
        Map<String, String> dataSet = (Map) data.get(position);
        String imageUrl=(String)dataSet.get("itemsImage");
        String title=(String)dataSet.get("itemsTitle");
        String description=(String)dataSet.get("itemsDescription");

        titleView.setText(title);
        // Loading runs asynchronously; until it completes, the ImageView shows whatever it held
        // before.
        Picasso.with(mContext).load(imageUrl).into(picView);
        return convertView;
    }


}
