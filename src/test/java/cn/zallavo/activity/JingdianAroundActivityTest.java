/*
 * Checks the nearby-spots screen, started without extras. It lists spots of every type nearest
 * first, five per page, and a footer load adds the next page. Choosing type row 2 restarts the
 * list with only food places, and clicking a spot opens its detail. The filter menu lives in the
 * grid's header view, which is why a click at position 0 opens nothing.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.etsy.android.grid.StaggeredGridView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;

import static cn.zallavo.activity.DestinationActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class JingdianAroundActivityTest extends ServerTestBase {

    @Test
    public void listsNearestSpotsFiltersByTypeAndOpensDetail() throws Exception {
        // the detail screen's around button starts it without extras
        JingdianAroundActivity activity = Robolectric.buildActivity(JingdianAroundActivity.class).setup().get();
        StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.grid_view);
        waitFor(() -> titles(grid).size() == 5);
        // the type column starts at 全部类型: every type, nearest first
        assertEquals(Arrays.asList("陇州商厦", "陇州古城", "陇州社火剧场", "陇县特产店", "火烧馍铺"), titles(grid));
        activity.onFooterLoad((AbPullToRefreshView) activity.findViewById(R.id.mPullRefreshView));
        // A footer load appends the next five, bringing the total to ten.
        waitFor(() -> titles(grid).size() == 10);
        assertEquals("陇县臊子面馆", titles(grid).get(5));

        // the type column's row 2 is 美食: the list restarts with the food places, nearest first
        View menu = grid.getAdapter().getView(0, null, grid).findViewById(R.id.filtermenu);
        ((ViewGroup) ((ViewGroup) menu).getChildAt(0)).getChildAt(0).performClick();
        ((ListView) ((ViewGroup) menu).getChildAt(1)).performItemClick(null, 2, 2);
        // Choosing a type replaces the list rather than adding to it, so the count drops to three.
        waitFor(() -> titles(grid).size() == 3);
        assertEquals(Arrays.asList("火烧馍铺", "陇县臊子面馆", "关山羊肉馆"), titles(grid));

        grid.performItemClick(null, 0, 0); // the filter header opens nothing
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Position 1 is the first row below the header.
        grid.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(JingdianDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ms02", detail.getStringExtra("code"));
        assertEquals("景点详情", detail.getStringExtra("title"));
    }
}
