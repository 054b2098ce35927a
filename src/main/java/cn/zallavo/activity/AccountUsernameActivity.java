/*
 * Lets the user edit their nickname. On each resume the current nickname is fetched from
 * /api/account into the text field, and the submit button hands the field's text to
 * submitUsername, which posts it to /api/account_username.
 */
package cn.zallavo.activity;

import android.os.Bundle;
import android.util.Log;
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
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 修改昵称activity
 */
public class AccountUsernameActivity extends AbActivity {
	
	//用户名显示组件
	private EditText usernameEdit;
	
	private App app;
	
	/* 异步加载网络数据客户端 */
	private AbHttpUtil httpUtil = null;
	
  
    /* 数据存储器 */
	public AbSqliteStorage mAbSqliteStorage = null;
	/* 用户存储数据库操作类 */
	public UserInsideDao mUserDao=null;
	
	/* 工具栏 */
	private ViewToolbar toolbar = null;
	
	/**
     * 忙
     */
	private Boolean busy=false;
	



	/**
	 * Sets a timeout value of 10000 on the client, then inflates the layout before initViews looks
	 * up its views. Loading waits for onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App) getApplication();
		/* 异步加载网络数据客户端 */
		httpUtil = AbHttpUtil.getInstance(app);
	    //设置超时时间
	    httpUtil.setTimeout(10000);
	    /* 数据存储器 */
	    mAbSqliteStorage = AbSqliteStorage.getInstance(this);
	    /* 相关操作数据库 */
	    mUserDao=new UserInsideDao(this);
		/* 加载布局 */
		setContentView(R.layout.activity_account_username);

		/* Views */
		initViews(app);
	}
	
	/**
	 * The EditText is looked up under the id username_tv. The submit button only calls
	 * submitUsername, which does its own checking.
	 */
	private void initViews(App app){
		
		 //标题
		 toolbar=(ViewToolbar)findViewById(R.id.apptoolbar);
		 toolbar.setTitle("修改昵称");
		
	     String domain=app.getDomain();
	     
	     usernameEdit = (EditText)findViewById(R.id.username_tv);
	     

	     //提交按钮
	    View submit_Btn = findViewById(R.id.submit_Btn);
	    submit_Btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) { 
	  		     submitUsername();
	  		     
			  
			}
	    });
	  		
		
	}		
	
	private void init(){
		/* 加载个人资料 */
		loadProfileData();
		 
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
 		// 装载Menu布局文件
 		getMenuInflater().inflate(R.menu.view_home_toolbar_actions, menu); 
 		return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home: {
		
			toolbar.closeActivity();
			
			ret = true;
			break;
		}
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	
	


	/**
	 * Because the fetch runs on every resume, coming back to this screen refills the field from
	 * the server, replacing any text that was typed but not sent.
	 */
	@Override
	public void onResume() {

		super.onResume();
		
		init();
	}
	
	/**
	 * 获取数据
	 */
	public void loadProfileData() { 
		
		String url=app.getDomain()+"/api/account";
	    
        // Only data.username is read. A body without "data" leaves the field as it is, and a
        // missing username sets it to an empty string.
        httpUtil.get(url, new AbStringHttpResponseListener() {
	        
             
	        @Override
	        public void onSuccess(int statusCode, String content) {
	           
                   Log.d("TAG", "content:" + content);
	             
			   try {
				   JSONObject jsonObj=new JSONObject(content);

				   if(jsonObj!=null){

					   JSONObject data=jsonObj.optJSONObject("data");

					   if(data!=null){
						   String username=data.optString("username"); 
						   //昵称
						    usernameEdit.setText(username);
 
					   }


				   }

			   } catch (JSONException e) {
				   e.printStackTrace();
			   }
			
	        }
	         
	        @Override
	        public void onStart() { 
	        }
	         
	        @Override
	        public void onFinish() { 
	        } 
	         
	        @Override
	        public void onFailure(int statusCode, String content, Throwable error) { 
	        	AbDialogUtil.removeDialog(AccountUsernameActivity.this);	            
	        }
	    });    
	            
			  
	}
	

	
	
	/**
	 * The text is sent as typed. If StringUtil.isEmpty reports it empty, a toast asks for a
	 * nickname and no request is made.
	 */
	private void submitUsername(){
		
		String username =  usernameEdit.getText().toString();
		
	
		if(StringUtil.isEmpty(username)){
			ToastUtil.showToast(AccountUsernameActivity.this, "请输入昵称");
			return;
		}
		
		String url=app.getDomain()+"/api/account_username";
		AbRequestParams params = new AbRequestParams();
		params.put("username", username); 
		// The post carries the single form field "username".
		httpUtil.post(url, params,  new AbStringHttpResponseListener() {

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, String content) {

				try {
					// Any response that parses as a JSON object shows its "msg"; one whose "status"
					// is true closes this screen. The profile screen then reloads in its onResume.
					// When the request fails, the content does not parse or the server refuses
					// the nickname, the screen stays open.
					JSONObject jsonObj=new JSONObject(content);
					String msg = jsonObj.optString("msg");
					Boolean success = jsonObj.optBoolean("status");
					AbToastUtil.showToast(AccountUsernameActivity.this, msg);
					if (success) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFinish() { 

			}

			@Override
			public void onStart() {

			}
		});
	}
	

	
}
