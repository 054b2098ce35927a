package cn.zallavo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;

import static cn.zallavo.activity.CreateCommentActivityTest.login;
import static cn.zallavo.activity.CreateCommentActivityTest.post;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CommentListActivityTest extends ServerTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsCommentsPageByPageAndOpensCommentScreen() throws Exception {
        login();
        for (int i = 1; i <= 6; i++) {
            post("/api/destination_to_review", "code=yl03&rate=" + (i % 2 == 0 ? 5 : 3) + "&content=第" + i + "条");
        }
        // as the detail screen's "all comments" opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
                .putExtra("title", "关山马场").putExtra("code", "yl03");
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 5);
        View root = activity.getWindow().getDecorView();
        assertEquals("共6条评论", text(root, R.id.comment_sum));
        assertEquals("4分", text(root, R.id.star_average));
        assertEquals("第6条", text(list.getAdapter().getView(0, null, list), R.id.content_view));

        AbPullToRefreshView pull = (AbPullToRefreshView) activity.findViewById(R.id.mPullRefreshView);
        activity.onFooterLoad(pull);
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals("第1条", text(list.getAdapter().getView(5, null, list), R.id.content_view));
        activity.onFooterLoad(pull);
        DestinationActivityTest.waitLoaded();
        assertEquals(6, list.getAdapter().getCount());

        activity.findViewById(R.id.create_comment_button).performClick();
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CreateCommentActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("yl03", create.getStringExtra("code"));
        assertEquals("写评论", create.getStringExtra("title"));
    }
}
