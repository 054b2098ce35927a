package cn.zallavo.View.AdvancedPagerSlidingTabStrip;

/**
 * Told which tab of an AdvanceTab was clicked.
 */
public interface AdvanceTabListener {

    void onTabClick(int position);
}
