/*
 * Shows the signed-in account's nickname, phone and avatar, and lets the user change the avatar or
 * open the other account screens. On each onResume the profile is fetched from the domain's
 * /api/account and written into the three views. Tapping the avatar row opens a dialog that starts
 * either an image picker or the camera. onActivityResult turns the returned image into a Uri, and
 * uploadAvatar writes it as a JPEG under external storage, posts it to /api/account_avator, and
 * shows the server's message and new avatar. The nickname and password rows open their own
 * screens, and the phone row only shows a toast.
 */
package cn.zallavo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.zallavo.App.App;
import cn.zallavo.View.Toolbar.ViewToolbar;
import cn.zallavo.client.R;
import cn.zallavo.dao.UserInsideDao;
import cn.zallavo.util.StringUtil;

import com.ab.activity.AbActivity;
import com.ab.db.storage.AbSqliteStorage;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbToastUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 个人资料activity
 */
public class AccountProfileActivity extends AbActivity {
	
	/* 请求识别码 */
	private static final int REQUEST_CAPTURE = 1;
	/**
	 * onActivityResult compares against these two request codes to tell a gallery pick from a
	 * camera capture, so they must stay distinct.
	 */
	private static final int REQUEST_PICK = 2;
	/* 临时存放图片的文件名 */
	private static final String TEMP_PHOTO_NAME = "temp_photo.jpg";
	/**
	 * Both temp names are resolved against the external storage root. The camera writes its photo
	 * to TEMP_PHOTO_NAME, and uploadAvatar overwrites TEMP_PHOTO_CROPPED_NAME on every upload.
	 */
	private static final String TEMP_PHOTO_CROPPED_NAME = "temp_photo2.jpg";
	/**
	 * This is set only when the camera branch starts a capture, as the camera's output file. The
	 * REQUEST_CAPTURE branch of onActivityResult builds the same path again, because the screen
	 * may have been rebuilt, with this field lost, while the camera was in front.
	 */
	private File tempPhotoFile; // 拍摄的图片
	
	//用户名显示组件
	private TextView usernameTv;
	
	//手机号显示组件
	private TextView mobileTv;
	
