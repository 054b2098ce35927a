/*
 * Lets the user change the account password. On submit the three fields are read, each must be
 * non-empty, and the values are posted to the account_password endpoint. The JSON reply supplies a
 * msg that is shown as a toast before the screen closes. onCreate prepares the HTTP client, a
 * SQLite storage instance and a user DAO, then initViews binds the fields and the submit button.
 */
package cn.zallavo.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import cn.zallavo.App.App;
import cn.zallavo.View.Toolbar.ViewToolbar;
import cn.zallavo.client.R;
import cn.zallavo.dao.UserInsideDao;
import cn.zallavo.util.StringUtil;
import cn.zallavo.util.ToastUtil;

import com.ab.activity.AbActivity;
import com.ab.db.storage.AbSqliteStorage;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码页面
 */
public class AccountPasswordActivity extends AbActivity {

	private App app;
	private EditText oldPasswordEdit,newPasswordEdit,confirmPasswordEdit;
	private AbHttpUtil httpUtil = null;
	public AbSqliteStorage mAbSqliteStorage = null;
	public UserInsideDao mUserDao = null;
	private ViewToolbar toolbar = null;
	private Boolean busy = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App)getApplication();
		httpUtil = AbHttpUtil.getInstance(app);
		// Set once here, before any submit can issue a request.
		httpUtil.setTimeout(10000);
		mAbSqliteStorage = AbSqliteStorage.getInstance(this);
		mUserDao = new UserInsideDao(this);
		setContentView(R.layout.activity_account_password);
		initViews(app);
	}

	private void initViews(App app) {
		toolbar = (ViewToolbar)findViewById(R.id.apptoolbar);
		toolbar.setTitle("修改密码");
		app.getDomain();
		oldPasswordEdit = (EditText) findViewById(R.id.oldpassword_tv);
		newPasswordEdit = (EditText) findViewById(R.id.newpassword_tv);
		confirmPasswordEdit = (EditText) findViewById(R.id.confirmpassword_tv);
		//设置监听器
		findViewById(R.id.submit_Btn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				submitPassword();
			}
		});
	}

	/**
	 * 设置属性
	 */
	private void init() {
	}

	/**
	 * 创建menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.view_home_toolbar_actions, menu);
		return true;
	}

	/**
	 * 菜单被点击的方法
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The home button closes the screen through the toolbar, and other items go to the
		// superclass.
		case android.R.id.home:
			toolbar.closeActivity();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

    @Override
    public void onResume() {
        super.onResume();
        init();
    }
    
    /**
     * 保存操作
     */
    private void submitPassword(){
		// The checks run in the order old, new, confirm. The first empty field shows its own
		// prompt and returns, so nothing is sent until all three hold text.
		String oldPassword = oldPasswordEdit.getText().toString();
		if(StringUtil.isEmpty(oldPassword)) {
			ToastUtil.showToast(this,"请输入旧密码");
			return;
		}
		String newPassword = newPasswordEdit.getText().toString();
		if(StringUtil.isEmpty(newPassword)) {
			ToastUtil.showToast(this,"请输入新密码");
			return ;
		}
		String confirmPassword = confirmPasswordEdit.getText().toString();
		if(StringUtil.isEmpty(confirmPassword)) {
			ToastUtil.showToast(this,"请确认新密码");
			return ;
		}
		String url = app.getDomain() + "/api/account_password";
		// The three field values are sent as typed, under the form names old_password,
		// new_password and confirm_password.
		AbRequestParams params = new AbRequestParams();
		params.put("old_password",oldPassword);
		params.put("new_password",newPassword);
		params.put("confirm_password",confirmPassword);
		httpUtil.post(url,params,new AbStringHttpResponseListener(){
			@Override
			public void onSuccess(int statusCode,String content){
				try{
					// The reply must be a JSON object. Its msg, or an empty string if absent, is
					// shown as a toast, and then finish closes the screen. A body that is not an
					// object is only logged, and the screen stays open.
					JSONObject object = new JSONObject(content);
					String msg = object.optString("msg");
					Boolean status = object.optBoolean("status");
					AbToastUtil.showToast(AccountPasswordActivity.this,msg);
					finish();
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			@Override
			public void onStart(){
			}
			// Does nothing, so a failed request shows no message and the fields keep what was
			// typed.
			@Override
			public void onFailure(int statusCode,String content,Throwable error){
			}
			@Override
			public void onFinish(){
			}
		});
    }
}
