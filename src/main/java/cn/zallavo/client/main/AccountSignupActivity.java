/*
 * Registers a new account by phone number. The verify button posts the phone number to the code
 * endpoint. The register button checks the four fields locally and posts them to the signup
 * endpoint. Both replies go through JsonUtil.parseLoginResult, which reports back through
 * onSuccess or onError. The QQ, WeChat and Sina Weibo buttons fetch a ShareSDK platform, then
 * either log its cached user data or start an authorization whose result returns through this
 * activity's PlatformActionListener callbacks.
 */
package cn.zallavo.client.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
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

import java.util.HashMap;

/**
 * Implements PlatformActionListener so that loginWithPlatform can register this activity to
 * receive ShareSDK authorization results.
 */
public class AccountSignupActivity extends AppCompatActivity implements PlatformActionListener {

    private EditText verifyCodeField; // 验证码输入框
    private EditText passwordField;   // 密码输入框
    private EditText confirmPasswordField; // 确认密码输入框
    private Button verifyButton;      // 发送验证码按钮
    private EditText phoneField;      // 电话号码输入框

    private ViewToolbar toolbar = null; // 工具栏
    private Boolean backPressed = false; // 返回键状态

    /**
     * 活动创建方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App app = (App) getApplication();
        // The layout must be set before initViews, because every findViewById call there returns
        // null until activity_account_signup is inflated.
        setContentView(R.layout.activity_account_signup);

        initViews(app);
        init();
    }

    /**
     * 记录用户信息
     */
    private void logUserInfo(Platform platform) {
        // Reads from the platform's local database, so after showUser completes it reflects the
        // fetched account; nothing is logged while the user id is null, for example before any
        // authorization.
        String userId = platform.getDb().getUserId();
        String userName = platform.getDb().getUserName();
        String userIcon = platform.getDb().getUserIcon();
        if (userId != null) {
            Log.d("用户信息：", "用户id：" + userId + "用户名称：" + userName + "用户头像地址：" + userIcon);
        }
    }

    /**
     * 使用平台进行登录
     */
    private void loginWithPlatform(Platform platform) {
        // With a still-valid authorization the stored user data is enough, so no request is made;
        // otherwise this activity becomes the listener and showUser(null) starts authorization and
        // a user-info fetch, whose outcome comes back through onComplete, onError or onCancel.
        if (platform.isAuthValid()) {
            logUserInfo(platform);
        } else {
            platform.setPlatformActionListener(AccountSignupActivity.this);
            platform.SSOSetting(false);
            platform.showUser(null);
        }
    }

