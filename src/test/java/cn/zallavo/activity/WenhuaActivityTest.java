/*
 * Tests the culture screen using the grid, category and search helpers from
 * DestinationActivityTest. The list shows four entries, and an item opens the web page screen with
 * its own title and culture detail URL. Choosing category 2 narrows the list to two entries, and
 * category 0 brings back all four. A search word containing an ampersand is expected to match
 * nothing.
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

public class WenhuaActivityTest extends ServerTestBase {

    @Test
    public void listShowsCultureAndItemOpensItsPage() throws Exception {
        WenhuaActivity activity = Robolectric.buildActivity(WenhuaActivity.class).setup().get();
        StaggeredGridView grid = loadedGrid(activity);
        assertEquals(4, rows(grid));
        assertEquals("陇县剪纸", rowTitle(grid, 1));

        // Position 2 opens the entry read as row 1, so grid positions run one ahead of row
        // indexes.
        grid.performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("陇县剪纸", intent.getStringExtra("title"));
        assertEquals(domain() + "/api/culture_detail/2.html", intent.getStringExtra("url"));
    }

    @Test
    public void choosingCategoryListsOnlyItsItemsAndAllListsEverything() throws Exception {
        WenhuaActivity activity = Robolectric.buildActivity(WenhuaActivity.class).setup().get();
        StaggeredGridView grid = loadedGrid(activity);
        // Category indexes follow the chooser's order; index 2 is expected to hold exactly two
        // entries.
        chooseCategory(activity, 2);
        waitFor(() -> rows(grid) == 2);
        assertEquals("陇州社火", rowTitle(grid, 0));
        assertEquals("手工织布技艺", rowTitle(grid, 1));

        // Index 0 is the choice that lists every entry, so the count returns to the full four.
        chooseCategory(activity, 0);
        waitFor(() -> rows(grid) == 4);
    }

    @Test
    public void searchSendsAWordWithAmpersandWhole() throws Exception {
        WenhuaActivity activity = Robolectric.buildActivity(WenhuaActivity.class).setup().get();
        StaggeredGridView grid = loadedGrid(activity);
        // Each side of the ampersand appears in a title listed above, yet the whole word must
        // match no entry.
        search((EditText) activity.findViewById(R.id.et_search), "剪纸&社火");
        waitFor(() -> rows(grid) == 0);
    }
}
