package cn.zallavo.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;
import cn.zallavo.client.main.AccountLoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountActivityTest extends ServerTestBase {

    @Test
    public void loginLeftUnfinishedClosesTheAccountScreen() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        Intent login = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(AccountLoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(account).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(account.isFinishing());
    }

    @Test
    public void afterLoginTheRowsOpenTheirScreens() throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        Intent intent = shadowOf(account).getNextStartedActivityForResult().intent;
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.phone_number)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password_number)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> login.isFinishing());
        shadowOf(account).receiveResult(intent, shadowOf(login).getResultCode(), null);
        assertEquals("13800000000", ((TextView) account.findViewById(R.id.username_tv)).getText().toString());

        AccountActivity again = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("13800000000", ((TextView) again.findViewById(R.id.username_tv)).getText().toString());
        int[] rows = {R.id.account_profile, R.id.account_picture, R.id.account_order, R.id.account_favorite};
        Class<?>[] screens = {AccountProfileActivity.class, AccountPictureActivity.class,
                AccountOrderActivity.class, AccountFavoriteActivity.class};
        for (int i = 0; i < rows.length; i++) {
            again.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
