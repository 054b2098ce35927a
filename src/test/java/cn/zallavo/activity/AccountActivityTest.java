/*
 * Checks that the account screen asks for a login through a start for result. A cancelled login
 * closes the screen. A completed one shows the user name and lets each of the four rows start its
 * own screen.
 */
package cn.zallavo.activity;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;
import cn.zallavo.client.main.AccountLoginActivity;
import cn.zallavo.client.main.AccountLoginActivityTest;

import static cn.zallavo.activity.DestinationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountActivityTest extends ServerTestBase {

    @Test
    public void loginLeftUnfinishedClosesTheAccountScreen() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        Intent login = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(AccountLoginActivity.class.getName(), login.getComponent().getClassName());
        // Feeding RESULT_CANCELED back for the login intent stands for the user leaving the login
        // screen, after which the account screen must be finishing.
        shadowOf(account).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(account.isFinishing());
    }

    @Test
    public void afterLoginTheRowsOpenTheirScreens() throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        Intent intent = shadowOf(account).getNextStartedActivityForResult().intent;
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, intent).setup().get();
        AccountLoginActivityTest.login(login, "13800000000", "123456");
        // The login answer arrives from a background thread, so the test waits until the login
        // screen finishes before handing its result code back to the account screen.
        waitFor(() -> login.isFinishing());
        shadowOf(account).receiveResult(intent, shadowOf(login).getResultCode(), null);
        assertEquals("13800000000", text(account, R.id.username_tv));

        // A freshly built account screen shows the same name, so the login holds beyond the first
        // screen's result.
        AccountActivity again = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("13800000000", text(again, R.id.username_tv));
        int[] rows = {R.id.account_profile, R.id.account_picture, R.id.account_order, R.id.account_favorite};
        Class<?>[] screens = {AccountProfileActivity.class, AccountPictureActivity.class,
                AccountOrderActivity.class, AccountFavoriteActivity.class};
        // rows and screens are paired by index, and each click must start the screen class at the
        // same index.
        for (int i = 0; i < rows.length; i++) {
            again.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
