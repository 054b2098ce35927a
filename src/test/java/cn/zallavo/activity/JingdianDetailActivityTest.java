/*
 * Opens the detail of one spot and checks what the server sends to each part: name, address and
 * summary, the comment list, and the bookable products. Each clickable part then starts its
 * screen, checked through the started helper, which clicks, takes the next recorded intent and
 * asserts its class. The extras passed on (code, title, phone, address, image URL and coordinates)
 * come from the detail the server returned.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;

import static cn.zallavo.activity.DestinationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class JingdianDetailActivityTest extends ServerTestBase {

    /** Clicks the view and returns the screen it started, checking its class. */
    private static Intent started(JingdianDetailActivity activity, View view, Class<?> screen) {
        view.performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the screen
        // started by this click.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsSpotBooksCommentsAndOpensItsScreens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JingdianDetailActivity.class)
                .putExtra("title", "关山草原").putExtra("code", "jd02");
        JingdianDetailActivity activity = Robolectric.buildActivity(JingdianDetailActivity.class, intent).setup().get();
        // The name is filled from the server reply, so it marks the load as done before anything
        // else is read.
        waitFor(() -> text(activity, R.id.name).equals("关山草原"));
        assertEquals("地址：陇县关山林场", text(activity, R.id.address));
        assertEquals("关山草原海拔两千余米，草甸辽阔，牛羊成群，可骑马、露营、观星。", text(activity, R.id.summary));

        ListView comments = (ListView) activity.findViewById(R.id.comment_listview);
        // The last row is read, so its position follows however many comments the server returns.
        View comment = comments.getAdapter().getView(comments.getAdapter().getCount() - 1, null, comments);
        assertEquals("骑行者", text(comment, R.id.name));
        assertEquals("5", text(comment, R.id.tv_comment_rate));
        assertEquals("夏天来非常凉快，草原辽阔。", text(comment, R.id.comment));

        ListView books = (ListView) activity.findViewById(R.id.book_listview);
        assertEquals(3, books.getAdapter().getCount());
        View book = books.getAdapter().getView(2, null, books);
        assertEquals("陕西五龙洞国家森林公园门票", text(book, R.id.title));
        assertEquals("¥20", text(book, R.id.price));
        // The book button sits inside the row, and its click starts the product screen with that
        // product's code and title.
        Intent product = started(activity, book.findViewById(R.id.bn_book), ProductDetailActivity.class);
        assertEquals("3", product.getStringExtra("code"));
        assertEquals("陕西五龙洞国家森林公园门票", product.getStringExtra("title"));

        Intent pictures = started(activity, activity.findViewById(R.id.trip_img), JingdianPictureActivity.class);
        assertEquals("jd02", pictures.getStringExtra("code"));
        assertEquals("关山草原", pictures.getStringExtra("title"));

        Intent map = started(activity, activity.findViewById(R.id.address), JingdianMapActivity.class);
        assertEquals("jd02", map.getStringExtra("code"));
        assertEquals("关山草原", map.getStringExtra("title"));
        assertEquals("0917-4561002", map.getStringExtra("phone"));
        assertEquals("陇县关山林场", map.getStringExtra("address"));
        assertEquals(domain() + "/img/guanshan.png", map.getStringExtra("image_url"));
        // The coordinates travel as doubles and are compared within 1e-9.
        assertEquals(34.7802, map.getDoubleExtra("aim_lat", 0), 1e-9);
        assertEquals(106.5541, map.getDoubleExtra("aim_long", 0), 1e-9);

        // The nearby screen is started without extras, so only its class is checked.
        started(activity, activity.findViewById(R.id.around_button), JingdianAroundActivity.class);

        Intent all = started(activity, activity.findViewById(R.id.comment_more), CommentListActivity.class);
        assertEquals("jd02", all.getStringExtra("code"));
        assertEquals("关山草原", all.getStringExtra("title"));
    }
}
