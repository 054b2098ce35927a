/*
 * Signs a user in with phone number and password, or starts third-party authorization through
 * ShareSDK. attemptLogin validates the fields and POSTs to "/api/login". A true "status" in the
 * JSON reply runs mobileLoginTask, which updates the App's login parameters, stores the
 * credentials in a local SQLite table through UserInsideDao, and closes with RESULT_OK. init
 * pre-fills the fields from the shared-preference keys "cookieName" and "cookiePassword". For
 * third-party login the activity is its own PlatformActionListener, and a fetched profile is only
 * logged and toasted. finish releases the SQLite storage opened in onCreate.
 */
package cn.zallavo.client.main;

import android.content.Intent;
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
import cn.zallavo.dao.UserInsideDao;
import cn.zallavo.model.User;
import cn.zallavo.util.StringUtil;
import cn.zallavo.util.ToastUtil;

import com.ab.db.storage.AbSqliteStorage;
import com.ab.db.storage.AbSqliteStorageListener;
import com.ab.db.storage.AbStorageQuery;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskObjectListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginActivity extends AppCompatActivity implements PlatformActionListener {

    /**
     * The Application cast to App, which supplies the server domain and receives the login
     * parameters after success.
     */
    private App appInstance;
    private EditText phoneInput,
            passwordInput;
    private Boolean pendingFlag = false;
    /**
     * Shared HTTP helper, configured once in onCreate with a 10-second timeout that the login
     * request then uses.
     */
    private AbHttpUtil http = null;
    /**
     * Obtained in onCreate and released in the overridden finish.
     */
    public AbSqliteStorage mAbSqliteStorage = null;
    /**
     * Opened for writing and closed again around each single insert or update in saveUserData.
     */
    public UserInsideDao mUserDao = null;
	private ViewToolbar toolbar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appInstance = (App) this.getApplication();
        http = AbHttpUtil.getInstance(appInstance);
        http.setTimeout(10000); // 设置连接超时和 获取数据超时（毫秒)
        // 得到实例对象
        mAbSqliteStorage = AbSqliteStorage.getInstance(this);
        // 创建一个
        mUserDao = new UserInsideDao(this);

        // Content must be set before bindViews looks up views, and init needs the bound inputs to
        // pre-fill them.
        setContentView(R.layout.activity_account_login);
        bindViews(appInstance);
        init();
    }

    /**
     * Goes through the overridden finish, so the SQLite storage is released here too.
     */
    private void closeScreen() {
        this.finish();
    }

    /**
     * 显示第三方数据
     * @param platform
     */
    private void showUserInfo(Platform platform) {
        // Values are read from the platform's local store; nothing is shown when no user id has
        // been saved yet.
        String userId = platform.getDb().getUserId();
        String userName = platform.getDb().getUserName();
        String userIcon = platform.getDb().getUserIcon();
        if (userId != null) {
            Log.d("用户信息：","用户id：" + userId + "用户名称：" + userName +"用户头像地址：" + userIcon);
            ToastUtil.showToast(this,"用户id：" + userId + "用户名称：" + userName +"用户头像地址：" + userIcon);
        }
    }

    /* 登入服务 */
    private void loginWithPlatform(Platform platform) {

        // Already authorized platforms skip the request. Otherwise the result comes back through
        // onComplete, onError or onCancel on this activity.
        if (platform.isAuthValid()) {  //如果授权就直接显示用户信息
            showUserInfo(platform);
        } else {  //如果没有授权，则进行授权
            platform.setPlatformActionListener(this);  //授权后的监听
            platform.SSOSetting(false);
            platform.showUser(null);  //授权并获取用户信息
        }

    }

    /* 登入动作 */
    private void attemptLogin(){
        // Same convention as the reset screen: a positive value is a string resource to toast, and
        // -1 lets the request go out.
        int error = validateLoginInput();
        if(error > 0) {
            ToastUtil.showToast(this, error);
        } else {
            final String phone = phoneInput.getText().toString();
            final String pwd = passwordInput.getText().toString();
            AbRequestParams params = new AbRequestParams();
            params.put("mobile", phone);
            params.put("password", pwd);

            http.post(appInstance.getDomain() + "/api/login", params, new AbStringHttpResponseListener() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    // optString and optBoolean return "" and false for missing keys, so a reply
                    // without "status" counts as a failed login and toasts an empty message. Body
                    // text that is not JSON gives the fixed format-error toast.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String msg = jsonObject.optString("msg");
                        Boolean result = jsonObject.optBoolean("status");
                        if (result) {
                            // The phone and password captured before the request are passed on, so
                            // edits made while it ran are not saved.
                            mobileLoginTask(phone, pwd);
                        } else {
                            AbToastUtil.showToast(AccountLoginActivity.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AbToastUtil.showToast(AccountLoginActivity.this, "登录时返回格式错误！");
                    }
                }

                @Override
                public void onStart() {
                    AbDialogUtil.showProgressDialog(AccountLoginActivity.this, 0, "正在登录...");
                }

                @Override
                public void onFinish() {
                    AbDialogUtil.removeDialog(AccountLoginActivity.this);
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    ToastUtil.showToast(AccountLoginActivity.this, R.string.error_network);
                }
            });
        }
    }

    /* 登录成功后保存登录信息并关闭页面 */
    public void mobileLoginTask(final String phone, final String password){
        // The AbTask only defers the follow-up steps: getObject yields -1, and update ignores that
        // value and performs the save and close.
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskObjectListener() {
            @Override
            public Object getObject() {
                return getDefaultResult();
            }
            @Override
            public <T> void update(T result) {
                // Takes down any progress dialog still showing before the success toast.
                AbDialogUtil.removeDialog(AccountLoginActivity.this);
                AbToastUtil.showToast(AccountLoginActivity.this, "登录成功");
                User user = new User();
                user.setUserName(phone);
                user.setPassword(password);
                // The App's login parameters are set before the credentials are written locally
                // and before the screen closes.
                appInstance.updateLoginParams(user);
                saveUserData(phone,password);
                // The result is set before finish so the launching activity receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
            public Integer getDefaultResult(){
                return -1;
            }
        });
        mAbTask.execute(item);
    }

    /**
     * Checks run in order: a valid phone with password "abc" (width 3) returns error_pwd_length1,
     * and width 21 returns error_pwd_length2.
     */
    private int validateLoginInput() {
        String phone = phoneInput.getText().toString();
        String pwd = passwordInput.getText().toString();

        if(!StringUtil.isPhoneNumber(phone)) return R.string.error_phone;
        else if(StringUtil.byteWidth(pwd) < 4) return R.string.error_pwd_length1;
        else if(StringUtil.byteWidth(pwd) > 20) return R.string.error_pwd_length2;
        else {return -1;}
    }

    /**View绑定*/
    private void bindViews(App context) {
        toolbar = (ViewToolbar) findViewById(R.id.apptoolbar);
        phoneInput = (EditText)findViewById(R.id.phone_number);
        passwordInput = (EditText) findViewById(R.id.password_number);
        // The login button goes to the password request, and the next three buttons start
        // authorization on QQ, WeChat and Sina Weibo.
        Button btnLogin = (Button)findViewById(R.id.login_btn);
        btnLogin.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        attemptLogin();
                    }
                }
        );

        Button btnQQ = (Button)findViewById(R.id.login_qq);
        btnQQ.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Platform qq = ShareSDK.getPlatform(AccountLoginActivity.this, QQ.NAME);  //获取QQ
                        loginWithPlatform(qq);
                    }
                }
        );

        Button btnWeChat = (Button)findViewById(R.id.login_wechat);
        btnWeChat.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Platform wechat = ShareSDK.getPlatform(AccountLoginActivity.this, Wechat.NAME);    //获取微信
                        loginWithPlatform(wechat);
                    }
                }
        );

        Button btnSina = (Button)findViewById(R.id.login_sina);
        btnSina.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Platform sina = ShareSDK.getPlatform(AccountLoginActivity.this, SinaWeibo.NAME);    //获取新浪微博
                        loginWithPlatform(sina);
                    }
                }
        );


        Button btnRegister = (Button)findViewById(R.id.register_btn);
        btnRegister.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AccountLoginActivity.this, AccountSignupActivity.class);
                        startActivity(intent);
                    }
                }
        );

        Button btnForgot = (Button)findViewById(R.id.forgot_btn);
        btnForgot.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The phone must pass isPhoneNumber here because the forgot-password
                        // screen has no phone input and reads the number only from the "phoneNum"
                        // extra.
                        String phone = phoneInput.getText().toString();
                        if(!StringUtil.isPhoneNumber(phone)) {
                            ToastUtil.showToast(AccountLoginActivity.this, R.string.error_phone);
                        } else {
                            Bundle b = new Bundle();
                            b.putString("phoneNum",phone);
                            Intent intent = new Intent(AccountLoginActivity.this, AccountForgotPasswordActivity.class);
                            intent.putExtras(b);
                            startActivity(intent);
                        }
                    }
                }
        );
    }

    /**初始化*/
    private void init() {
        // The SDK is initialized here, after bindViews, which is early enough because the platform
        // buttons' listeners only call getPlatform on later clicks.
        ShareSDK.initSDK(this);

        String cookieName = AbSharedUtil.getString(this, "cookieName");
        String cookiePassword = AbSharedUtil.getString(this, "cookiePassword");
        // Fields are pre-filled only when both saved values are non-empty; a lone name or password
        // is ignored.
        if(!AbStrUtil.isEmpty(cookieName) && !AbStrUtil.isEmpty(cookiePassword)) {
            phoneInput.setText(cookieName);  //初始化手机号
            passwordInput.setText(cookiePassword);  //初始化密码

        }

    }

    /**
     * 授权成功后的回调
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only the user-info action shows the profile; other completed actions are ignored.
        if (action == Platform.ACTION_USER_INFOR) {  //如果用户是进行用户信息操作则显示用户信息
            showUserInfo(platform);  //显示用户信息
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Authorization errors are only logged, so the user sees no message.
        Log.e("AccountLoginActivity","onError");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        ToastUtil.showToast(this,platform.getName() + "授权已取消");   //是哪个平台  授权已取消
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
    /**
     * 保存到本地数据库
     */
    public void saveUserData(final String phone,final String password) {
        // Works as an upsert keyed on user_name. If the phone is already stored, the first
        // matching row gets the new password; otherwise a new row is inserted.
        AbLogUtil.d(this,"saveUserData");
        // 条件查询
        AbStorageQuery mAbStorageQuery = new AbStorageQuery();
        mAbStorageQuery.equals("user_name", phone);
        // 查询数据
        mAbSqliteStorage.findData(mAbStorageQuery, mUserDao, new AbSqliteStorageListener.AbDataSelectListener(){
            @Override
            public void onFailure(int statusCode,String content) {
                // A failed query toasts its message and writes nothing.
                AbToastUtil.showToast(AccountLoginActivity.this, content);
            }

            @Override
            public void onSuccess(List<?> objects) {
                // A null or empty result means no row exists for this phone, so the else branch
                // inserts one.
                if(objects != null && objects.size() != 0){
                    // 获取第一个。
                    User mUserFirst = (User)objects.get(0);
                    mUserFirst.setPassword(password);
                    mUserFirst.setUserName(phone);
                    // 修改参数
                    mUserDao.startWritableDatabase(false);
                    mUserDao.update(mUserFirst);
                    mUserDao.closeDatabase();
                    AbLogUtil.d(AccountLoginActivity.this,"修改保存成功！");

                }else{
                    User mUser = new User();
                    mUser.setPassword(password);
                    mUser.setUserName(phone);
                    // 插入数据
                    mUserDao.startWritableDatabase(false);
                    mUserDao.insert(mUser);
                    mUserDao.closeDatabase();
                    AbLogUtil.d(AccountLoginActivity.this,"插入保存成功！");
                }
            }
        });
    }
    @Override
    public void finish() {
        // The null check covers a finish before onCreate assigned the storage; release runs on
        // every path that closes the screen, including after a successful login.
        if(mAbSqliteStorage != null){
            mAbSqliteStorage.release();
        }
        super.finish();
    }

}
