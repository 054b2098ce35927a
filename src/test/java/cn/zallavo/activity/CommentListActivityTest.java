/*
 * Drives the comment list of one spot through paging, the write-comment button and pull-down
 * refresh. A logged-in user posts six comments; the list then loads five per page, newest first. A
 * footer load adds the sixth, and a further load adds nothing. After two more low ratings a header
 * refresh recomputes the count and average stars. Finally the app is pointed at an unreachable
 * address, and a failed refresh leaves the first page in place.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;

import static cn.zallavo.activity.DestinationActivityTest.text;
import static cn.zallavo.client.main.AccountSignupActivityTest.loggedIn;
import static cn.zallavo.client.main.AccountSignupActivityTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentListActivityTest extends ServerTestBase {

    @Test
    public void listsCommentsPageByPageAndOpensCommentScreen() throws Exception {
        // Posting reviews needs a logged-in account.
        loggedIn("1234");
        for (int i = 1; i <= 6; i++) {
            // Even i gets rate 5 and odd i gets 3, so the six comments average (3×5 + 3×3) / 6 =
            // 4, which star_average shows as 4分.
            post("/api/destination_to_review", "code=yl03&rate=" + (i % 2 == 0 ? 5 : 3) + "&content=第" + i + "条");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
                .putExtra("title", "关山马场").putExtra("code", "yl03");
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The first page holds five rows; the sixth comment waits for a footer load.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("共6条评论", text(activity, R.id.comment_sum));
        assertEquals("4分", text(activity, R.id.star_average));
        // Row 0 holds the last comment posted, so the list runs newest first.
        assertEquals("第6条", text(list.getAdapter().getView(0, null, list), R.id.content_view));

        AbPullToRefreshView pull = (AbPullToRefreshView) activity.findViewById(R.id.mPullRefreshView);
        activity.onFooterLoad(pull);
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals("第1条", text(list.getAdapter().getView(5, null, list), R.id.content_view));
        activity.onFooterLoad(pull);
        // The second footer load finds no more rows, so the count cannot be waited on and the
        // dialog is waited on instead.
        DestinationActivityTest.waitLoaded();
        assertEquals(6, list.getAdapter().getCount());

        activity.findViewById(R.id.create_comment_button).performClick();
        // The comment screen is started for a result, so the list can react when it finishes.
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CreateCommentActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("yl03", create.getStringExtra("code"));
        assertEquals("写评论", create.getStringExtra("title"));

        // two one-star comments bring the average down to 3.3: three stars, not four
        post("/api/destination_to_review", "code=yl03&rate=1&content=第7条");
        post("/api/destination_to_review", "code=yl03&rate=1&content=第8条");
        activity.onHeaderRefresh(pull);
        waitFor(() -> text(activity, R.id.comment_sum).equals("共8条评论"));
        assertEquals("3分", text(activity, R.id.star_average));
        // The star row follows the average: the third image is lit and the fourth is not.
        assertTrue(activity.findViewById(R.id.comment_list_star_image_03).isSelected());
        assertFalse(activity.findViewById(R.id.comment_list_star_image_04).isSelected());

        // Port 1 on the loopback address refuses connections, so the next refresh request fails.
        pointAppAt("http://127.0.0.1:1");
        activity.onHeaderRefresh(pull);
        DestinationActivityTest.waitLoaded();
        // The header refresh before had already replaced the six rows with the five of the first
        // page, and the failed one leaves them as they were.
        assertEquals(5, list.getAdapter().getCount());
    }
}
