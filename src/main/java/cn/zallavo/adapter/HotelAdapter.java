/*
 * Shows the strings held by the ArrayAdapter, one name per row in the list_item_jiudian layout,
 * and reuses rows through a holder kept in the view's tag. For each position it also fetches a
 * random height ratio between 1.0 and 1.5. The ratio is made once and then kept in a static cache,
 * so every instance of this class sees the same ratio for a given position.
 */
package cn.zallavo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.zallavo.client.R;

import java.util.ArrayList;
import java.util.Random;

public class HotelAdapter extends ArrayAdapter<String> {
    private static final String TAG = "SampleAdapter";
    private final LayoutInflater inflater;
    private final Random random;
    private final ArrayList<Integer> colors;

    private static final SparseArray<Double> ratioCache = new SparseArray<Double>();

    public HotelAdapter(Context context, int resource) {
        super(context, resource);
        inflater = LayoutInflater.from(context);
        random = new Random();
        colors = new ArrayList<Integer>();
        colors.add(R.color.orange);
        colors.add(R.color.green);
        colors.add(R.color.blue);
        colors.add(R.color.yellow);
        colors.add(Color.parseColor("#EBECEE"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_jiudian, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem here is ArrayAdapter's own, so this is the string added at that position.
        holder.nameView.setText(getItem(position));

        double positionHeight = getPositionRatio(position);
        int backgroundIndex = position >= colors.size() ? position % colors.size() : position;

        Log.d(TAG, "getView position:" + position + " h:" + positionHeight);
        return convertView;
    }

    // Random ratio between 1.0 and 1.5, cached per position
    private double getPositionRatio(final int position) {
        // The 0.0 default marks a position with no cached ratio. generateRatio never returns 0,
        // since its result is at least 1.0, so a cached value is never regenerated.
        double ratio = ratioCache.get(position, 0.0);
        if (ratio == 0) {
            ratio = generateRatio();
            ratioCache.append(position, ratio);
            Log.d(TAG, "getPositionRatio:" + position + " ratio:" + ratio);
        }
        return ratio;
    }

    private double generateRatio() {
        // nextDouble is in [0, 1), so the result is in [1.0, 1.5); for example, 0.4 gives 1.0 +
        // 0.2 = 1.2.
        return 1.0 + (random.nextDouble() / 2.0);
    }

    static class ViewHolder {
        TextView nameView;
        Button button;
    }
}
