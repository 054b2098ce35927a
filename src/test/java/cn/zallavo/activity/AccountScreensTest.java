/*
 * Tests three account screens: the picture screen's category pages, the order tabs with paging,
 * refresh and the order detail, and the favourites list. For favourites it covers paging,
 * switching between rl_1 and rl_2 and search. The orders helper finds a tab fragment by its status
 * argument, and order reads an order from that tab's list adapter.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.zallavo.ServerTestBase;
import cn.zallavo.View.AccountOrder.Order;
import cn.zallavo.View.AccountOrder.OrderListFragment;
import cn.zallavo.client.R;

import static cn.zallavo.activity.DestinationActivityTest.text;
import static cn.zallavo.client.main.AccountSignupActivityTest.loggedIn;
import static cn.zallavo.client.main.AccountSignupActivityTest.post;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AccountScreensTest extends ServerTestBase {

    @Test
    public void picturesShowOnePagePerCategory() {
        ActivityController<AccountPictureActivity> controller = Robolectric.buildActivity(AccountPictureActivity.class).setup();
        AccountPictureActivity screen = controller.get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        // Six pages are expected, the last titled 娱乐, and the list found by id holds two items.
        // The same count after recreate shows the list comes back when the activity is rebuilt.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("娱乐", pager.getAdapter().getPageTitle(5).toString());
        assertEquals(2, ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount());
        // a rotation restores the pages' fragments from their saved state
        screen = controller.recreate().get();
        assertEquals(2, ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount());
    }

    private static OrderListFragment orders(AccountOrderActivity screen, String status) {
        // Each tab fragment carries its status in its arguments under PARAM_STATUS. The first
        // match is returned, and a status with no tab fails the test.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getString(OrderListFragment.PARAM_STATUS).equals(status)) {
                return (OrderListFragment) f;
            }
        }
        throw new AssertionError("no tab " + status);
    }

    private static Order order(OrderListFragment tab, int position) {
        return (Order) ((ListView) tab.getView().findViewById(R.id.mListView)).getAdapter().getItem(position);
    }

    @Test
    public void ordersByStateAndTheirDetail() {
        AccountOrderActivity screen = Robolectric.buildActivity(AccountOrderActivity.class).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        OrderListFragment all = orders(screen, "全部");
        ListView list = (ListView) all.getView().findViewById(R.id.mListView);
        // A page holds ten orders. The footer load appends the next ten, where index 10 is 手工织布11,
        // and the header refresh goes back to the first ten.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("未付款", order(all, 0).getStatus());
        assertEquals("已付款", order(all, 1).getStatus());
        all.onFooterLoad(null);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("手工织布11", order(all, 10).getTitle());
        all.onHeaderRefresh(null);
        assertEquals(10, list.getAdapter().getCount());

        // Moving to the second tab and idling lets the pager settle before that tab is looked up
        // by its status.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("待付款", order(orders(screen, "待付款"), 9).getStatus());

        // Item 2 of the 全部 list is the third order. The detail screen is built from the started
        // intent and must show that order's title, status, count and total.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        assertEquals("手工织布3", text(detail, R.id.order_title));
        assertEquals("未付款", text(detail, R.id.status));
        assertEquals("x3", text(detail, R.id.countX));
        assertEquals("¥90.0", text(detail, R.id.price_total));
    }

    @Test
    public void favouritesListThePagesOfTheCommentedPlaces() throws Exception {
        loggedIn("pass1");
        // Commenting on jd01 to jd06 gives six commented places. The first load fills five rows
        // and the next load adds the sixth.
        for (int i = 1; i <= 6; i++) {
            post("/api/destination_to_review", "code=jd0" + i + "&rate=5&content=good");
        }
        AccountFavoriteActivity screen = Robolectric.buildActivity(AccountFavoriteActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.mListView);
        waitFor(() -> list.getAdapter().getCount() == 5);
        // The observer counts data changes, so each wait below is for one more load rather than
        // for a row count that may already hold.
        AtomicInteger loads = new AtomicInteger();
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loads.incrementAndGet();
            }
        });
        screen.onFooterLoad(null);
        waitFor(() -> loads.get() == 1);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("景福山", ((java.util.Map<?, ?>) list.getAdapter().getItem(5)).get("title"));
        // A second footer load past the end still notifies once but adds nothing, leaving six
        // rows.
        screen.onFooterLoad(null);
        waitFor(() -> loads.get() == 2);
        assertEquals(6, list.getAdapter().getCount());

        // rl_2 leads to an empty list, and rl_1 leads back to the first five rows; each switch
        // counts as one load.
        screen.findViewById(R.id.rl_2).performClick();
        waitFor(() -> loads.get() == 3);
        assertEquals(0, list.getAdapter().getCount());

        screen.findViewById(R.id.rl_1).performClick();
        waitFor(() -> loads.get() == 4);
        assertEquals(5, list.getAdapter().getCount());
        EditText search = (EditText) screen.findViewById(R.id.et_search);
        // A keyword containing & that matches no place, sent with the IME send action, must still
        // notify once and leave the list empty.
        search.setText("关山&草原");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> loads.get() == 5);
        assertEquals(0, list.getAdapter().getCount());
    }
}
