package cn.zallavo.client.main;

import android.app.Activity;
import android.widget.EditText;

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
import static org.robolectric.Shadows.shadowOf;

public class AccountLoginActivityTest extends ServerTestBase {

    private AccountLoginActivity screen;

    private void login(String phone, String password) {
        ((EditText) screen.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) screen.findViewById(R.id.password_number)).setText(password);
        screen.findViewById(R.id.login_btn).performClick();
    }

    private void assertToast(int stringId) {
        assertEquals(screen.getString(stringId), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inputIsCheckedBeforeAnyRequest() {
        screen = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        login("12345", "123456");
        assertToast(R.string.error_phone);
        login("15412345678", "123456");
        assertToast(R.string.error_phone);
        login("13800000000", "中");
        assertToast(R.string.error_pwd_length1);
        login("13800000000", "123456789012345678901");
        assertToast(R.string.error_pwd_length2);
        login("13800000000", "一二三四五六七八九十一");
        assertToast(R.string.error_pwd_length2);
    }

    @Test
    public void wrongPasswordAndUnregisteredMobileShowTheServerAnswer() throws Exception {
        screen = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        login("13800000000", "654321");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login("18999999999", "123456");
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(null, ((App) screen.getApplication()).getLoginUser());
    }

    @Test
    public void loginSavesTheUserAndSetsTheLoginUser() throws Exception {
        screen = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        login("13800000000", "123456");
        waitFor(() -> screen.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13800000000", ((App) screen.getApplication()).getLoginUser().getUserName());
        UserInsideDao dao = new UserInsideDao(screen);
        waitFor(() -> savedUsers(dao, "13800000000").size() == 1);
        assertEquals("123456", savedUsers(dao, "13800000000").get(0).getPassword());
    }

    static List<User> savedUsers(UserInsideDao dao, String phone) {
        dao.startReadableDatabase();
        List<User> users = dao.queryList("user_name = ?", new String[]{phone});
        dao.closeDatabase();
        return users;
    }
}
