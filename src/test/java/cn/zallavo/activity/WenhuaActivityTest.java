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

public class WenhuaActivityTest extends ServerTestBase {

    private WenhuaActivity activity;
    private StaggeredGridView grid;

    private void start() throws Exception {
        activity = Robolectric.buildActivity(WenhuaActivity.class).setup().get();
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
    public void listShowsCultureAndItemOpensItsPage() throws Exception {
        start();
        assertEquals(4, rows());
        assertEquals("陇县剪纸", rowTitle(1));

        grid.performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("陇县剪纸", intent.getStringExtra("title"));
        assertEquals(domain() + "/api/culture_detail/2.html", intent.getStringExtra("url"));
        assertTrue(fetch(intent.getStringExtra("url")).contains("陇县剪纸题材丰富"));
    }

    @Test
    public void choosingCategoryListsOnlyItsItemsAndAllListsEverything() throws Exception {
        start();
        chooseCategory(2);
        waitFor(() -> rows() == 2);
        assertEquals("陇州社火", rowTitle(0));
        assertEquals("手工织布技艺", rowTitle(1));

        chooseCategory(0);
        waitFor(() -> rows() == 4);
    }
}
