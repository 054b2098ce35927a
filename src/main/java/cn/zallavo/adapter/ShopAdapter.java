/*
 * Shows each string held by this ArrayAdapter in the name TextView of a list_item_gouwu row,
 * reusing rows through a ShopViewHolder kept in the view's tag. Each position also gets a random
 * height ratio from 1.0 up to 1.5, created on first request and stored in a static SparseArray.
 * Later getView calls for the same position get the same value, even from another ShopAdapter
 * instance. getView only logs the ratio.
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

public class ShopAdapter extends ArrayAdapter<String> {

    static class ShopViewHolder {
        TextView nameView;
        Button button;
    }
    private static final String TAG = "SampleAdapter";

    /**
     * Static, so one position-to-ratio map is shared by every instance of this class.
     */
    private static final SparseArray<Double> ratioCache = new SparseArray<Double>();

    private final LayoutInflater inflater;

    private final Random random;
    private final ArrayList<Integer> colors;

    public ShopAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);

        this.inflater = LayoutInflater.from(context);
        this.random = new Random();

        colors = new ArrayList<Integer>();
        colors.add(R.color.orange);
        colors.add(R.color.green);
        colors.add(R.color.blue);
        colors.add(R.color.yellow);
        colors.add(Color.parseColor("#EBECEE"));

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final ShopViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_gouwu, parent, false);
            holder = new ShopViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else {
            holder = (ShopViewHolder) convertView.getTag();
        }
        // getItem returns the string that ArrayAdapter holds at this position.
        holder.nameView.setText(getItem(position));

        double h = getPositionRatio(position);
        if (position >= colors.size()) {
            int loopPosition = position % colors.size();
        }

        Log.d(TAG, "getView position:" + position + " h:" + h);
        return convertView;

    }

    // Returns a cached random height ratio for the position, creating one on first use
    private double getPositionRatio(final int position) {
        double ratio = ratioCache.get(position, 0.0);
        // A stored ratio is at least 1.0, so the 0.0 default returned by get can only mean the
        // position has no ratio yet.
        if (ratio == 0) {
            ratio = randomRatio();
            ratioCache.append(position, ratio);
            Log.d(TAG, "getPositionRatio:" + position + " ratio:" + ratio);
        }
        return ratio;
    }

    private double randomRatio() {
        // nextDouble lies in [0, 1), halved to [0, 0.5) and shifted to [1.0, 1.5); for example 0.4
        // gives 0.2 + 1 = 1.2.
        return (random.nextDouble() / 2.0) + 1;
    }
}
