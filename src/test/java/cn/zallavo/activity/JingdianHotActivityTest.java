/*
 * Checks the hot-spots screen, started without extras. It shows five titles on the first page, one
 * more on the next footer load and none after that. A header refresh against a path the server
 * lacks must empty the grid. Pointing back at the server and refreshing again restores the first
 * page before a click opens a detail.
 */
package cn.zallavo.activity;

import android.content.Intent;

import com.ab.view.pullview.AbPullToRefreshView;
import com.etsy.android.grid.StaggeredGridView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;

import static cn.zallavo.activity.DestinationActivityTest.titles;
import static cn.zallavo.activity.DestinationActivityTest.waitLoaded;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class JingdianHotActivityTest extends ServerTestBase {

    @Test
    public void listsHottestSpotsPagesOnAndOpensDetail() throws Exception {
        // the map's hot button starts it without extras
        JingdianHotActivity activity = Robolectric.buildActivity(JingdianHotActivity.class).setup().get();
        StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.grid_view);
        waitFor(() -> titles(grid).size() == 5);
        assertEquals(Arrays.asList("龙门洞", "关山草原", "陇州古城", "八渡森林公园", "药王洞"), titles(grid));

        AbPullToRefreshView pull = (AbPullToRefreshView) activity.findViewById(R.id.mPullRefreshView);
        activity.onFooterLoad(pull);
        waitFor(() -> titles(grid).size() == 6);
        assertEquals("景福山", titles(grid).get(5));
        activity.onFooterLoad(pull);
        waitLoaded();
        // The second footer load adds nothing, so the count stays at six.
        assertEquals(6, titles(grid).size());

        // a failed pull-down refresh empties the list, and the grid must be told
        pointAppAt(domain() + "/gone");
        activity.onHeaderRefresh(pull);
        waitLoaded();
        // Only the header views remain, which the grid reports only once its adapter has been
        // notified of the emptied list.
        assertEquals(grid.getHeaderViewsCount(), grid.getCount());
        // Without restoring the address, every later request in this test would fail as well.
        pointAppAtServer();
        activity.onHeaderRefresh(pull);
        waitFor(() -> titles(grid).size() == 5);

        grid.performItemClick(null, 3, 3);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(JingdianDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("jd03", detail.getStringExtra("code"));
        assertEquals("景点详情", detail.getStringExtra("title"));
    }
}
