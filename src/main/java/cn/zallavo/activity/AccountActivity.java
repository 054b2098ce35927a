/*
 * Shows the account page for the user held in App and links each account row to its screen. When
 * App has no user at creation, the login screen is started for a result. A RESULT_OK answer reads
 * the name from App again, and any other answer finishes this screen. Views are looked up before
 * the login check because both branches write to usernameTv.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.zallavo.App.App;
import cn.zallavo.View.Toolbar.ViewToolbar;
import cn.zallavo.client.R;
import cn.zallavo.client.main.AccountLoginActivity;

import com.ab.activity.AbActivity;

/**
 * 我的账户: the "我" tab. Without a logged-in user it opens the login screen first and closes
 * again when the login is left unfinished.
 */
public class AccountActivity extends AbActivity {

	/**
	 * Tags the login request so onActivityResult can tell its answer from others.
	 */
	private static final int REQUEST_LOGIN = 1;

	private App app;
	private TextView usernameTv;
	private ViewToolbar toolbar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App) getApplication();
		setContentView(R.layout.activity_account);
		initViews();
		if (app.getLoginUser() == null) {
			startActivityForResult(new Intent(this, AccountLoginActivity.class), REQUEST_LOGIN);
		} else {
			// Shows the name of an existing login straight away, with no round trip to the login
			// screen.
			usernameTv.setText(app.getLoginUser().getUserName());
		}
	}

	private void initViews() {
		toolbar = (ViewToolbar) findViewById(R.id.apptoolbar);
		toolbar.setTitle("我");
		usernameTv = (TextView) findViewById(R.id.username_tv);
		// Each row opens its own account screen, whatever the login state.
		link(R.id.account_profile, AccountProfileActivity.class);
		link(R.id.account_picture, AccountPictureActivity.class);
		link(R.id.account_order, AccountOrderActivity.class);
		link(R.id.account_favorite, AccountFavoriteActivity.class);
	}

	/** A click on the row opens the screen. */
	private void link(int rowId, final Class<?> screen) {
		findViewById(rowId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each click starts a new instance of the captured screen class.
				startActivity(new Intent(AccountActivity.this, screen));
			}
		});
	}

	/** The login screen answers RESULT_OK (-1) once the user is logged in. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LOGIN) {
			if (resultCode == RESULT_OK) {
				// The name is read from App, not from the returned Intent, so data goes unused.
				usernameTv.setText(app.getLoginUser().getUserName());
			} else {
				// Leaving the login unfinished also closes this page, so it does not stay open
				// without a user.
				finish();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.view_home_toolbar_actions, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
