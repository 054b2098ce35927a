/*
 * Tests the phone number list. Rows show only the number layouts they use, and tapping a number
 * asks for confirmation before a call intent starts. A search lists only matching entries and
 * redraws reused rows correctly, and loading more appends the next page. row asks the adapter for
 * a view with the header count added, so row 0 is the first data row.
 */
package cn.zallavo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ab.view.pullview.AbPullToRefreshView;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;

import static cn.zallavo.activity.DestinationActivityTest.loadedGrid;
import static cn.zallavo.activity.DestinationActivityTest.rows;
import static cn.zallavo.activity.DestinationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BohaoActivityTest extends ServerTestBase {

    private BohaoActivity activity;
    private StaggeredGridView grid;

    /**
     * Every test calls start first, since the other helpers read the activity and grid fields it
     * sets.
     */
    private void start() throws Exception {
        activity = Robolectric.buildActivity(BohaoActivity.class).setup().get();
        grid = loadedGrid(activity);
    }

    private String name(int row) {
        return text(row(row), R.id.name);
    }

    private View row(int row) {
        // The grid's header views come before the data in its adapter, so the row index is shifted
        // by their count.
        return grid.getAdapter().getView(row + grid.getHeaderViewsCount(), null, grid);
    }

    /** Taps a number and answers the confirm dialog with the given button. */
    private Intent dial(View phoneLayout, int button) {
        // Idling after the tap lets the confirm dialog show. Idling after the button click lets
        // any call start, and the next started activity is null when the call was declined.
        phoneLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("拨打\"陇县医院\"电话？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listShowsNumbersAndConfirmedTapCallsTheNumber() throws Exception {
        start();
        assertEquals(5, rows(grid));
        View complaints = row(1);
        assertEquals("旅游投诉", text(complaints, R.id.name));
        assertEquals(View.VISIBLE, complaints.findViewById(R.id.phone_1_layout).getVisibility());
        assertEquals(View.GONE, complaints.findViewById(R.id.phone_2_layout).getVisibility());

        View hospital = row(3);
        assertEquals("0917-4561122", text(hospital, R.id.phone_3));
        // The negative button must start nothing, while the positive one starts ACTION_CALL with
        // tel: followed by the shown number.
        assertNull(dial(hospital.findViewById(R.id.phone_3_layout), DialogInterface.BUTTON_NEGATIVE));
        Intent call = dial(hospital.findViewById(R.id.phone_3_layout), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0917-4561122"), call.getData());
    }

    private void search(String keyword) throws Exception {
        EditText search = (EditText) activity.findViewById(R.id.et_search);
        search.setText(keyword);
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The wait ends when the grid is empty or the first row's name equals the keyword, so
        // searches here use exact names.
        waitFor(() -> rows(grid) == 0 || name(0).equals(keyword));
    }

    @Test
    public void searchListsOnlyTheMatchesAndTheirOwnNumbers() throws Exception {
        start();
        search("陇县医院");
        // A row view is kept from the 陇县医院 result and later passed back as the convert view for
        // the 景区救援 row. This checks that a reused row hides the number layouts that 景区救援 does not
        // have.
        View reused = row(0);
        search("景区救援");
        assertEquals(1, rows(grid));
        reused = grid.getAdapter().getView(grid.getHeaderViewsCount(), reused, grid);
        assertEquals("0917-4560110", text(reused, R.id.phone_1));
        assertEquals(View.GONE, reused.findViewById(R.id.phone_2_layout).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.phone_3_layout_line).getVisibility());

        search("火警");
        // The adapter's count must equal the grid's count, which shows the grid was told of the
        // empty result instead of keeping old rows.
        assertEquals("the grid was told of the empty answer", grid.getAdapter().getCount(), grid.getCount());
    }

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        start();
        // One footer load grows the first five rows to six. The first and sixth names show the new
        // page was appended after the existing rows.
        activity.onFooterLoad((AbPullToRefreshView) activity.findViewById(R.id.mPullRefreshView));
        waitFor(() -> rows(grid) == 6);
        assertEquals("旅游咨询", name(0));
        assertEquals("出租车调度", name(5));
    }
}
