/*
 * Drives the password reset end to end against the server the tests use. An account is registered
 * and logged in once, so a local user row exists. The login screen's forgot button then hands the
 * mobile to the reset screen, where a code is requested and the new password is committed. A final
 * login with the new password checks the App's login user and that the one saved row was
 * rewritten. The helpers come from the signup and login tests, so form ids and server paths must
 * stay in step with those.
 */
package cn.zallavo.client.main;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.zallavo.App.App;
import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;
import cn.zallavo.dao.UserInsideDao;

import static cn.zallavo.client.main.AccountSignupActivityTest.fill;
import static cn.zallavo.client.main.AccountSignupActivityTest.post;
import static cn.zallavo.client.main.AccountSignupActivityTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountForgotPasswordActivityTest extends ServerTestBase {

    /**
     * Builds a fresh login screen, submits the credentials and returns once the screen is
     * finishing; callers use the returned activity as a Context for the dao and to reach the App.
     */
    private static AccountLoginActivity login(String mobile, String password) throws Exception {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        AccountLoginActivityTest.login(login, mobile, password);
        waitFor(() -> login.isFinishing());
        return login;
    }

    @Test
    public void resetWithCodeThenLoginWithTheNewPassword() throws Exception {
        String mobile = register("oldpass");
        // Logging in first stores the account in the local user table, giving exactly one row for
        // the reset to rewrite later.
        UserInsideDao dao = new UserInsideDao(login(mobile, "oldpass"));
        waitFor(() -> AccountLoginActivityTest.savedUsers(dao, mobile).size() == 1);

        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // "123" is not a valid phone number, so the forgot button must toast error_phone and start
        // no screen.
        fill(login, R.id.phone_number, "123");
        login.findViewById(R.id.forgot_btn).performClick();
        assertEquals(login.getString(R.string.error_phone), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        fill(login, R.id.phone_number, mobile);
        login.findViewById(R.id.forgot_btn).performClick();
        // The forgot button started this intent for the valid mobile; it is reused below to build
        // two reset screens.
        Intent intent = shadowOf(login).getNextStartedActivity();

        AccountForgotPasswordActivity screen = Robolectric.buildActivity(AccountForgotPasswordActivity.class, intent).setup().get();
        // The reset screen shows the mobile it received after the prefix "手机号：" ("phone number:").
        assertEquals("手机号：" + mobile, ((TextView) screen.findViewById(R.id.phone_number)).getText().toString());
        Button verify = (Button) screen.findViewById(R.id.btn_verify);
        verify.performClick();
        // The verify button's text turning into send_verify_finish marks the end of the app's code
        // request.
        waitFor(() -> screen.getString(R.string.send_verify_finish).equals(verify.getText().toString()));
        // The test asks the code endpoint for the code itself and types that in; the commit below
        // succeeds only if the server accepts it.
        String code = post("/api/forgot_getcode", "phonenum=" + mobile).getString("code");

        fill(screen, R.id.password_number, "newpass");
        fill(screen, R.id.confirm_number, "newpass");
        // The passwords match but no code is filled yet, so the commit must stop with
        // error_verify_empty.
        screen.findViewById(R.id.commit_btn).performClick();
        assertEquals(screen.getString(R.string.error_verify_empty), ShadowToast.getTextOfLatestToast());
        fill(screen, R.id.verify_number, code);
        screen.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> screen.isFinishing());
        assertEquals(screen.getString(R.string.find_password_success), ShadowToast.getTextOfLatestToast());
        // A second screen from the same intent checks only that the toolbar's home item finishes
        // it.
        AccountForgotPasswordActivity other = Robolectric.buildActivity(AccountForgotPasswordActivity.class, intent).setup().get();
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertTrue(other.isFinishing());

        App app = (App) login(mobile, "newpass").getApplication();
        assertEquals(mobile, app.getLoginUser().getUserName());
        // The saved row is rewritten in place: its password becomes "newpass" and the count stays
        // at one rather than two.
        waitFor(() -> "newpass".equals(AccountLoginActivityTest.savedUsers(dao, mobile).get(0).getPassword()));
        assertEquals(1, AccountLoginActivityTest.savedUsers(dao, mobile).size());
    }
}
