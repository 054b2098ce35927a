package cn.zallavo.activity;

import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.etsy.android.grid.StaggeredGridView;
import com.jayfang.dropdownmenu.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;

import static org.junit.Assert.assertEquals;

public class DropDownFilterTest extends ServerTestBase {

    @Test
    public void choosingCategoryReloadsListWithThatCategory() throws Exception {
        WenhuaActivity activity = Robolectric.buildActivity(WenhuaActivity.class).setup().get();
        StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.grid_view);
        DropDownMenu menu = (DropDownMenu) activity.findViewById(R.id.filtermenu);
        waitFor(() -> titles(grid).contains("陇县剪纸"));

        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        final ListView choices = (ListView) menu.getChildAt(1);
        waitFor(() -> choices.getAdapter() != null && choices.getAdapter().getCount() == 4);
        assertEquals("非遗", choices.getAdapter().getItem(2));
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);

        waitFor(() -> !titles(grid).contains("陇县剪纸"));
        assertEquals(Arrays.asList("陇州社火", "手工织布技艺"), titles(grid));
    }

    /** Titles of the grid's item rows, below its filter header. */
    @SuppressWarnings("unchecked")
    private static List<String> titles(StaggeredGridView grid) {
        List<String> titles = new ArrayList<String>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = grid.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
            titles.add((String) ((Map<String, Object>) adapter.getItem(i)).get("itemsTitle"));
        }
        return titles;
    }
}
