/*
 * Checks the booking screen against the server the tests talk to. The screen is started with a
 * title and code extra, as a product screen would start it, and the test waits for the product
 * name to arrive. It then reads the price fields and clicks book, inspecting the intent
 * Robolectric recorded for the pay screen. The second test uses a code the server does not know,
 * so the fields stay empty while the given title still travels on.
 */
package cn.zallavo.activity;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;

import static cn.zallavo.activity.DestinationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BookingActivityTest extends ServerTestBase {

    @Test
    public void showsPriceAndBookingOpensPay() throws Exception {
        // as the product screen's book button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingActivity.class)
                .putExtra("title", "略阳顺达招待所").putExtra("code", "2");
        // setup() runs the activity through create, start and resume, so its load request is
        // already on its way when the wait begins.
        BookingActivity activity = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
        // The name field fills only after the server answers, so waiting on it makes the price
        // asserts below read loaded values.
        waitFor(() -> text(activity, R.id.name).equals("略阳顺达招待所"));
        assertEquals("￥100", text(activity, R.id.price));
        assertEquals("/标间／每晚", text(activity, R.id.unit));
        assertEquals("￥100", text(activity, R.id.totalPrice));

        activity.findViewById(R.id.book_button).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2", pay.getStringExtra("code"));
        assertEquals("略阳顺达招待所", pay.getStringExtra("title"));
    }

    @Test
    public void unknownProductLeavesFieldsEmptyAndKeepsGivenTitle() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingActivity.class)
                .putExtra("title", "旧标题").putExtra("code", "99");
        BookingActivity activity = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
        // With no name to wait for, the test waits for the progress dialog of the request to close
        // instead.
        DestinationActivityTest.waitLoaded();
        assertEquals("", text(activity, R.id.name));

        activity.findViewById(R.id.book_button).performClick();
        // The title passed on comes from the intent extra, not from the server reply, so it
        // survives the failed lookup.
        assertEquals("旧标题", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
    }
}
