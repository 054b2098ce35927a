/*
 * Tests the news screen, a ListView whose header view is the ad slider. start() builds the
 * activity and waits until at least one news row shows. rows() counts news rows without the
 * header. rowTitle takes a news row index, while clickRow takes a raw list position that still
 * includes the header. The tests cover the first page, an ad slide, loading the next page from the
 * footer, and search. Each checks that the web page screen opens with the expected title and URL.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.sliding.AbSlidingPlayView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zallavo.ServerTestBase;
import cn.zallavo.View.WebView.CommonWebViewActivity;
import cn.zallavo.client.R;

import static cn.zallavo.activity.DestinationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewsActivityTest extends ServerTestBase {

    private NewsActivity activity;
    private ListView list;

    private void start() throws Exception {
        activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.mListView);
        waitFor(() -> rows() > 0);
    }

    /** News rows on screen (the slider is the list's header). */
    private int rows() {
        // Because the header is subtracted, rows() reaches zero when only the slider is left,
        // which the search test waits for.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private String rowTitle(int row) {
        // row + 1 skips the header at adapter position 0, so rowTitle(0) reads the first news
        // item.
        ViewGroup view = (ViewGroup) list.getAdapter().getView(row + 1, null, list);
        return text(view, R.id.itemsTitle);
    }

    private Intent clickRow(int position) {
        // The position here still counts the header, so clickRow(2) opens the second news item and
        // clickRow(6) the sixth.
        list.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertOpensPage(Intent intent, String title, String url) {
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("url"));
    }

    @Test
    public void listShowsFirstPageAndItemOpensItsDetailPage() throws Exception {
        start();
        assertEquals(5, rows());
        assertEquals("陇县旅游节开幕", rowTitle(0));

        assertOpensPage(clickRow(2), "关山草原夏季开放", domain() + "/api/news_detail/2.html");
    }

    @Test
    public void adSlideOpensItsPage() throws Exception {
        start();
        // The header slider is laid out as the list's first child.
        AbSlidingPlayView slider = (AbSlidingPlayView) list.getChildAt(0);
        ViewGroup pager = (ViewGroup) slider.getChildAt(0);
        waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        assertOpensPage(shadowOf(activity).getNextStartedActivity(), "旅游节开幕", domain() + "/api/news_detail/1.html");
    }

    @Test
    public void loadMoreAppendsNextPageWhoseItemsOpenTheirPages() throws Exception {
        start();
        activity.onFooterLoad((AbPullToRefreshView) activity.findViewById(R.id.mPullRefreshView));
        // The first page shows five rows, so six means the next page added one item.
        waitFor(() -> rows() == 6);
        assertEquals("陇州社火入选展演名单", rowTitle(5));

        // Position 6 is row 5 plus the header, which is the item just appended.
        assertOpensPage(clickRow(6), "陇州社火入选展演名单", domain() + "/api/news_detail/6.html");
    }

    @Test
    public void searchListsMatchingNewsAndNoMatchEmptiesTheList() throws Exception {
        start();
        EditText search = (EditText) activity.findViewById(R.id.et_search);
        // A word containing an ampersand is expected to match nothing, leaving only the header.
        search.setText("旅游&关山");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> rows() == 0);

        search.setText("关山");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> rows() == 1);
        assertEquals("关山草原夏季开放", rowTitle(0));

        search.setText("没有这条新闻");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> rows() == 0);
        // The ListView's own count is checked as well as the adapter-based rows(), so the list
        // itself must reflect the empty result.
        assertEquals("the list was told of the empty answer", list.getHeaderViewsCount(), list.getCount());
    }
}
