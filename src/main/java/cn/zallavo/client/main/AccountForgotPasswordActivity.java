/*
 * Lets a user reset the password for the phone number passed in the launching intent's "phoneNum"
 * extra. bindViews wires the send-code button to sendVerifyCode and the submit button to
 * submitPasswordReset, and init shows the number read-only. Both requests POST form parameters to
 * the App's domain through AbHttpUtil. Each hands the reply body to JsonUtil.parseLoginResult,
 * whose success and error callbacks decide what the screen does next. The extra must be present
 * before onCreate runs, because init and both requests read it from the intent rather than from an
 * input field.
 */
package cn.zallavo.client.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zallavo.App.App;
import cn.zallavo.View.Toolbar.ViewToolbar;
import cn.zallavo.client.R;
import cn.zallavo.util.JsonUtil;
import cn.zallavo.util.StringUtil;
import cn.zallavo.util.ToastUtil;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;

public class AccountForgotPasswordActivity extends AppCompatActivity {

    private ViewToolbar toolbar = null;

    private TextView phoneText;
    private EditText verifyCodeInput,
            passwordInput,
            confirmPasswordInput;
    private Button sendCodeButton;
    private Boolean pendingFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App context = (App) this.getApplication();

        // The layout must be inflated before bindViews, since findViewById only finds views in the
        // content view that is already set.
        setContentView(R.layout.activity_account_forgotpassword);

        bindViews(context);
        // Runs after bindViews because it writes into phoneText, which is null until bound.
        init();
    }

    /**
     * A positive result from validateResetInput is a string resource ID to toast, and -1 means
     * every check passed, so no request is sent while any field is invalid. Both password fields
     * are sent, so the server receives the confirmation as well.
     */
    private void submitPasswordReset() {
        int error = validateResetInput();
        if(error > 0) {
            ToastUtil.showToast(this, error);
        } else {
            // The phone comes from the intent, not from a field, so the number shown by init and
            // the number submitted always match.
            final String phone = getIntent().getExtras().getString("phoneNum");
            String code = verifyCodeInput.getText().toString();
            final String pwd = passwordInput.getText().toString();
            String pwd2 = confirmPasswordInput.getText().toString();
            AbRequestParams params = new AbRequestParams();
            params.put("mobile", phone);
            params.put("password", pwd);
            params.put("password2", pwd2);
            params.put("code", code);

            AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
            mAbHttpUtil.post(((App) getApplication()).getDomain() + "/api/forgot", params, new AbStringHttpResponseListener() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    handleResetResponse(response);
                }

                @Override
                public void onStart() {
                    // The progress dialog shown here is taken down in onFinish, so the user cannot
                    // resubmit while the request runs.
                    AbDialogUtil.showProgressDialog(AccountForgotPasswordActivity.this, 0, "正在重置密码...");
                }

                @Override
                public void onFinish() {
                    AbDialogUtil.removeDialog(AccountForgotPasswordActivity.this);
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    // Only transport failures land here; a reply the server rejects arrives in
                    // onSuccess and is reported by handleResetResponse's error branch.
                    ToastUtil.showToast(AccountForgotPasswordActivity.this, R.string.error_network);
                }
            });
        }
    }

    /**
     * Sends no validation and shows no progress dialog; the phone goes under the key "phonenum",
     * unlike "mobile" in the reset request.
     */
    private void sendVerifyCode() {
        String phone = getIntent().getExtras().getString("phoneNum");
        AbRequestParams params = new AbRequestParams();
        params.put("phonenum", phone);

        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.post(((App) getApplication()).getDomain() + "/api/forgot_getcode", params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                handleVerifyCodeResponse(response);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ToastUtil.showToast(AccountForgotPasswordActivity.this, "验证码发送失败，请重试!");

            }
        });
    }

    /**
     * On a successful reply only the button label changes to send_verify_finish; a rejected reply
     * gives the same fixed toast as a network failure.
     */
    private void handleVerifyCodeResponse(String response) {
        JsonUtil.parseLoginResult(response, new JsonUtil.LoginResultParseListener() {
            @Override
            public void onSuccess() {
                sendCodeButton.setText(R.string.send_verify_finish);
            }
            @Override
            public void onError(String msg) {
                ToastUtil.showToast(AccountForgotPasswordActivity.this, "验证码发送失败，请重试!");
            }
        });
    }

    /**
     * Success toasts and finishes, returning to the screen that started this one; an error shows
     * the server's message as given.
     */
    private void handleResetResponse(String response) {
        JsonUtil.parseLoginResult(response, new JsonUtil.LoginResultParseListener() {
            @Override
            public void onSuccess() {
                ToastUtil.showToast(AccountForgotPasswordActivity.this, R.string.find_password_success);
                finish();
            }
            @Override
            public void onError(String msg) {
                ToastUtil.showToast(AccountForgotPasswordActivity.this, msg);
            }
        });
    }

    /**
     * Checks run in order and the first failure wins, e.g. an empty code with a 2-byte password
     * returns error_verify_empty. Password width must be 4 to 20 inclusive, measured by byteWidth:
     * width 20 passes, 21 gives error_pwd_length2. Android resource IDs are positive, which keeps
     * them apart from the -1 success value.
     */
    private int validateResetInput() {
        String code = verifyCodeInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        String pwd2 = confirmPasswordInput.getText().toString();

        if(StringUtil.isEmpty(code)) return R.string.error_verify_empty;
        else if(StringUtil.byteWidth(pwd) < 4) return R.string.error_pwd_length1;
        else if(StringUtil.byteWidth(pwd) > 20) return R.string.error_pwd_length2;
        else if (!pwd.equals(pwd2)) return R.string.error_pwd_match;
        else {return -1;}
    }

    private void bindViews(App context) {
        toolbar = (ViewToolbar) findViewById(R.id.apptoolbar);
        phoneText = (TextView)findViewById(R.id.phone_number);
        verifyCodeInput = (EditText)findViewById(R.id.verify_number);
        passwordInput = (EditText) findViewById(R.id.password_number);
        confirmPasswordInput = (EditText)findViewById(R.id.confirm_number);

        sendCodeButton = (Button)findViewById(R.id.btn_verify);

        sendCodeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendVerifyCode();
                    }
                }
        );

        // Kept as a local because only its click listener is needed after binding.
        Button btnSubmit = (Button)findViewById(R.id.commit_btn);

        btnSubmit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitPasswordReset();
                    }
                }
        );

    }

    private void init() {
        Bundle b = getIntent().getExtras();
        String phoneNum = b.getString("phoneNum");
        // Shows the number with a fixed label prefix; it cannot be edited on this screen.
        phoneText.setText("手机号：" + phoneNum);  //初始化手机号
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_home_toolbar_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen through ViewToolbar; every other item goes
            // to the default handling.
            case android.R.id.home:
                toolbar.closeActivity();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

}
