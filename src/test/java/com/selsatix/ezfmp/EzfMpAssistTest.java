/*
 * Tests the payment helper's order-id query started from a PayActivity. Depending on the id, the
 * query ends by opening UnionPay, opening the CCB page, or showing an alert. Before each test the
 * JVM's HTTP proxy properties point at the stub server, so the helper's requests go there
 * unchanged. After each test the properties are cleared again.
 */
package com.selsatix.ezfmp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.zallavo.ServerTestBase;
import cn.zallavo.activity.PayActivity;
import cn.zallavo.activity.PayActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The helper's query reaches the stub server through the JVM's proxy settings, as a run does. */
public class EzfMpAssistTest extends ServerTestBase {

    private PayActivity pay;

    @Before
    public void proxyToStubServer() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port is the text after the last colon of domain(); a domain ending in ":8080" gives
        // "8080".
        System.setProperty("http.proxyPort", domain().substring(domain().lastIndexOf(':') + 1));
        // PayActivityTest.start supplies the activity the helper is started from.
        pay = PayActivityTest.start();
    }

    @After
    public void noProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private Intent started() throws InterruptedException {
        // peek leaves the intent queued, so started can be called again and later code can still
        // read it.
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        return shadowOf(pay).peekNextStartedActivityForResult().intent;
    }

    @Test
    public void unionPayIdOpensUnionPayWhoseUnpaidAnswerReachesTheCaller() throws Exception {
        // With no dialog passed, the helper shows its own ProgressDialog, which must be dismissed
        // once UnionPay's activity is started.
        EzfMpAssist.startQidTask(pay, "PAY0999", "01", null);
        Dialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertEquals(com.unionpay.uppay.PayActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(progress.isShowing());
        // PayActivityTest.answerUnionPay replies to the pay activity in UnionPay's place; "支付取消！"
        // ("payment cancelled!") is the unpaid outcome the caller shows.
        assertEquals("支付取消！", PayActivityTest.answerUnionPay(pay));
    }

    @Test
    public void ccbPayIdOpensCcbPageWithLogoThenDecodedForm() throws Exception {
        Dialog own = new Dialog(pay);
        own.show();
        // The dialog passed in is the one dismissed; no progress dialog replaces it.
        EzfMpAssist.startQidTask(pay, "PAY0105", "01", own);
        Intent intent = started();
        assertFalse(own.isShowing());
        assertEquals(CcbPayActivity.class.getName(), intent.getComponent().getClassName());
        String form = intent.getStringExtra("data");
        // The form reaches CcbPayActivity in the "data" extra as an HTML form named ccbform that
        // carries the order id.
        assertTrue(form.startsWith("<form name=\"ccbform\"") && form.contains("value=\"PAY0105\""));

        CcbPayActivity ccb = Robolectric.buildActivity(CcbPayActivity.class, intent).setup().get();
        ViewGroup content = (ViewGroup) ccb.findViewById(android.R.id.content);
        // The page's first content child is at first an ImageView holding a bitmap. It is later
        // replaced by a ViewGroup whose second child is the WebView.
        assertNotNull(((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap());
        waitFor(() -> content.getChildAt(0) instanceof ViewGroup);
        WebView page = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        // The WebView loads the form wrapped in html and body tags through loadDataWithBaseURL.
        assertEquals("<html><body>" + form + "</body></html>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void unknownPayIdEndsInAlert() throws Exception {
        EzfMpAssist.startQidTask(pay, "PAY0000", "01", null);
        Dialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // The progress dialog is the latest alert at first, so the wait is for a different dialog
        // that is showing.
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != progress && d.isShowing();
        });
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The alert's title is "提示" ("notice") and its message says the order number is invalid;
        // no screen is started.
        assertEquals("提示", shadowOf(alert).getTitle());
        assertEquals("订单号无效,请重试!", shadowOf(alert).getMessage());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }
}