    /**
     * 提交注册请求
     */
    private void submitSignup() {
        // validateInput returns a positive string resource id for the first rule that fails, or -1
        // when all pass; generated resource ids are positive, so the > 0 test separates the two
        // cases.
        int errorResId = validateInput();
        if (errorResId > 0) {
            ToastUtil.showToast(AccountSignupActivity.this, errorResId);
        } else {
            String phone = phoneField.getText().toString();
            String verifyCode = verifyCodeField.getText().toString();
            String password = passwordField.getText().toString();
            String confirmPassword = confirmPasswordField.getText().toString();
            // The signup endpoint is built from the application's domain on every call, and the
            // server receives the password twice, as password and password2.
            String url = ((App) getApplication()).getDomain() + "/api/signup";
            AbRequestParams params = new AbRequestParams();
            params.put("mobile", phone);
            params.put("password", password);
            params.put("password2", confirmPassword);
            params.put("code", verifyCode);
            // The post is asynchronous: onStart shows a progress dialog and onFinish removes it,
            // so the dialog closes whether the post succeeds or fails; any reply that reaches
            // onSuccess goes to handleSignupResponse whatever its statusCode.
            AbHttpUtil.getInstance(AccountSignupActivity.this).post(url, params, new AbStringHttpResponseListener() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    handleSignupResponse(content);
                }

                @Override
                public void onFailure(int statusCode, String content,
                                      Throwable error) {
                    ToastUtil.showToast(AccountSignupActivity.this, R.string.error_network);
                }

                @Override
                public void onStart() {
                    AbDialogUtil.showProgressDialog(AccountSignupActivity.this, 0, "正在注册...");
                }

                @Override
                public void onFinish() {
                    AbDialogUtil.removeDialog(AccountSignupActivity.this);
                }
            });
        }
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        // Sends the phone field as typed, without running validateInput, so the server decides
        // whether the number is acceptable.
        String url = ((App) getApplication()).getDomain() + "/api/forgot_getcode";
        AbRequestParams params = new AbRequestParams();
        params.put("phonenum", phoneField.getText().toString());
        AbHttpUtil.getInstance(AccountSignupActivity.this).post(url, params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                handleVerifyCodeResponse(content);
            }

            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                ToastUtil.showToast(AccountSignupActivity.this, "验证码发送失败，请重试!");
            }

            // No progress dialog is shown for this request, unlike submitSignup.
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * 验证输入信息
     *
     * @return 错误信息资源id或-1
     */
    private int validateInput() {
        // Checks run in a fixed order and stop at the first failure, so only one message is shown:
        // a valid phone with a password whose byteWidth is 3 returns error_pwd_length1 even if the
        // confirmation and code are also wrong.
        String phone = phoneField.getText().toString();
        String verifyCode = verifyCodeField.getText().toString();
        String password = passwordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();

        if (!StringUtil.isPhoneNumber(phone)) {
            return R.string.error_phone;
        }
        // Length is measured with StringUtil.byteWidth rather than String.length and must lie
        // between 4 and 20 inclusive, so widths of 4 and 20 both pass.
        if (StringUtil.byteWidth(password) < 4) {
            return R.string.error_pwd_length1;
        }
        if (StringUtil.byteWidth(password) > 20) {
            return R.string.error_pwd_length2;
        }
        if (!password.equals(confirmPassword)) {
            return R.string.error_pwd_match;
        }
        // Only emptiness of the code is checked here; whether it is correct is left to the signup
        // endpoint.
        if (StringUtil.isEmpty(verifyCode)) {
            return R.string.error_verify_empty;
        }
        return -1;
    }

    /**
     * 处理验证码响应
     */
    private void handleVerifyCodeResponse(String content) {
        // On success the button label changes to send_verify_finish; a server error message is
        // shown as a toast.
        JsonUtil.parseLoginResult(content, new JsonUtil.LoginResultParseListener() {
            @Override
            public void onSuccess() {
                verifyButton.setText(R.string.send_verify_finish);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(AccountSignupActivity.this, msg);
            }
        });
    }

    /**
     * 处理注册响应
     */
    private void handleSignupResponse(String content) {
        // A successful signup closes this screen with finish(), returning to the activity that
        // launched it; on error the user stays on the form and sees the server message.
        JsonUtil.parseLoginResult(content, new JsonUtil.LoginResultParseListener() {
            @Override
            public void onSuccess() {
                ToastUtil.showToast(AccountSignupActivity.this, "注册成功！");
                finish();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(AccountSignupActivity.this, msg);
            }
        });
    }

    /**
     * 初始化视图组件
     */
    private void initViews(App app) {
        // Each of these ids must exist in activity_account_signup, otherwise the casts or the
        // listener calls below fail during onCreate.
        toolbar = (ViewToolbar) findViewById(R.id.apptoolbar);
        phoneField = (EditText) findViewById(R.id.phone_number);
        passwordField = (EditText) findViewById(R.id.password_number);
        confirmPasswordField = (EditText) findViewById(R.id.confirm_number);
        verifyCodeField = (EditText) findViewById(R.id.verify_number);
        verifyButton = (Button) findViewById(R.id.btn_verify);

        // 发送验证码按钮点击监听器
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestVerifyCode();
            }
        });

        Button registerBtn = (Button) findViewById(R.id.register_btn);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSignup();
            }
        });

        Button qqBtn = (Button) findViewById(R.id.qq_btn);
        qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The platform is looked up by its class's NAME constant; WeChat and Sina Weibo
                // below follow the same pattern.
                Platform platform = ShareSDK.getPlatform(
                        AccountSignupActivity.this, QQ.NAME);
                loginWithPlatform(platform);
            }
        });

        Button wechatBtn = (Button) findViewById(R.id.wechat_btn);
        wechatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Platform platform = ShareSDK.getPlatform(
                        AccountSignupActivity.this, Wechat.NAME);
                loginWithPlatform(platform);
            }
        });

        Button sinaBtn = (Button) findViewById(R.id.sina_btn);
        sinaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Platform platform = ShareSDK.getPlatform(
                        AccountSignupActivity.this, SinaWeibo.NAME);
                loginWithPlatform(platform);
            }
        });
    }

    /**
     * 初始化方法
     */
    private void init() {
        // ShareSDK is initialized here during onCreate, before any button can be clicked, so every
        // later getPlatform call follows it.
        ShareSDK.initSDK(AccountSignupActivity.this); // 初始化ShareSDK
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only the user-info action is handled, which is the one showUser triggers in
        // loginWithPlatform; the HashMap payload is ignored and the data is read from the platform
        // database instead.
        if (i == Platform.ACTION_USER_INFOR) {
            logUserInfo(platform);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Shows the platform's name followed by a cancellation notice.
        ToastUtil.showToast(this, platform.getName() + "授权已取消");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_home_toolbar_actions, menu);
        return true;
    }

    /**
     * 处理选项菜单项点击事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up (home) item closes this screen through the toolbar and reports the event as
        // consumed; every other item falls through to the default handling.
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                toolbar.closeActivity();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
