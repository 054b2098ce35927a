/*
 * Exercises the write-comment screen, reached the way a user reaches it: through the comment
 * list's button, then filling the text box and pressing save. A saved comment finishes the screen
 * with RESULT_OK. Handing that result back to the list makes it reload and show the new row under
 * the logged-in mobile number. Empty text, blank text and no star each raise their own toast and
 * keep the screen open, as does a server refusal for an unknown spot.
 */
package cn.zallavo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;

import static cn.zallavo.activity.DestinationActivityTest.text;
import static cn.zallavo.client.main.AccountSignupActivityTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CreateCommentActivityTest extends ServerTestBase {

    /** Opens the comment list of the spot and, from its button, the comment screen. */
    private static CreateCommentActivity open(CommentListActivity list) {
        list.findViewById(R.id.create_comment_button).performClick();
        // peek rather than get leaves the started intent queued, so it can be read again when the
        // result is handed back to the list.
        Intent intent = shadowOf(list).peekNextStartedActivityForResult().intent;
        // The comment screen receives exactly the intent the list built, with its code and title
        // extras.
        return Robolectric.buildActivity(CreateCommentActivity.class, intent).setup().get();
    }

    private static CommentListActivity list(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
                .putExtra("title", "八渡森林公园").putExtra("code", code);
        return Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
    }

    private static void save(CreateCommentActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.content_view)).setText(text);
        activity.findViewById(R.id.save_button).performClick();
    }

    @Test
    public void loggedInUserCommentShowsInList() throws Exception {
        // loggedIn returns the account's mobile number, which the list later shows as the
        // comment's author.
        String mobile = loggedIn("1234");
        CommentListActivity list = list("jd04");
        CreateCommentActivity activity = open(list);
        // one star is a rating too
        activity.findViewById(R.id.create_comment_star_image_01)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The surrounding spaces are trimmed before sending, as the row below shows the text
        // without them.
        save(activity, "  林子很安静  ");
        // Finishing marks a successful save, so waiting on it also waits out the server round
        // trip.
        waitFor(activity::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Robolectric does not deliver activity results by itself, so the result is fed back to
        // the list by hand, which makes the list reload.
        shadowOf(list).receiveResult(shadowOf(list).peekNextStartedActivityForResult().intent,
                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        ListView listView = (ListView) list.findViewById(R.id.listview);
        waitFor(() -> listView.getAdapter().getCount() > 0);
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals(mobile, text(row, R.id.user_name_view));
        assertEquals("林子很安静", text(row, R.id.content_view));
        assertEquals("1分", text(row, R.id.star_average_item));
    }

    @Test
    public void missingTextOrStarsIsRefusedWithToast() throws Exception {
        CreateCommentActivity activity = open(list("jd04"));
        save(activity, "");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        save(activity, "   ");
        // An empty box and a whitespace-only box are checked separately and give different toasts.
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        activity.starLevel = 0; // no star chosen
        // The text here is valid, so only the star check can refuse the save.
        save(activity, "不错");
        assertEquals("请选择评分星级", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // the server refuses a comment on a spot it does not have: the screen stays open
        CreateCommentActivity refused = open(list("nope"));
        save(refused, "不错");
        // The toast changes once the server's refusal has been handled, so the check below does
        // not run while the request is still pending.
        waitFor(() -> !ShadowToast.getTextOfLatestToast().equals("请选择评分星级"));
        assertFalse(refused.isFinishing());
    }
}
