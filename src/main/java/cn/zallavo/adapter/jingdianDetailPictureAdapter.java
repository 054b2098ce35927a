/*
 * Shows a list of pictures, one per row, in a layout chosen by the caller. Each row's image is
 * loaded by Picasso from the "itemsImage" URL in the row's map. getView inflates the layout only
 * when no recycled view is passed in and binds the image on every call.
 */
package cn.zallavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ab.util.AbViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class jingdianDetailPictureAdapter extends BaseAdapter {
    private static final boolean D = true;
    private static String TAG = "jingdianDetailPictureAdapter";
    private LayoutInflater mInflater;
    private List data;
    private Context mContext;
    private int layoutId;
    private String[] keys;
    /**
     * Only index 0 is read; it must name an ImageView in the item layout.
     */
    private int[] viewIds;

    public jingdianDetailPictureAdapter(Context context, List data, int itemLayoutId,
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
        // The view is fetched through AbViewHolder.get on every call, whether the row is new or
        // recycled.
        ImageView picView = (ImageView) AbViewHolder.get(convertView, viewIds[0]);


        // Each list element is cast to a Map unchecked, so a value under "itemsImage" that is not
        // a String throws ClassCastException here.
        Map<String, String> dataSet = (Map) data.get(position);
        String imageUrl=dataSet.get("itemsImage");

        // The image loads asynchronously into the row's ImageView.
        Picasso.with(mContext).load(imageUrl).into(picView);
        return convertView;
    }


}
