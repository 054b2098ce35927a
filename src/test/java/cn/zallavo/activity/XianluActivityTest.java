/*
 * Tests the route list and the route detail screen. The list tests use the shared grid helpers
 * from DestinationActivityTest. The detail tests start XianluDetailActivity through startDetail()
 * with the second route's title and code, and wait until its name shows. click() presses a view
 * and returns the next started intent, which is checked against the web page screen for the
 * roadmap and description pages. A date picker test sets a date through the dialog, then checks
 * the shown text and the sign-up toast.
 */
package cn.zallavo.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zallavo.ServerTestBase;
import cn.zallavo.View.WebView.CommonWebViewActivity;
import cn.zallavo.client.R;

import static cn.zallavo.activity.DestinationActivityTest.chooseCategory;
import static cn.zallavo.activity.DestinationActivityTest.loadedGrid;
import static cn.zallavo.activity.DestinationActivityTest.search;
import static cn.zallavo.activity.DestinationActivityTest.rowTitle;
import static cn.zallavo.activity.DestinationActivityTest.rows;
import static cn.zallavo.activity.DestinationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class XianluActivityTest extends ServerTestBase {

    private static XianluDetailActivity startDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XianluDetailActivity.class)
                .putExtra("title", "关山草原亲子营").putExtra("code", "2");
        XianluDetailActivity detail = Robolectric.buildActivity(XianluDetailActivity.class, intent).setup().get();
        // The tests read the other detail fields only after the name field holds some text.
        waitFor(() -> text(detail, R.id.name).length() > 0);
        return detail;
    }

    private static Intent click(XianluDetailActivity detail, int id) {
        detail.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so consecutive clicks each see
        // their own intent, and it gives null if nothing was started.
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void listShowsRoutesAndItemOpensItsDetail() throws Exception {
        XianluActivity activity = Robolectric.buildActivity(XianluActivity.class).setup().get();
        StaggeredGridView grid = loadedGrid(activity);
        assertEquals(3, rows(grid));
        assertEquals("关山草原亲子营", rowTitle(grid, 1));

        // Position 2 is the route read as row 1 above, one ahead because grid positions run ahead
        // of row indexes.
        grid.performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(XianluDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("关山草原亲子营", intent.getStringExtra("title"));
        // The detail screen gets the route's code as a string extra, the same code startDetail
        // passes.
        assertEquals("2", intent.getStringExtra("code"));
    }

    @Test
    public void choosingCategoryListsOnlyItsItems() throws Exception {
        XianluActivity activity = Robolectric.buildActivity(XianluActivity.class).setup().get();
        StaggeredGridView grid = loadedGrid(activity);
        // Category 3 is expected to hold a single route.
        chooseCategory(activity, 3);
        waitFor(() -> rows(grid) == 1);
        assertEquals("古城摄影漫步", rowTitle(grid, 0));
    }

    @Test
    public void detailShowsRouteAndOpensRoadmapAndDescriptionPages() throws Exception {
        XianluDetailActivity detail = startDetail();
        assertEquals("关山草原亲子营", text(detail, R.id.name));
        assertEquals("￥260", text(detail, R.id.price));
        assertEquals("陇县关山林场", text(detail, R.id.address));

        Intent roadmap = click(detail, R.id.ll_line_route);
        assertEquals(CommonWebViewActivity.class.getName(), roadmap.getComponent().getClassName());
        assertEquals("旅游线路", roadmap.getStringExtra("title"));
        assertEquals(domain() + "/api/activity_roadmap/2.html", roadmap.getStringExtra("url"));

        Intent description = click(detail, R.id.ll_line_content);
        // The description page opens the same web page screen, so only its title and URL are
        // checked.
        assertEquals("线路详情", description.getStringExtra("title"));
        assertEquals(domain() + "/api/activity_description/2.html", description.getStringExtra("url"));
    }

    @Test
    public void detailDatePickerSetsTheDateAndSignUpAnswers() throws Exception {
        XianluDetailActivity detail = startDetail();
        detail.findViewById(R.id.ll_line_time).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 0 with day 15 should show as 2030/1/15 below.
        dialog.updateDate(2030, 0, 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work posted by the button click finish before the date
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2030/1/15", text(detail, R.id.tv_time));

        // The sign-up button is checked only by the toast it shows.
        detail.findViewById(R.id.btn_submit).performClick();
        assertEquals("报名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchSendsAWordWithAmpersandWhole() throws Exception {
        XianluActivity activity = Robolectric.buildActivity(XianluActivity.class).setup().get();
        StaggeredGridView grid = loadedGrid(activity);
        // Each side of the ampersand appears in a route title, yet the whole word must match no
        // route.
        search((EditText) activity.findViewById(R.id.et_search), "关山&摄影");
        waitFor(() -> rows(grid) == 0);
    }
}
