/*
 * Checks the share action on three toolbars: the home screen's, the login screen's and the
 * WenhuaActivity toolbar. Each test opens the share dialog through the menu item and checks the
 * dialog title and the link the copy entry puts on the clipboard. The home test also checks the
 * toast shown after the positive button.
 */
package cn.zallavo.View.Toolbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zallavo.ServerTestBase;
import cn.zallavo.activity.WenhuaActivity;
import cn.zallavo.client.R;
import cn.zallavo.client.main.AccountLoginActivity;
import cn.zallavo.client.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ToolbarShareTest extends ServerTestBase {

    @Test
    public void homeToolbarSharesListenerTextAndCopiesLink() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = share(activity);
        assertEquals("陇县旅游", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已分享：陇县旅游APP http://travel-app.example", ShadowToast.getTextOfLatestToast());
        // The copy check runs on a new dialog from a second share call, because the first dialog
        // was already answered with its positive button.
        assertEquals("http://travel-app.example", copyLink(activity, share(activity)));
    }

    @Test
    public void viewToolbarWithoutListenerSharesDefaults() {
        AccountLoginActivity activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // The test name says this toolbar has no share listener and falls back to defaults; the
        // expected title and link differ from the home toolbar's.
        AlertDialog dialog = share(activity);
        assertEquals("示例景区", shadowOf(dialog).getTitle());
        assertEquals("http://scenic.example/", copyLink(activity, dialog));
    }

    @Test
    public void searchToolbarSharesListenerTitleAndLink() throws Exception {
        WenhuaActivity activity = Robolectric.buildActivity(WenhuaActivity.class).setup().get();
        AlertDialog dialog = share(activity);
        assertEquals("陇县旅游", shadowOf(dialog).getTitle());
        assertEquals("http://travel-app.example", copyLink(activity, dialog));
    }

    /** Clicks the toolbar's share item; returns the share dialog it shows. */
    private static AlertDialog share(Activity activity) {
        // Idling before the click lets posted setup work finish. Idling after it lets the dialog
        // show before the latest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when an item with that id handled the action,
        // so a missing share item fails here.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_share, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Chooses the dialog's "copy link" entry; returns the clipboard text. */
    private static String copyLink(Activity activity, AlertDialog dialog) {
        // The copy entry must be the first list item. Clicking index 0 runs it, and the
        // clipboard's first clip item then holds the copied link.
        assertEquals("复制链接", dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("复制成功，可以发给朋友们了。", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
