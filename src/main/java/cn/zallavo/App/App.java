package cn.zallavo.App;

import android.app.Activity;
import android.graphics.Typeface;

import cn.zallavo.View.PictureView.image.TravelApplication;
import cn.zallavo.dao.SettingDao;
import cn.zallavo.global.Constant;
import cn.zallavo.model.Setting;
import cn.zallavo.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the image loader is set up by TravelApplication; this reads the server address
 * from the settings and keeps the logged-in user and the activities of a running navigation.
 */
public class App extends TravelApplication {

	/** Activities taking part in a map navigation (map screens and the guide). */
	public List<Activity> baiduNavActivityList = new ArrayList<Activity>();

	/** The logged-in user, null until a login succeeds. */
	private User user = null;

	/**
	 * The server address saved as the setting named Constant.DOMAIN; "" when it is not set.
	 */
	public String getDomain() {
		SettingDao dao = new SettingDao(this);
		dao.startReadableDatabase();
		List<Setting> list = dao.queryList("Name = ?", new String[]{Constant.DOMAIN});
		dao.closeDatabase();
		if (list.isEmpty()) {
			return "";
		}
		return list.get(0).getValue();
	}

	public void updateLoginParams(User user) {
		this.user = user;
	}

	public User getLoginUser() {
		return user;
	}

	/** No font file is named by the app, so titles use the system typeface. */
	public Typeface getCustomTypeface() {
		return Typeface.DEFAULT;
	}
}
