package cn.zallavo.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.jayfang.dropdownmenu.DropDownMenu;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zallavo.ServerTestBase;
import cn.zallavo.View.WebView.CommonWebViewActivity;
import cn.zallavo.client.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JiaotongActivityTest extends ServerTestBase {

    private JiaotongActivity activity;
    private StaggeredGridView grid;

    private void start() throws Exception {
        activity = Robolectric.buildActivity(JiaotongActivity.class).setup().get();
        grid = (StaggeredGridView) activity.findViewById(R.id.grid_view);
        waitFor(() -> rows() > 0);
    }

    private int rows() {
        return grid.getAdapter().getCount() - grid.getHeaderViewsCount();
    }

    private String rowTitle(int row) {
        View view = grid.getAdapter().getView(row + grid.getHeaderViewsCount(), null, grid);
        return ((TextView) view.findViewById(R.id.title)).getText().toString();
    }

    /** Opens the category column of the filter menu and picks a row once the server's categories are in. */
    private void chooseCategory(int row) throws Exception {
        DropDownMenu menu = (DropDownMenu) activity.findViewById(R.id.filtermenu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        ListView choices = (ListView) menu.getChildAt(1);
        waitFor(() -> choices.getAdapter() != null && choices.getAdapter().getCount() == 4);
        choices.performItemClick(null, row, row);
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void listShowsTrafficAndItemOpensItsPage() throws Exception {
        start();
        assertEquals(3, rows());
        assertEquals("县城1路公交", rowTitle(1));

        grid.performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("交通详情", intent.getStringExtra("title"));
        assertEquals(domain() + "/api/traffic_detail/2.html", intent.getStringExtra("url"));
        assertTrue(fetch(intent.getStringExtra("url")).contains("首班6:30"));
    }

    @Test
    public void choosingCategoryListsOnlyItsItems() throws Exception {
        start();
        chooseCategory(3);
        waitFor(() -> rows() == 1);
        assertEquals("关山草原自驾线路", rowTitle(0));
    }
}
