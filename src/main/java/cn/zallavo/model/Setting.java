/*
 * Maps a name/value setting to the ORM table setting, with _id as the primary key and a u_id
 * column.
 */
package cn.zallavo.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

@Table(name="setting")
public class Setting {
	
	public Setting(){
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

    /**
     * @return 返回主键值
     */
    public int getRowId() {
        return rowId;
    }

    /**
     * @param _id 设置主键值
     */
    public void setRowId(int _id) {
        this.rowId = _id;
    }

	/**
	 * rowId is the primary key column _id and is read and written through getRowId and setRowId.
	 */
	@Id
	@Column(name = "_id")
	private int rowId;

	/**
	 * userId is mapped to u_id but has no getter or setter in this class.
	 */
	@Column(name = "u_id")
	private String userId;

	/**
	 * The Name column is declared with a length of 20; Value has no length given.
	 */
	@Column(name = "Name",length = 20)
	private String name;

	@Column(name = "Value")
	private String value;
}
