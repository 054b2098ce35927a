/*
 * Tests the pay screen. start() builds it with the title and code extras the booking screen
 * passes. One test checks the toast each pay button shows. The other drives the UnionPay flow: it
 * starts the UnionPay activity through UPPayAssistEx, runs that activity with the request intent,
 * and feeds its result code and intent back to the pay screen. The static payResult field on the
 * UnionPay activity chooses its answer. A finally block sets it back to "cancel", the value the
 * first assertion depends on, so later tests start from it.
 */
package cn.zallavo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PayActivityTest extends ServerTestBase {

    /** Started as the booking screen's button starts it. */
    public static PayActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("title", "手工织布").putExtra("code", "1");
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    @Test
    public void payButtonsNameTheirMethod() throws Exception {
        PayActivity activity = start();
        DestinationActivityTest.waitLoaded();
        activity.findViewById(R.id.wechat).performClick();
        assertEquals("微信支付", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.alipay).performClick();
        assertEquals("支付宝客户端支付", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.yinlian).performClick();
        assertEquals("银联支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unionPayResultsShowTheirMessages() {
        PayActivity pay = start();
        // With payResult untouched, the UnionPay screen answers with a cancel.
        assertEquals("支付取消！", payThroughUnionPay(pay));
        try {
            com.unionpay.uppay.PayActivity.payResult = "success";
            assertEquals("支付完成！", payThroughUnionPay(pay));
        } finally {
            com.unionpay.uppay.PayActivity.payResult = "cancel";
        }

        // no result intent: no toast
        int toasts = ShadowToast.shownToastCount();
        // The request is taken from the queue only so receiveResult can answer it, and the result
        // is delivered with a null intent.
        UPPayAssistEx.startPayByJAR(pay, com.unionpay.uppay.PayActivity.class, null, null, "TN1", "00");
        Intent request = shadowOf(pay).getNextStartedActivityForResult().intent;
        shadowOf(pay).receiveResult(request, Activity.RESULT_CANCELED, null);
        // An unchanged toast count shows the pay screen stays silent when the result carries no
        // intent.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** Opens the UnionPay screen as the payment helper does; returns the toast the pay screen shows. */
    private static String payThroughUnionPay(PayActivity pay) {
        UPPayAssistEx.startPayByJAR(pay, com.unionpay.uppay.PayActivity.class, null, null, "TN1", "00");
        return answerUnionPay(pay);
    }

    /** Lets the UnionPay screen the pay screen started answer; returns the toast the pay screen then shows. */
    public static String answerUnionPay(PayActivity pay) {
        // Counting toasts before and requiring exactly one more afterwards ensures the returned
        // text is new, not left over from an earlier call.
        int toasts = ShadowToast.shownToastCount();
        Intent request = shadowOf(pay).getNextStartedActivityForResult().intent;
        // The UnionPay activity is built with the exact intent the pay screen sent, so it sees the
        // same extras.
        Activity unionPay = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, request).setup().get();
        shadowOf(pay).receiveResult(request, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        // Idling the main looper runs work posted while handling the result, such as the toast,
        // before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        return ShadowToast.getTextOfLatestToast();
    }
}
