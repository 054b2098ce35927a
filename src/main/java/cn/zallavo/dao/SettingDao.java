/*
 * Gives ORM data access for Setting rows in the database that DBInsideHelper opens.
 */
package cn.zallavo.dao;

import android.content.Context;

import cn.zallavo.db.DBInsideHelper;
import cn.zallavo.model.Setting;

import com.ab.db.orm.dao.AbDBDaoImpl;

public class SettingDao extends AbDBDaoImpl<Setting>{

	public SettingDao(Context context){
		super(new DBInsideHelper(context),Setting.class);
	}
}
