/*
 * Supplies one OrderListFragment page per status string, using each string both as that fragment's
 * filter and as its tab title.
 */
package cn.zallavo.View.AccountOrder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 更多订单 顶部Fragments Adapter
 * </p>
 */
public class OrderFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Null until setStatus is called, and getCount reports zero pages while it is null; the array
     * is kept by reference, not copied.
     */
    private String[] statuses;

    public OrderFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setStatus(String[] statuses) {
        this.statuses = statuses;
    }

    @Override
    public Fragment getItem(int position) {
        if (statuses == null)
            return null;
        return OrderListFragment.newInstance(statuses[position]);
    }

    @Override
    public int getCount() {
        return statuses == null ? 0 : statuses.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return statuses == null ? super.getPageTitle(position) : statuses[position];
    }
}
