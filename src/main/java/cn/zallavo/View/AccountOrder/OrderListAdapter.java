/*
 * Renders a list of Order objects into item_order_list rows for a ListView. Rows are inflated once
 * and then recycled: each new row caches its child views in a ViewHolder stored as the view's tag.
 * Every call to getView rebinds all fields from the order at that position. The list is held by
 * reference, so the owning fragment changes it in place and calls notifyDataSetChanged to refresh
 * the rows.
 */
package cn.zallavo.View.AccountOrder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallavo.client.R;

import com.ab.util.AbDateUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 *
 * 更多订单的订单列表 Adapter
 * </p>
 */
public class OrderListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * The same list object the caller passed in; changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    List<Order> orders;

    public OrderListAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids do not stay tied to an order across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // View lookups by id happen only when a row is first inflated; recycled rows reuse the
        // holder from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_list, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.order_title);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.status);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.subTitleView = (TextView) convertView.findViewById(R.id.sub_title);
            viewHolder.pricePerView = (TextView) convertView.findViewById(R.id.price_per);
            viewHolder.unitView = (TextView) convertView.findViewById(R.id.unit);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.count);
            viewHolder.priceTotalView = (TextView) convertView.findViewById(R.id.price_total);
            viewHolder.countXView = (TextView) convertView.findViewById(R.id.countX);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(viewHolder);
        }
        Order order = orders.get(position);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.titleView.setText(order.getTitle());
        // Picasso loads the image asynchronously into the recycled ImageView; issuing a new load
        // for this position replaces any pending load for an earlier order in the same view.
        Picasso.with(context).load(order.getImageUrl()).into(viewHolder.imageView);
        viewHolder.statusView.setText(order.getStatus());
        viewHolder.subTitleView.setText(order.getSubTitle());
        viewHolder.pricePerView.setText("¥" + order.getPrice());
        viewHolder.unitView.setText("/" + order.getUnit());
        viewHolder.countXView.setText("x" + order.getCount());
        viewHolder.countView.setText(String.valueOf(order.getCount()));
        // The total is unit price times count, for example 30.0 times 3 gives the text ¥90.0,
        // because the product is a double.
        viewHolder.priceTotalView.setText("¥" + String.valueOf(order.getPrice() * order.getCount()));
        // Shows the purchase time to the minute, so seconds are dropped.
        viewHolder.dateView.setText(AbDateUtil.getStringByFormat(order.getDate(), "yyyy-MM-dd HH:mm"));

        return convertView;
    }

    /**
     * Cache of one row's child views, created once per inflated row and attached to it as its tag.
     */
    class ViewHolder {
        TextView titleView;
        TextView statusView;
        ImageView imageView;
        TextView subTitleView;
        TextView pricePerView;
        TextView unitView;
        TextView countView;
        TextView priceTotalView;
        TextView countXView;
        TextView dateView;
    }
}
