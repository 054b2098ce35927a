/*
 * Tests the hotel list screen. Each test calls start(), which builds a fresh activity and keeps it
 * and its staggered grid in fields for that test. One test checks that scrolling to the end
 * appends entries and that an item opens the spot detail screen. The other finds the ad slider
 * inside the grid's first child and checks that clicking a slide opens the web page screen with
 * that ad's title and page URL.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ab.view.sliding.AbSlidingPlayView;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zallavo.ServerTestBase;
import cn.zallavo.View.WebView.CommonWebViewActivity;
import cn.zallavo.client.R;

import static cn.zallavo.activity.DestinationActivityTest.rows;
import static cn.zallavo.activity.DestinationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class JiudianActivityTest extends ServerTestBase {

    private JiudianActivity activity;
    private StaggeredGridView grid;

    private void start() {
        activity = Robolectric.buildActivity(JiudianActivity.class).setup().get();
        grid = (StaggeredGridView) activity.findViewById(R.id.grid_view);
    }

    @Test
    public void gridAppendsEntriesAtItsEndAndItemOpensDetail() throws Exception {
        start();
        int shown = rows(grid);
        assertEquals("SAMPLE #3", text(grid.getAdapter().getView(3, null, grid), R.id.name));
        // With first visible at shown-5 and 6 visible, first plus visible is shown+1, equal to the
        // total passed, so the grid counts as scrolled to its end; one more page of 30 rows is
        // then expected.
        activity.onScroll(grid, shown - 5, 6, shown + 1);
        assertEquals(shown + 30, rows(grid));

        grid.performItemClick(null, 3, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(JingdianDetailActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void hotelAdSlideOpensItsPage() throws Exception {
        start();
        // The slider is the first child of the grid's first child view, and its own first child is
        // the ViewPager.
        AbSlidingPlayView slider = (AbSlidingPlayView) ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        ViewGroup pager = (ViewGroup) slider.getChildAt(0);
        waitFor(() -> pager.getChildCount() == 2);
        assertEquals(3, ((ViewPager) pager).getAdapter().getCount()); // the third ad has no picture
        // Child 1 is the second slide on screen; its ad gives the title and detail URL checked
        // below.
        pager.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("关山农家乐", intent.getStringExtra("title"));
        assertEquals(domain() + "/api/destination_detail/jd08.html", intent.getStringExtra("url"));
    }
}