	//头像组件
	private CircleImageView avatarView; 
	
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
	 * The client gets a timeout value of 100000, ten times the 10000 that the nickname and dial
	 * screens set. The profile is not loaded here: onResume runs after onCreate and fetches it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App) getApplication();
		/* 异步加载网络数据客户端 */
		httpUtil = AbHttpUtil.getInstance(app);
	    //设置超时时间
	    httpUtil.setTimeout(100000);
	    /* 数据存储器 */
	    mAbSqliteStorage = AbSqliteStorage.getInstance(this);
	    /* 相关操作数据库 */
	    mUserDao=new UserInsideDao(this);
		/* 加载布局 */
		setContentView(R.layout.activity_account_profile);

		/* Views */
		initViews(app);
	}
	
	/**
	 * Must run after setContentView, since every lookup uses that layout. It binds the three views
	 * that loadProfileData fills and wires click handlers on four rows.
	 */
	private void initViews(App app){
		
		 //标题
		 toolbar=(ViewToolbar)findViewById(R.id.apptoolbar);
		 toolbar.setTitle("个人资料");
		
	     String domain=app.getDomain();
	     
	     usernameTv = (TextView)findViewById(R.id.username_tv);
	     
	     mobileTv = (TextView)findViewById(R.id.mobile_tv);

	     avatarView = (CircleImageView)findViewById(R.id.avatar);
	    
	    //头像
	    View account_avator = findViewById(R.id.account_avator);
	    account_avator.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				
				showPhotoDialog();
			}
	    });
	    
	    //修改昵称
	    View account_username = findViewById(R.id.account_username);
	    account_username.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) { 
	  		    //修改昵称
				Intent intent = new Intent(AccountProfileActivity.this, AccountUsernameActivity.class);
				 startActivity(intent);
			  
			}
	    });
	    //绑定手机号
	    View account_mobile = findViewById(R.id.account_mobile);
	    account_mobile.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				//手机号
				AbToastUtil.showToast(AccountProfileActivity.this, "不支持修改手机号码"); 
			}
	    });
	    
	    //密码
	    View account_password = findViewById(R.id.account_password);
	    account_password.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				
				//密码
				Intent intent = new Intent(AccountProfileActivity.this, AccountPasswordActivity.class);
				startActivity(intent);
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
	
	/**
	 * The toolbar's home item closes the screen through ViewToolbar, and any other item goes to
	 * the base class.
	 */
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
	 * Reloading on every resume is what makes a nickname saved in AccountUsernameActivity appear
	 * here once that screen finishes and this one returns to the front.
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
	    
        // The body is expected to be an object whose "data" holds "picture", "username" and
        // "phone". A body without "data" leaves the views unchanged, and a body that is not JSON
        // only prints its stack trace.
        httpUtil.get(url, new AbStringHttpResponseListener() {
	        
             
	        @Override
	        public void onSuccess(int statusCode, String content) {
	           
                   Log.d("TAG", "content:" + content);
	             
			   try {
				   JSONObject jsonObj=new JSONObject(content);

				   if(jsonObj!=null){

					   JSONObject data=jsonObj.optJSONObject("data");

					   if(data!=null){
						   // optString yields an empty string for a missing key, so a missing
						   // username or phone empties the matching text view.
						   String picture=data.optString("picture");
						   String username=data.optString("username");
						   String mobile=data.optString("phone");
						   usernameTv.setText(username);
						   mobileTv.setText(mobile);

						   //头像
						   Picasso.with(AccountProfileActivity.this).load(picture).into(avatarView);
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
	        	AbDialogUtil.removeDialog(AccountProfileActivity.this);	            
	        }
	    });    
	            
			  
	}

	/**
	 * 设置图像对话框
	 */
	private void showPhotoDialog() { 

		// The item index picks the source: 0 is the gallery, and any other index (here only 1) is
		// the camera.
		final CharSequence[] items = { "从相册选择", "使用摄像头拍照" };
		AlertDialog dlg = new AlertDialog.Builder(AccountProfileActivity.this)
				.setItems(items, new DialogInterface.OnClickListener() { 
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(DialogInterface dialog, int item) { 
						if (item == 0) {// 相册选择

							Intent pickIntent = new Intent(Intent.ACTION_PICK);
							pickIntent.setType("image/*");
							startActivityForResult(pickIntent, REQUEST_PICK);

						} else {// 截取拍照
 
							/* 调用系统相机程序所用的Action */
							String action = MediaStore.ACTION_IMAGE_CAPTURE;
							// The camera is started only when external storage is mounted, because
							// its output path lies on that storage. Otherwise a toast reports it
							// and no request is started.
							Intent intent = new Intent(action);

							/*
							 * 判断存储卡是否可以用，可用进行存储
							 */
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {

								/* 拍摄照片保存路径 */
								tempPhotoFile = new File(
										Environment
												.getExternalStorageDirectory(),
										TEMP_PHOTO_NAME);

								/* Uri指定输出路径 */
								intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(tempPhotoFile));

								/* 启动相机程序 */
								startActivityForResult(intent,
										REQUEST_CAPTURE);
							} else {
								Toast.makeText(AccountProfileActivity.this,
										"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
										.show();
							} 
						}

					}
				}).create();

		dlg.show(); 
	}
	
	/* requestCode：请求识别码，用于区分不同应用(Activity)的返回结果
	 * resultCode：结果代码，判断操作是否成功
	 * data：返回结果数据  */
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		
		super.onActivityResult(requestCode, resultCode, intent);

		// The pick branch does not check resultCode, so any returned intent passes its data Uri to
		// uploadAvatar. A capture needs RESULT_OK and is read back from the fixed path rather than
		// from the intent.
		if (requestCode==REQUEST_PICK) {// 直接从相册获取
			if(intent!=null){
			Uri u = intent.getData();
			Log.e("图片路径？？",intent.getData()+"");
			//处理图片
			uploadAvatar(u);
			}

		} else if (requestCode==REQUEST_CAPTURE && resultCode==RESULT_OK) {// 用户点击了从相机获取
			/*
			* 判断存储卡是否可以用，可用进行存储
			*/
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				//处理图片
				uploadAvatar(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_NAME)));
			} else {
				Toast.makeText(AccountProfileActivity.this,
						"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}


	/**
	 * Any exception from resolving the path, decoding, writing the file or starting the post is
	 * caught at the end and printed, and then nothing is uploaded.
	 */
	private void uploadAvatar(Uri uri){

		try {
			// The image file found from the Uri is read through AbFileUtil with the arguments 0,
			// 150 and 150 into the Bitmap that is re-encoded below as a JPEG at quality 80.
			Bitmap photo = AbFileUtil.getBitmapFromSD(new File(AbFileUtil.getPathFromUri(this, uri)),0,150,150);
            //图片保存路径
			File uploadFile=new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_CROPPED_NAME);
			OutputStream outStream = new BufferedOutputStream(new FileOutputStream(uploadFile));
			// The finally block closes the stream even when compress throws. A null bitmap
			// therefore still closes the file before the outer catch prints the error.
			try {
				photo.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
			} finally {
				outStream.close();
			}

			// The JPEG goes out as the form field "file". For any parseable reply, "msg" is
			// toasted, and a non-empty "avator" URL replaces the avatar at once, without waiting
			// for the next profile load.
			String url=app.getDomain()+"/api/account_avator";
			AbRequestParams params = new AbRequestParams();
			params.put("file", uploadFile);
			httpUtil.post(url, params,  new AbStringHttpResponseListener() {

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
				}

				@Override
				public void onSuccess(int statusCode, String content) {

					try {
						JSONObject jsonObj=new JSONObject(content);
						String msg = jsonObj.optString("msg");
						Boolean success = jsonObj.optBoolean("status");
						AbToastUtil.showToast(AccountProfileActivity.this, msg);

						String avator = jsonObj.optString("avator");
						//头像路径不为空，显示头像
						if(!StringUtil.isEmpty(avator)){
							Picasso.with(AccountProfileActivity.this).load(avator).into(avatarView);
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

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
