/*
 * Tests the video screen using the grid helpers shared from DestinationActivityTest. The list
 * shows three videos, and clicking one opens the web page screen with a fixed title and that
 * video's detail URL. Search either narrows the list to the one matching video or empties it.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zallavo.ServerTestBase;
import cn.zallavo.View.WebView.CommonWebViewActivity;
import cn.zallavo.client.R;

import static cn.zallavo.activity.DestinationActivityTest.loadedGrid;
import static cn.zallavo.activity.DestinationActivityTest.rowTitle;
import static cn.zallavo.activity.DestinationActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VideoActivityTest extends ServerTestBase {

    @Test
    public void listShowsVideosAndItemOpensItsPage() throws Exception {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        StaggeredGridView grid = loadedGrid(activity);
        assertEquals(3, rows(grid));
        assertEquals("龙门洞云海", rowTitle(grid, 1));

        // Position 2 is expected to open the detail page with id 2, the video read as row 1 above.
        grid.performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("观看视频", intent.getStringExtra("title"));
        assertEquals(domain() + "/api/video_detail/2.html", intent.getStringExtra("url"));
    }

    @Test
    public void searchListsMatchingVideosAndNoMatchEmptiesTheList() throws Exception {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        StaggeredGridView grid = loadedGrid(activity);
        EditText search = (EditText) activity.findViewById(R.id.et_search);
        // Each search sets the text and fires the send action on the field, as the keyboard's send
        // key would.
        search.setText("社火");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> rows(grid) == 1);
        assertEquals("社火巡演", rowTitle(grid, 0));

        // The second search replaces the first, so the list goes from one row down to none.
        search.setText("没有这个视频");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> rows(grid) == 0);
    }
}
