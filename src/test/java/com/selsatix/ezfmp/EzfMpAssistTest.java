package com.selsatix.ezfmp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.zallavo.ServerTestBase;
import cn.zallavo.activity.PayActivity;
import cn.zallavo.activity.PayActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EzfMpAssistTest extends ServerTestBase {

    @Test
    public void unreachablePaymentServerEndsInAlert() throws Exception {
        PayActivity pay = PayActivityTest.start();
        // production query: the helper shows its own progress dialog
        EzfMpAssist.startQidTask(pay, "PAY0001", "00", null);
        Dialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress instanceof ProgressDialog);
        AlertDialog alert = waitForAlert(progress);
        assertFalse(progress.isShowing());
        assertEquals("提示", shadowOf(alert).getTitle());
        assertEquals("网络连接异常,稍后请重试!", shadowOf(alert).getMessage());
        assertNull(shadowOf(pay).getNextStartedActivity());

        // test query: the caller's dialog, already showing, is used and closed
        Dialog own = new Dialog(pay);
        own.show();
        EzfMpAssist.startQidTask(pay, "PAY0002", "01", own);
        AlertDialog second = waitForAlert(alert);
        assertFalse(own.isShowing());
        assertEquals("网络连接异常,稍后请重试!", shadowOf(second).getMessage());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    /** Waits for an alert newer than the given dialog that is not a progress dialog. */
    private static AlertDialog waitForAlert(final Dialog previous) throws InterruptedException {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != previous && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
