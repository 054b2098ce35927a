/*
 * Tests the profile screens of a logged-in user against the stub server. The profile shows the
 * mobile number and name, and a name change appears after returning to it. A password change
 * checks its fields and takes effect at login, and an avatar from the album or the camera is
 * uploaded. loggedIn (which returns the mobile number) and post come from
 * AccountSignupActivityTest; post asks the server directly what was stored.
 */
package cn.zallavo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;

import static cn.zallavo.activity.DestinationActivityTest.text;
import static cn.zallavo.client.main.AccountSignupActivityTest.fill;
import static cn.zallavo.client.main.AccountSignupActivityTest.loggedIn;
import static cn.zallavo.client.main.AccountSignupActivityTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountProfileActivityTest extends ServerTestBase {

    @Test
    public void profileShowsTheAccountAndAChangedUserName() throws Exception {
        // Before a name is set, the shown user name equals the mobile number, which is why both
        // views are compared with mobile.
        String mobile = loggedIn("pass1");
        ActivityController<AccountProfileActivity> controller = Robolectric.buildActivity(AccountProfileActivity.class).setup();
        AccountProfileActivity profile = controller.get();
        waitFor(() -> text(profile, R.id.mobile_tv).equals(mobile));
        assertEquals(mobile, text(profile, R.id.username_tv));
        profile.findViewById(R.id.account_mobile).performClick();
        assertEquals("不支持修改手机号码", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.account_password).performClick();
        assertEquals(AccountPasswordActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.account_username).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        // The profile is paused here and resumed after the name change, so the last wait checks
        // that it shows the new name when resumed.
        controller.pause();

        AccountUsernameActivity username = Robolectric.buildActivity(AccountUsernameActivity.class, intent).setup().get();
        waitFor(() -> text(username, R.id.username_tv).equals(mobile));
        // A single space is refused with the same prompt as an empty name.
        fill(username, R.id.username_tv, " ");
        username.findViewById(R.id.submit_Btn).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        fill(username, R.id.username_tv, "山客");
        username.findViewById(R.id.submit_Btn).performClick();
        waitFor(() -> username.isFinishing());
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());

        controller.resume();
        waitFor(() -> text(profile, R.id.username_tv).equals("山客"));
    }

    @Test
    public void passwordChangeChecksItsFields() throws Exception {
        String mobile = loggedIn("pass1");
        AccountPasswordActivity screen = Robolectric.buildActivity(AccountPasswordActivity.class).setup().get();
        // Each round presses submit, expects the prompt for the first field still empty, then
        // fills that field. After three rounds all three fields hold pass2.
        String[] prompts = {"请输入旧密码", "请输入新密码", "请确认新密码"};
        int[] fields = {R.id.oldpassword_tv, R.id.newpassword_tv, R.id.confirmpassword_tv};
        for (int i = 0; i < fields.length; i++) {
            screen.findViewById(R.id.submit_Btn).performClick();
            assertEquals(prompts[i], ShadowToast.getTextOfLatestToast());
            fill(screen, fields[i], "pass2");
        }
        // pass2 as the old password does not match pass1, so the change is refused. The screen
        // still finishes, leaving the error toast.
        screen.findViewById(R.id.submit_Btn).performClick();
        waitFor(() -> screen.isFinishing());
        assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());

        AccountPasswordActivity again = Robolectric.buildActivity(AccountPasswordActivity.class).setup().get();
        fill(again, R.id.oldpassword_tv, "pass1");
        fill(again, R.id.newpassword_tv, "pass2");
        fill(again, R.id.confirmpassword_tv, "pass2");
        again.findViewById(R.id.submit_Btn).performClick();
        waitFor(() -> again.isFinishing());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The server is asked directly: the old password must now fail and the new one must
        // succeed.
        assertFalse(post("/api/login", "mobile=" + mobile + "&password=pass1").getBoolean("status"));
        assertTrue(post("/api/login", "mobile=" + mobile + "&password=pass2").getBoolean("status"));
    }

    @Test
    public void pictureFromTheAlbumIsUploaded() throws Exception {
        loggedIn("pass1");
        AccountProfileActivity profile = Robolectric.buildActivity(AccountProfileActivity.class).setup().get();
        profile.findViewById(R.id.account_avator).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        // Item 0 of the avatar dialog is the album, which starts an ACTION_PICK for a result.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A real 300x200 PNG is written so the returned file uri points at a readable image.
        File image = File.createTempFile("album", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored picture path contains /upload/ once the server has kept the uploaded file.
        assertTrue(post("/api/account", "").getJSONObject("data").getString("picture").contains("/upload/"));
    }

    @Test
    public void pictureFromTheCameraIsUploadedAfterARebuildAndNotWhenCancelled() throws Exception {
        loggedIn("pass1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Below target 30 the framework hands a camera's file uri to the media provider, which Robolectric lacks.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 30;
        // Item 1 of the avatar dialog is the camera. The capture intent carries the output file
        // uri, and the test writes a JPEG there in place of the camera.
        ActivityController<AccountProfileActivity> controller = Robolectric.buildActivity(AccountProfileActivity.class).setup();
        controller.get().findViewById(R.id.account_avator).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Recreating the activity before the result is delivered checks that the rebuilt activity
        // can still find and upload the written photo.
        controller.recreate();
        AccountProfileActivity profile = controller.get();
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String picture = post("/api/account", "").getJSONObject("data").getString("picture");

        // A cancelled second capture must upload nothing. After a one-second pause, the stored
        // picture must still be the one from the first upload.
        profile.findViewById(R.id.account_avator).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent again = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(again, Activity.RESULT_CANCELED, null);
        Thread.sleep(1000);
        assertEquals(picture, post("/api/account", "").getJSONObject("data").getString("picture"));
    }
}
