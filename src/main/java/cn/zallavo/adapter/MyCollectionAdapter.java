/*
 * Supplies rows for a collection list from a list of string-keyed maps, one map per row. getView
 * inflates a row only when no recycled view is offered and keeps its three child views in a
 * CollectionViewHolder stored as the row's tag. It then fills the row from the map's "title",
 * "text" and "icon" entries, with the icon loaded through Picasso. setItems swaps the backing list
 * and makes the list redraw.
 */
package cn.zallavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallavo.client.R;
import cn.zallavo.util.StringUtil;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class MyCollectionAdapter extends BaseAdapter {

    /**
     * Holds the row's child views so that a recycled row skips the findViewById lookups; each
     * inflated row gets one holder, reached through its tag.
     */
    class CollectionViewHolder {
        TextView titleView;
        TextView textView;
        ImageView iconView;
    }
    private Context mContext;
    private List<Map<String, Object>> items;

    public MyCollectionAdapter(Context context, List<Map<String, Object>> items ) {
        this.mContext = context;
        this.items = items;
    }

    /**
     * Replaces the backing list by reference, then notifyDataSetChanged makes the list view call
     * getCount and getView again against the new list.
     */
    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        //返回列表的总长度。有多少条item
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The id is just the position, so an item's id shifts when earlier items are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 首先检查convertView是不是空，如果是空的话，就创建一个
        // 如果不是空的话，就直接复用。
        Map<String, Object> map=items.get(position);
        CollectionViewHolder holder;
        if (convertView == null) {
            holder = new CollectionViewHolder();
            // 让convertView充气
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_my_collection, parent, false);
            // 拿到textview的实例
            holder.titleView =(TextView) convertView.findViewById(R.id.itemsTitle);
            holder.textView=(TextView)convertView.findViewById(R.id.itemsText);
            holder.iconView=(ImageView)convertView.findViewById(R.id.itemsIcon);
            // The tag is the only link the else branch uses to get this holder back when the row
            // is reused.
            convertView.setTag(holder);
        } else {
            holder = (CollectionViewHolder) convertView.getTag();
        }
        // 获取到position位置上的文本数据
        holder.titleView.setText(map.get("title").toString());
        holder.textView.setText(map.get("text").toString());
        // With an empty icon no load starts, and a recycled row's pending load and image are cleared.
        if (!StringUtil.isEmpty(map.get("icon").toString())) {
            Picasso.with(mContext).load(map.get("icon").toString()).into(holder.iconView);
        } else {
            Picasso.with(mContext).cancelRequest(holder.iconView);
            holder.iconView.setImageDrawable(null);
        }

        return convertView;
    }

}
