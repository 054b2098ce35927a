/*
 * Checks the main screen's navigation and its start-up login. Grid cells and tabs are clicked one
 * by one, and the intent each one queues is compared with the expected screen and extra. A user
 * row written to the local table before the activity starts must become the App's login user.
 */
package cn.zallavo.client.main;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.zallavo.App.App;
import cn.zallavo.ServerTestBase;
import cn.zallavo.View.AdvancedPagerSlidingTabStrip.AdvanceTab;
import cn.zallavo.activity.AccountActivity;
import cn.zallavo.activity.BohaoActivity;
import cn.zallavo.activity.DestinationActivity;
import cn.zallavo.activity.JiaotongActivity;
import cn.zallavo.activity.NewsActivity;
import cn.zallavo.activity.QuanyuActivity;
import cn.zallavo.activity.VideoActivity;
import cn.zallavo.activity.WenhuaActivity;
import cn.zallavo.activity.XianluActivity;
import cn.zallavo.client.R;
import cn.zallavo.dao.UserInsideDao;
import cn.zallavo.model.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerTestBase {

    @Test
    public void startShowsTabsAndGridWhoseCellsOpenTheirScreens() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdvanceTab tabs = (AdvanceTab) activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getChildCount());
        // The fourth tab is a LinearLayout whose second child is the label "我" ("me").
        assertEquals("我", ((TextView) ((LinearLayout) tabs.getChildAt(3)).getChildAt(1)).getText().toString());
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(10, grid.getAdapter().getCount());

        // Both arrays are indexed by grid position, so their order must match the adapter's cells.
        Class<?>[] screens = {DestinationActivity.class, DestinationActivity.class, DestinationActivity.class,
                JiaotongActivity.class, DestinationActivity.class, DestinationActivity.class, WenhuaActivity.class,
                VideoActivity.class, XianluActivity.class, BohaoActivity.class};
        // -1 is the default given to getIntExtra, so it passes when the cell's intent has no
        // productType extra or carries -1. The Destination cells at positions 0–2 and 4–5 carry 1,
        // 2, 3, 5 and 6.
        int[] productTypes = {1, 2, 3, -1, 5, 6, -1, -1, -1, -1};
        for (int i = 0; i < screens.length; i++) {
            // getView with a null convertView builds a fresh cell view, and clicking it starts
            // that cell's screen.
            grid.getAdapter().getView(i, null, grid).performClick();
            // getNextStartedActivity removes the intent from the queue, so each loop pass sees
            // only the intent from its own click.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals("cell " + i, screens[i].getName(), next.getComponent().getClassName());
            assertEquals("cell " + i, productTypes[i], next.getIntExtra("productType", -1));
        }
    }

    @Test
    public void tabsOpenTheirScreens() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdvanceTab tabs = (AdvanceTab) activity.findViewById(R.id.tabs);
        // The first tab starts nothing; screens[0] is null only so that tab indexes line up with
        // the array.
        tabs.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Class<?>[] screens = {null, QuanyuActivity.class, NewsActivity.class, AccountActivity.class};
        for (int i = 1; i < 4; i++) {
            tabs.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void startLogsInTheSavedUser() throws Exception {
        User saved = new User();
        saved.setUserName("13800000000");
        saved.setPassword("123456");
        UserInsideDao dao = new UserInsideDao(RuntimeEnvironment.getApplication());
        // The row is written with no transaction, and the database is closed before MainActivity
        // is built, so the activity can read it at start.
        dao.startWritableDatabase(false);
        dao.insert(saved);
        dao.closeDatabase();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App app = (App) activity.getApplication();
        // The login completes after setup returns, so the test waits for the login user to appear.
        waitFor(() -> app.getLoginUser() != null);
        assertEquals("13800000000", app.getLoginUser().getUserName());
    }
}
