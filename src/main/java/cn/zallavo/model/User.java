/*
 * Maps a local user record to the ORM table user, storing user_name and password columns next to
 * an _id primary key and a u_id column.
 */
package cn.zallavo.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

@Table(name="user")
public class User {
	
	public User(){
	}
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

    /**
     * @return 返回主键值
     */
    public int getRowId() {
        return rowId;
    }

    /**
     * @param _id 设置主键id
     */
    public void setRowId(int _id) {
        this.rowId = _id;
    }

	/**
	 * rowId is the primary key column _id, exposed through getRowId and setRowId.
	 */
	@Id
	@Column(name = "_id")
	private int rowId;

	/**
	 * userId is mapped to u_id but has no accessor in this class.
	 */
	@Column(name = "u_id")
	private String userId;

	@Column(name = "user_name",length = 20)
	private String userName;

	/**
	 * password is stored exactly as given to setPassword; nothing in this class transforms it.
	 */
	@Column(name = "password")
	private String password;


}
