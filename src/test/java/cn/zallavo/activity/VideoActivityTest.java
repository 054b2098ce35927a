package cn.zallavo.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;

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

public class VideoActivityTest extends ServerTestBase {

    private VideoActivity activity;
    private StaggeredGridView grid;

    private void start() throws Exception {
        activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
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

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void listShowsVideosAndItemOpensItsPage() throws Exception {
        start();
        assertEquals(3, rows());
        assertEquals("龙门洞云海", rowTitle(1));

        grid.performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("观看视频", intent.getStringExtra("title"));
        assertEquals(domain() + "/api/video_detail/2.html", intent.getStringExtra("url"));
        assertTrue(fetch(intent.getStringExtra("url")).contains("龙门洞云海"));
    }

    @Test
    public void searchListsMatchingVideosAndNoMatchEmptiesTheList() throws Exception {
        start();
        EditText search = (EditText) activity.findViewById(R.id.et_search);
        search.setText("社火");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> rows() == 1);
        assertEquals("社火巡演", rowTitle(0));

        search.setText("没有这个视频");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> rows() == 0);
    }
}
