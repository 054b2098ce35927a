/*
 * Checks the login screen in three cases. Input is rejected on the device before any request. A
 * wrong password gets the server's answer. A good login sets the App's login user and saves the
 * account in the local user table. The static login and savedUsers helpers are shared with the
 * forgot-password test, which relies on the same form ids and the same dao query.
 */
package cn.zallavo.client.main;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.zallavo.App.App;
import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;
import cn.zallavo.dao.UserInsideDao;
import cn.zallavo.model.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountLoginActivityTest extends ServerTestBase {

    /** Fills the login form and clicks login. */
    public static void login(AccountLoginActivity screen, String phone, String password) {
        AccountSignupActivityTest.fill(screen, R.id.phone_number, phone);
        AccountSignupActivityTest.fill(screen, R.id.password_number, password);
        screen.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void inputIsCheckedBeforeAnyRequest() {
        AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // "15412345678" has eleven digits like the accepted "13800000000" yet is rejected, so the
        // phone check looks at more than length.
        login(screen, "15412345678", "123456");
        assertEquals(screen.getString(R.string.error_phone), ShadowToast.getTextOfLatestToast());
        // A one-character password gets error_pwd_length1 and an eleven-character one
        // error_pwd_length2, so the short and long bounds have separate messages.
        login(screen, "13800000000", "中");
        assertEquals(screen.getString(R.string.error_pwd_length1), ShadowToast.getTextOfLatestToast());
        login(screen, "13800000000", "一二三四五六七八九十一");
        assertEquals(screen.getString(R.string.error_pwd_length2), ShadowToast.getTextOfLatestToast());
        // The toolbar's home item finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServerAnswer() throws Exception {
        AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        login(screen, "13800000000", "654321");
        // The server's "密码错误" ("wrong password") appears as a toast, the screen stays open and no
        // login user is set.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(null, ((App) screen.getApplication()).getLoginUser());
    }

    @Test
    public void loginSavesTheUserAndSetsTheLoginUser() throws Exception {
        AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        login(screen, "13800000000", "123456");
        waitFor(() -> screen.isFinishing());
        // "登录成功" means "login succeeded"; the screen also finishes with RESULT_OK.
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13800000000", ((App) screen.getApplication()).getLoginUser().getUserName());
        UserInsideDao dao = new UserInsideDao(screen);
        // The row may appear after the screen finishes, so the test waits for it before comparing
        // the saved password with the one typed.
        waitFor(() -> savedUsers(dao, "13800000000").size() == 1);
        assertEquals("123456", savedUsers(dao, "13800000000").get(0).getPassword());
    }

    /**
     * Opens the database for reading and selects rows whose user_name equals the phone, passed as
     * a bound argument. It closes the database before returning, so no handle stays open between
     * polls. An unknown phone gives an empty list.
     */
    static List<User> savedUsers(UserInsideDao dao, String phone) {
        dao.startReadableDatabase();
        List<User> users = dao.queryList("user_name = ?", new String[]{phone});
        dao.closeDatabase();
        return users;
    }
}
