/*
 * Shows the user's orders in a ViewPager with four status tabs, a tab strip and an underline
 * indicator. onCreate first sets up the search toolbar in bindViews. init then builds the pager
 * adapter with the status labels, and setupViewPager attaches that adapter to the pager and binds
 * both indicators to it.
 */
package cn.zallavo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import cn.zallavo.View.AccountOrder.OrderFragmentPagerAdapter;
import cn.zallavo.View.PictureView.activity.UnderlinePageIndicatorEx;
import cn.zallavo.View.PictureView.viewpagerindicator.TabPageIndicator;
import cn.zallavo.View.Toolbar.SearchToolbar;
import cn.zallavo.View.Toolbar.ToolbarListener;
import cn.zallavo.client.R;

import com.ab.activity.AbActivity;

/**
 *
 * 我的订单
 */
public class AccountOrderActivity extends AbActivity {

    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private UnderlinePageIndicatorEx underlineIndicator;
    private SearchToolbar searchToolbar = null;
    private OrderFragmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_order);
        bindViews();
        init();
    }

    private void bindViews() {
        searchToolbar = (SearchToolbar)findViewById(R.id.apptoolbar);
        searchToolbar.setHint("搜索订单");
        // Supplies the title, text and link strings that the toolbar requests from this listener.
        searchToolbar.setToolbarListener(new ToolbarListener(){
            @Override
            public String getTitle() {
                return "陇县旅游";
            }
            @Override
            public String getText() {
                return "陇县旅游APP http://tourism.example";
            }
            @Override
            public String getUrl() {
                return "http://tourism.example";
            }
        });
    }

    private void init() {
        // Must run first: setupViewPager hands pagerAdapter to the pager, and the field would
        // still be null otherwise.
        initPagerAdapter();
        setupViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_home_toolbar_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The home button closes the screen through the toolbar, and every other item falls
            // through to the superclass.
            case android.R.id.home:
                searchToolbar.closeActivity();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        tabIndicator.setViewPager(viewPager);
        underlineIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underline_indicator);
        underlineIndicator.setViewPager(viewPager);
        underlineIndicator.setFades(false);
        // The tab strip forwards page changes to the underline indicator, so both follow the same
        // page. With fading turned off, the underline stays visible.
        tabIndicator.setOnPageChangeListener(underlineIndicator);
    }

    private void initPagerAdapter() {
        // Four labels in tab order, positions 0 through 3, handed to the adapter as its status
        // list.
        String[] status = {"全部","待付款","待使用","已使用"};
        pagerAdapter = new OrderFragmentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setStatus(status);
    }
}
