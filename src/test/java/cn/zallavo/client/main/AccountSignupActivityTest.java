/*
 * Shared test helpers live here: direct server requests, account registration and form filling,
 * plus a signup-screen test. post is the test's own HTTP client. register builds an account from a
 * random mobile and a code fetched from the server. loggedIn also logs that account in through the
 * app's HTTP client. The signup test walks the form's checks in order (password mismatch, empty
 * code, wrong code) before a good signup, which is then confirmed by logging in over the API.
 */
package cn.zallavo.client.main;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zallavo.ServerTestBase;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import cn.zallavo.client.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountSignupActivityTest extends ServerTestBase {

    /** A form POST to the server, as the test's own client. */
    public static JSONObject post(String path, String form) throws Exception {
        // Setting doOutput makes HttpURLConnection send a POST. The form string is written as
        // given, so callers pass it already in key=value&key=value shape. An error status makes
        // getInputStream throw, and a body that is not a JSON object makes the JSONObject
        // constructor throw.
        HttpURLConnection c = (HttpURLConnection) new URL(domain() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A new account (user name = mobile) registered with the server's own code; returns its mobile. */
    public static String register(String password) throws Exception {
        // The mobile is "139" followed by eight zero-padded random digits, so it always has eleven
        // characters; nextInt giving 42 yields "13900000042".
        String mobile = "139" + String.format("%08d", new Random().nextInt(100000000));
        // The code endpoint's JSON reply carries the code under "code", which goes straight into
        // the signup form.
        String code = post("/api/forgot_getcode", "phonenum=" + mobile).getString("code");
        // The signup reply is discarded; register returns the mobile either way.
        post("/api/signup", "mobile=" + mobile + "&password=" + password + "&password2=" + password + "&code=" + code);
        return mobile;
    }

    /** A new account, logged in through the app's own HTTP client, so the app's later calls carry its session. */
    public static String loggedIn(String password) throws Exception {
        String mobile = register(password);
        AbRequestParams params = new AbRequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        // A one-element array holds the flag so the anonymous listener can set it, since captured
        // locals must be effectively final.
        final boolean[] done = {false};
        AbHttpUtil.getInstance(RuntimeEnvironment.getApplication()).post(domain() + "/api/login", params,
                new AbStringHttpResponseListener() {
                    @Override public void onStart() {}
                    @Override public void onSuccess(int statusCode, String content) {}
                    @Override public void onFailure(int statusCode, String content, Throwable error) {}
                    // Only onFinish sets the flag, so loggedIn returns once the request ends,
                    // whether or not the login succeeded.
                    @Override public void onFinish() { done[0] = true; }
                });
        waitFor(() -> done[0]);
        return mobile;
    }

    /**
     * Casts the view to EditText, so the id must name an EditText on that screen.
     */
    public static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Set by the test before signup is called; signup fills and submits this screen.
     */
    private AccountSignupActivity screen;

    private void signup(String password, String confirm, String code) {
        fill(screen, R.id.password_number, password);
        fill(screen, R.id.confirm_number, confirm);
        fill(screen, R.id.verify_number, code);
        screen.findViewById(R.id.register_btn).performClick();
    }

    @Test
    public void signupWithTheSentCode() throws Exception {
        String mobile = "137" + String.format("%08d", new Random().nextInt(100000000));
        screen = Robolectric.buildActivity(AccountSignupActivity.class).setup().get();
        fill(screen, R.id.phone_number, mobile);
        Button verify = (Button) screen.findViewById(R.id.btn_verify);
        verify.performClick();
        waitFor(() -> screen.getString(R.string.send_verify_finish).equals(verify.getText().toString()));
        // The test reads the code from the server's code endpoint for the same mobile rather than
        // from the app.
        String code = post("/api/forgot_getcode", "phonenum=" + mobile).getString("code");

        signup("secret1", "secret2", code);
        assertEquals(screen.getString(R.string.error_pwd_match), ShadowToast.getTextOfLatestToast());
        // A single space counts as an empty code and stops at error_verify_empty.
        signup("secret1", "secret1", " ");
        assertEquals(screen.getString(R.string.error_verify_empty), ShadowToast.getTextOfLatestToast());
        // Picks a six-digit code certain to differ from the real one: "000000", or "111111" when
        // the real code is "000000". The server's "验证码错误" ("wrong verification code") then arrives
        // as a toast.
        signup("secret1", "secret1", code.equals("000000") ? "111111" : "000000");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The correct code finishes the screen with "注册成功！" ("signup succeeded!"), and a login
        // over the API with secret1 must report status true.
        signup("secret1", "secret1", code);
        waitFor(() -> screen.isFinishing());
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(post("/api/login", "mobile=" + mobile + "&password=secret1").getBoolean("status"));
        // A second screen checks only that the toolbar's home item finishes it.
        AccountSignupActivity other = Robolectric.buildActivity(AccountSignupActivity.class).setup().get();
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertTrue(other.isFinishing());
    }
}
