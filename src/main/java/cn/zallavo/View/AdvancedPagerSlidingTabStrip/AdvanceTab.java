package cn.zallavo.View.AdvancedPagerSlidingTabStrip;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal tabs, each an icon (a drawable resource id from the provider) above its title.
 * The selected tab shows its selected icon, the others their unselected one.
 */
public class AdvanceTab extends LinearLayout {

    /**
     * Supplies the tabs: their number, titles and icons.
     */
    public interface IconTabProvider {
        Object getSelectedIcon(int position);

        Object getUnselectedIcon(int position);

        int getCount();

        CharSequence getPageTitle(int position);

        Rect getTabRect(int position);
    }

    private IconTabProvider adapter;
    private AdvanceTabListener listener;
    private int selectedPosition = 0;

    public AdvanceTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(IconTabProvider adapter) {
        this.adapter = adapter;
    }

    public void setAdvanceTabListener(AdvanceTabListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds one tab per position of the adapter.
     */
    public void notifyDataSetChanged() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            tab.addView(icon);
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            tab.addView(title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTabClick(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setSelectItem(selectedPosition);
    }

    /**
     * Shows the selected icon on the tab at this position and the unselected icon on the others.
     */
    public void setSelectItem(int position) {
        selectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            ImageView icon = (ImageView) ((LinearLayout) getChildAt(i)).getChildAt(0);
            Object res = i == position ? adapter.getSelectedIcon(i) : adapter.getUnselectedIcon(i);
            icon.setImageResource((Integer) res);
        }
    }
}
