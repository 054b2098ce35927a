package cn.zallavo.dao;

import android.content.Context;

import cn.zallavo.db.DBInsideHelper;
import cn.zallavo.model.User;

import com.ab.db.orm.dao.AbDBDaoImpl;

/**
 * User rows are read and written in the database opened by DBInsideHelper.
 */
public class UserInsideDao extends AbDBDaoImpl<User>{

	public UserInsideDao(Context context){
		super(new DBInsideHelper(context),User.class);
	}
}
