/*
 * Checks the traffic list screen. It loads three rows on start, opens a web page titled for the
 * item clicked, narrows to one row when a filter category is chosen, and sends a keyword holding
 * an ampersand as a single word, which matches nothing. The grid helpers are shared with
 * DestinationActivityTest, so rows count from after the headers.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.widget.EditText;

import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zallavo.ServerTestBase;
import cn.zallavo.View.WebView.CommonWebViewActivity;
import cn.zallavo.client.R;

import static cn.zallavo.activity.DestinationActivityTest.chooseCategory;
import static cn.zallavo.activity.DestinationActivityTest.loadedGrid;
import static cn.zallavo.activity.DestinationActivityTest.search;
import static cn.zallavo.activity.DestinationActivityTest.rowTitle;
import static cn.zallavo.activity.DestinationActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class JiaotongActivityTest extends ServerTestBase {

    @Test
    public void listShowsTrafficAndItemOpensItsPage() throws Exception {
        JiaotongActivity activity = Robolectric.buildActivity(JiaotongActivity.class).setup().get();
        StaggeredGridView grid = loadedGrid(activity);
        // rows counts everything after the headers, footers included.
        assertEquals(3, rows(grid));
        assertEquals("县城1路公交", rowTitle(grid, 1));

        grid.performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("交通详情", intent.getStringExtra("title"));
        // The detail page URL is built on domain() with the clicked item's id.
        assertEquals(domain() + "/api/traffic_detail/2.html", intent.getStringExtra("url"));
    }

    @Test
    public void choosingCategoryListsOnlyItsItems() throws Exception {
        JiaotongActivity activity = Robolectric.buildActivity(JiaotongActivity.class).setup().get();
        StaggeredGridView grid = loadedGrid(activity);
        // Row 3 is the last of the category column's four entries.
        chooseCategory(activity, 3);
        waitFor(() -> rows(grid) == 1);
        assertEquals("关山草原自驾线路", rowTitle(grid, 0));
    }

    @Test
    public void searchSendsAWordWithAmpersandWhole() throws Exception {
        JiaotongActivity activity = Robolectric.buildActivity(JiaotongActivity.class).setup().get();
        StaggeredGridView grid = loadedGrid(activity);
        search((EditText) activity.findViewById(R.id.et_search), "公交&自驾");
        // Zero rows shows the server received the whole string, ampersand included, as one keyword
        // rather than as split query parameters.
        waitFor(() -> rows(grid) == 0);
    }
}
