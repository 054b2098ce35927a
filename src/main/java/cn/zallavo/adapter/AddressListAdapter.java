/*
 * Shows a list of AddressInfo entries, one text row per entry showing its address field. Each row
 * is inflated once and then reused, with a holder stored in the view's tag so reuse skips the
 * child lookup.
 */
package cn.zallavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zallavo.client.R;
import cn.zallavo.dao.AddressInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    List<AddressInfo> addresses = new ArrayList<AddressInfo>();
    Context context;

    /**
     * Keeps the caller's list by reference and replaces the empty default list, so getCount and
     * getView read whatever that list holds at the time they run.
     */
    public AddressListAdapter(Context context, List<AddressInfo> addresses) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.addresses = addresses;
    }

    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the index itself, boxed as an Integer, not the AddressInfo at that index.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.address_list_item, null);
            holder.addressText = (TextView) convertView
                    .findViewById(R.id.address_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AddressInfo addressInfo = addresses.get(position);
        holder.addressText.setText(addressInfo.address);
        return convertView;
    }

    static class ViewHolder {
        public TextView addressText;
    }
}
