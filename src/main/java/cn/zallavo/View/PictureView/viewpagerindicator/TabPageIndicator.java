/*
 * Keeps a tab row in step with a ViewPager. setViewPager registers this view as the pager's
 * page-change listener and builds the tabs. A tab click moves the pager, and the pager's
 * onPageSelected calls back into setCurrentItem, which recolors and centers the tab. Because
 * setViewPager takes the pager's listener slot, other code gets page events through
 * setOnPageChangeListener, which receives each event after the indicator has handled it.
 * notifyDataSetChanged needs the pager and its adapter set first.
 */
package cn.zallavo.View.PictureView.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of the bound ViewPager, titled by the adapter's getPageTitle.
 * Tapping a tab shows its page; the selected tab follows the pager. Page changes are passed on to
 * the listener set with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	/**
	 * The only child of the scroll view, so the tab positions used for scrolling are measured
	 * inside it.
	 */
	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the row to the view's width when all tabs fit, so the weighted tabs share that
		// width.
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		// Replaces any listener already on the pager; register other listeners through
		// setOnPageChangeListener.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Rebuilds the tabs from the adapter.
	 */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		// The pager must already have its adapter, or the loop below cannot run.
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tabView = new TextView(getContext());
			tabView.setText(adapter.getPageTitle(i));
			tabView.setGravity(Gravity.CENTER);
			tabView.setPadding(20, 24, 20, 24);
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row.
			tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Restores the selection for the page the pager already shows.
		setCurrentItem(viewPager.getCurrentItem());
	}

	/**
	 * Marks the tab of this page as selected and scrolls it into view.
	 */
	public void setCurrentItem(int item) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tabView = (TextView) tabLayout.getChildAt(i);
			tabView.setSelected(i == item);
			tabView.setTextColor(i == item ? Color.parseColor("#FE7E11") : Color.parseColor("#777777"));
		}
		// Null when item has no tab (for example with no tabs at all), and then nothing scrolls.
		final View selectedView = tabLayout.getChildAt(item);
		if (selectedView != null) {
			// Posted so the scroll runs after layout has measured the tab. For example, a 200px
			// tab at left 600 in a 400px view scrolls to 600 - (400 - 200) / 2 = 500, which
			// centers it.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(selectedView.getLeft() - (getWidth() - selectedView.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The tabs are updated before the outside listener hears of the change.
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
