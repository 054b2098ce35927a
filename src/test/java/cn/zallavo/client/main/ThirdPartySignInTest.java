/*
 * Clicks the QQ, WeChat and Sina buttons on the login and signup screens. Each failed sign-in must
 * end quietly in the screen's own listener: no toast, no new screen, and the screen still open.
 * The login screen must also leave three log entries under its class name, the first being
 * "onError".
 */
package cn.zallavo.client.main;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ThirdPartySignInTest extends ServerTestBase {

    @Test
    public void failedSignInEndsInScreensOwnListener() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // Toast counts are cumulative, so the count is taken before the clicks and compared
        // afterwards.
        int toasts = ShadowToast.shownToastCount();
        click(login, R.id.login_qq);
        click(login, R.id.login_wechat);
        click(login, R.id.login_sina);
        assertEquals(3, ShadowLog.getLogsForTag("AccountLoginActivity").size());
        assertEquals("onError", ShadowLog.getLogsForTag("AccountLoginActivity").get(0).msg);
        assertNothingHappened(login, toasts);

        AccountSignupActivity signup = Robolectric.buildActivity(AccountSignupActivity.class).setup().get();
        toasts = ShadowToast.shownToastCount();
        click(signup, R.id.qq_btn);
        click(signup, R.id.wechat_btn);
        click(signup, R.id.sina_btn);
        assertNothingHappened(signup, toasts);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, so the listener has run before
        // the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertNothingHappened(Activity activity, int toastsBefore) {
        assertEquals(toastsBefore, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
