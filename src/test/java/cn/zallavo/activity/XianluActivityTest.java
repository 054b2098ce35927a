package cn.zallavo.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zallavo.ServerTestBase;
import cn.zallavo.View.WebView.CommonWebViewActivity;
import cn.zallavo.client.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class XianluActivityTest extends ServerTestBase {

    private XianluActivity activity;
    private StaggeredGridView grid;

    private void start() throws Exception {
        activity = Robolectric.buildActivity(XianluActivity.class).setup().get();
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

    private XianluDetailActivity startDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XianluDetailActivity.class)
                .putExtra("title", "关山草原亲子营").putExtra("code", "2");
        XianluDetailActivity detail = Robolectric.buildActivity(XianluDetailActivity.class, intent).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.name);
        waitFor(() -> name.getText().length() > 0);
        return detail;
    }

    private Intent click(XianluDetailActivity detail, int id) {
        detail.findViewById(id).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void listShowsRoutesAndItemOpensItsDetail() throws Exception {
        start();
        assertEquals(3, rows());
        assertEquals("关山草原亲子营", rowTitle(1));

        grid.performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(XianluDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("关山草原亲子营", intent.getStringExtra("title"));
        assertEquals("2", intent.getStringExtra("code"));
    }

    @Test
    public void choosingCategoryListsOnlyItsItems() throws Exception {
        start();
        chooseCategory(3);
        waitFor(() -> rows() == 1);
        assertEquals("古城摄影漫步", rowTitle(0));
    }

    @Test
    public void detailShowsRouteAndOpensRoadmapAndDescriptionPages() throws Exception {
        XianluDetailActivity detail = startDetail();
        assertEquals("关山草原亲子营", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertEquals("￥260", ((TextView) detail.findViewById(R.id.price)).getText().toString());
        assertEquals("陇县关山林场", ((TextView) detail.findViewById(R.id.address)).getText().toString());

        Intent roadmap = click(detail, R.id.ll_line_route);
        assertEquals(CommonWebViewActivity.class.getName(), roadmap.getComponent().getClassName());
        assertEquals("旅游线路", roadmap.getStringExtra("title"));
        assertEquals(domain() + "/api/activity_roadmap/2.html", roadmap.getStringExtra("url"));
        assertTrue(fetch(roadmap.getStringExtra("url")).contains("第一天：县城—关山草原—扎营"));

        Intent description = click(detail, R.id.ll_line_content);
        assertEquals("线路详情", description.getStringExtra("title"));
        assertEquals(domain() + "/api/activity_description/2.html", description.getStringExtra("url"));
        assertTrue(fetch(description.getStringExtra("url")).contains("两天一夜"));
    }

    @Test
    public void detailDatePickerSetsTheDateAndSignUpAnswers() throws Exception {
        XianluDetailActivity detail = startDetail();
        detail.findViewById(R.id.ll_line_time).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2030, 0, 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2030/1/15", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());

        detail.findViewById(R.id.btn_submit).performClick();
        assertEquals("报名", ShadowToast.getTextOfLatestToast());
    }
}
