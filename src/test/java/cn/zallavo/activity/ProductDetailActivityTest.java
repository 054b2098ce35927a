/*
 * Tests the product detail screen opened with title and code extras. It waits for the name field
 * to show the product, then checks the price, picture count and the HTML handed to the WebView. It
 * then clicks the picture area and the book button, checking that each opens its screen with the
 * same code and title.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;

import static cn.zallavo.activity.DestinationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductDetailActivityTest extends ServerTestBase {

    @Test
    public void showsProductAndOpensPicturesAndBooking() throws Exception {
        // as the detail screen's book button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("title", "手工织布").putExtra("code", "1");
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // The other fields are read straight after the name appears, so they must be filled in the
        // same update as the name.
        waitFor(() -> text(activity, R.id.name).equals("手工织布"));
        assertEquals("￥30/米", text(activity, R.id.price));
        assertEquals("2张", text(activity, R.id.tv_trip_img_count));
        WebView web = (WebView) activity.findViewById(R.id.webView);
        // The description is checked inside the data passed to loadDataWithBaseURL with a contains
        // test, so any markup around it is left free.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("陇县传统手工织布，纯棉透气，图案古朴。"));

        activity.findViewById(R.id.trip_img).performClick();
        Intent pictures = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductPictureActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals("1", pictures.getStringExtra("code"));
        assertEquals("手工织布", pictures.getStringExtra("title"));

        activity.findViewById(R.id.book_button).performClick();
        // getNextStartedActivity removes each intent it returns, so this call yields the booking
        // intent, not the pictures intent taken above.
        Intent booking = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookingActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("1", booking.getStringExtra("code"));
        assertEquals("手工织布", booking.getStringExtra("title"));
    }
}
