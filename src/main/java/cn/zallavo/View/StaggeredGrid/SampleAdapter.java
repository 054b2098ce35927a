/*
 * Supplies rows for a list of strings: each row is inflated from list_item_sample, or a recycled
 * row is reused. Each row finds its holder again through the view tag. Each position also gets a
 * random height ratio from 1.0 up to but not including 1.5. The ratios live in a static cache, so
 * every adapter instance and every repeated getView call for the same position sees the same value
 * for the life of the process.
 */
package cn.zallavo.View.StaggeredGrid;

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

public class SampleAdapter extends ArrayAdapter<String> {
    private final LayoutInflater inflater;
    private final Random random;
    private final ArrayList<Integer> colors;

    private static final String TAG = "SampleAdapter";
    /**
     * Static and keyed by position, so it outlives any single adapter. A stored 0.0 can never
     * occur, because every generated ratio is at least 1.0; that lets 0.0 serve as the "not cached
     * yet" marker.
     */
    private static final SparseArray<Double> ratioCache = new SparseArray<>();

    public SampleAdapter(Context context, int resource) {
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
        // A fresh row is inflated with attachToRoot false, because the list view adds the row
        // itself. The holder goes into the view tag so a recycled row can reach its child views
        // without calling findViewById again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_sample, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }
        double h = getPositionRatio(position);
        // Wraps the position onto the color list; with five entries, position 7 gives index 2.
        if (position >= colors.size()) {
            int tmp = position % colors.size();
        }
        Log.d(TAG, "getView position:" + position + " h:" + h);
        return convertView;
    }

    /**
     * Looks the position up with a 0.0 default and generates and stores a ratio only on a miss.
     * Later calls for the same position return the stored value, so a row keeps its ratio when it
     * is rebound.
     */
    private double getPositionRatio(final int position) {
        double ratio = ratioCache.get(position, 0.0);
        if (ratio == 0) {
            ratio = generateRatio();
            ratioCache.append(position, ratio);
            Log.d(TAG, "getPositionRatio:" + position + " ratio:" + ratio);
        }
        return ratio;
    }

    private double generateRatio() {
        // nextDouble() is in [0, 1), so halving it and adding 1.0 gives a ratio in [1.0, 1.5); for
        // example 0.6 gives 1.3.
        return 1.0 + random.nextDouble() / 2.0;
    }

    static class ViewHolder {
        TextView nameView;
        Button buttonView;
    }

}
