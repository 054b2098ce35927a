/*
 * Tests the destination list screen and supplies helpers the other screen tests import. The
 * helpers read a TextView's text, list grid titles through the adapter, count rows, open the
 * filter menu and send a search. The screen is reached as a user would reach it, from a home grid
 * cell or the home search box, so the intent it gets is the one MainActivity builds. Tests cover
 * paging to the end, passing the product type on, keyword search from home and from the toolbar,
 * and ad slides and grid items opening their screens.
 */
package cn.zallavo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.etsy.android.grid.StaggeredGridView;
import com.jayfang.dropdownmenu.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.zallavo.ServerTestBase;
import cn.zallavo.View.WebView.CommonWebViewActivity;
import cn.zallavo.client.R;
import cn.zallavo.client.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DestinationActivityTest extends ServerTestBase {

    /**
     * The cast requires the id to name a TextView, or a subclass of it, inside that tree; a
     * missing id gives null and the call throws.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searching from the decor view finds ids anywhere in the window, the toolbar included.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The titles the grid shows, bound through its adapter (headers left out). */
    static List<String> titles(StaggeredGridView grid) {
        List<String> result = new ArrayList<String>();
        ListAdapter adapter = grid.getAdapter();
        // The bound leaves out footer views as well; with one header, five items and no footer,
        // the loop reads positions 1 to 5.
        for (int i = grid.getHeaderViewsCount(); i < adapter.getCount() - grid.getFooterViewsCount(); i++) {
            // getView with a null convertView inflates a fresh row each time, so the titles are
            // what the adapter binds, not what is laid out on screen.
            result.add(text(adapter.getView(i, null, grid), R.id.name));
        }
        return result;
    }

    static int rows(StaggeredGridView grid) {
        // Unlike titles, this count includes footer views.
        return grid.getAdapter().getCount() - grid.getHeaderViewsCount();
    }

    static String rowTitle(StaggeredGridView grid, int row) {
        // row is zero-based after the headers: row 0 maps to adapter position
        // getHeaderViewsCount(). Unlike titles, it reads the title id, not name.
        return text(grid.getAdapter().getView(row + grid.getHeaderViewsCount(), null, grid), R.id.title);
    }

    /** The screen's grid, once its first page is in. */
    static StaggeredGridView loadedGrid(Activity activity) throws Exception {
        StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.grid_view);
        waitFor(() -> rows(grid) > 0);
        return grid;
    }

    /** Opens the filter menu's category column and picks a row once the server's categories are in. */
    static void chooseCategory(Activity activity, int row) throws Exception {
        DropDownMenu menu = (DropDownMenu) activity.findViewById(R.id.filtermenu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        ListView choices = (ListView) menu.getChildAt(1);
        // The list must hold its four rows from the server before a click can choose one.
        waitFor(() -> choices.getAdapter() != null && choices.getAdapter().getCount() == 4);
        // performItemClick with a null view still runs the item click listener with that position
        // and id.
        choices.performItemClick(null, row, row);
    }

    /** Waits until the progress dialog of the last request is gone. */
    static void waitLoaded() throws InterruptedException {
        // getLatestDialog returns the dialog shown last, so this fits only when the request under
        // test opened the newest progress dialog.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static DestinationActivity start(Intent intent) {
        return Robolectric.buildActivity(DestinationActivity.class, intent).setup().get();
    }

    /** Clicks home grid cell {@code position} and starts the screen it asks for. */
    private static DestinationActivity fromHomeCell(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView home = (GridView) main.findViewById(R.id.gridview);
        // The inflated cell carries its own click listener, so performClick fires it, and
        // MainActivity's started intent is recorded.
        home.getAdapter().getView(position, null, home).performClick();
        return start(shadowOf(main).getNextStartedActivity());
    }

    static void search(EditText edit, String keyword) {
        edit.setText(keyword);
        // Only the editor action starts the search; setText alone sends nothing.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void homeCellListsItsTypeAndPagesToTheEnd() throws Exception {
        DestinationActivity activity = fromHomeCell(0);
        StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.grid_view);
        waitFor(() -> titles(grid).size() == 5);
        assertEquals(Arrays.asList("龙门洞", "关山草原", "陇州古城", "八渡森林公园", "药王洞"), titles(grid));

        AbPullToRefreshView pull = (AbPullToRefreshView) activity.findViewById(R.id.mPullRefreshView);
        activity.onFooterLoad(pull);
        waitFor(() -> titles(grid).size() == 6);
        assertEquals("景福山", titles(grid).get(5));
        // The second footer load finds no more spots, so the count stays at six.
        activity.onFooterLoad(pull);
        waitLoaded();
        assertEquals(6, titles(grid).size());

        // the server's default type is 1: only another cell shows the type is passed on
        StaggeredGridView hotels = (StaggeredGridView) fromHomeCell(2).findViewById(R.id.grid_view);
        waitFor(() -> titles(hotels).size() == 3);
        assertEquals(Arrays.asList("陇州宾馆", "关山农家乐", "千河假日酒店"), titles(hotels));
    }

    @Test
    public void homeSearchKeywordAndToolbarSearch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The spaces around the keyword are trimmed before the extra is set, as the assertion
        // below shows.
        search((EditText) main.findViewById(R.id.et_search), " 关山 ");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DestinationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("关山", intent.getStringExtra("keyWord"));

        DestinationActivity activity = start(intent);
        StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.grid_view);
        waitFor(() -> titles(grid).equals(Collections.singletonList("关山草原")));

        EditText toolbarSearch = (EditText) activity.findViewById(R.id.et_search);
        // The toolbar box is prefilled with the keyword from the intent.
        assertEquals("关山", toolbarSearch.getText().toString());
        search(toolbarSearch, "古城&草原"); // the whole text is the keyword: nothing holds it
        waitFor(() -> titles(grid).isEmpty());
        search(toolbarSearch, "古城");
        waitFor(() -> titles(grid).equals(Collections.singletonList("陇州古城")));
        search(toolbarSearch, "没有这个地方");
        waitFor(() -> titles(grid).isEmpty());
    }

    @Test
    public void adSlidesAndItemOpenTheirScreens() throws Exception {
        DestinationActivity activity = fromHomeCell(0);
        StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.grid_view);
        // The grid's header view at position 0 wraps the ad slider, whose first child holds the
        // pages.
        ViewGroup slider = (ViewGroup) ((ViewGroup) grid.getAdapter().getView(0, null, grid)).getChildAt(0);
        ViewGroup pages = (ViewGroup) slider.getChildAt(0);
        // The slides come from the server; two pages are in once it has answered.
        waitFor(() -> pages.getChildCount() == 2);
        // The test does not rely on the order of the slides, so the page is found by its text.
        for (int i = 0; i < 2; i++) {
            if (text(pages.getChildAt(i), R.id.mPlayText).equals("关山草原避暑")) {
                pages.getChildAt(i).performClick();
            }
        }
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("关山草原避暑", web.getStringExtra("title"));
        assertEquals(domain() + "/api/destination_detail/jd02.html", web.getStringExtra("url"));

        waitFor(() -> titles(grid).size() == 5);
        // With the ad header at position 0, position 2 is the second spot, 关山草原.
        grid.performItemClick(null, 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(JingdianDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("jd02", detail.getStringExtra("code"));
        assertEquals("关山草原", detail.getStringExtra("title"));
    }
}
