/*
 * Configures the ORM base helper for the app's local database and registers the User and Setting
 * entity classes as its tables.
 */
package cn.zallavo.db;

import android.content.Context;

import cn.zallavo.model.Setting;
import cn.zallavo.model.User;

import com.ab.db.orm.AbDBHelper;

public class DBInsideHelper extends AbDBHelper {
	private static final String DB_NAME = "zallavo.db"; // 数据库名
	private static final int DB_VERSION = 1; // 数据库版本
	/**
	 * Each class listed here is passed to the base helper as a table of this database.
	 */
	private static final Class<?>[] TABLE_CLASSES = new Class<?>[] { User.class,Setting.class }; // 要加入到本数据库中的表

	public DBInsideHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION, TABLE_CLASSES);
	}
}
