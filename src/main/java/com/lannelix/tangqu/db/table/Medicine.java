/*
 * Holds one medicine row, with each field mapped by xUtils annotations to a same-named column of
 * the medicine table. DataBaseHelper.findMedicineByCategory fills every field except made_by
 * through the setters.
 */
package com.lannelix.tangqu.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "medicine")
public class Medicine implements Serializable {
	private static final long serialVersionUID = 3019012761746459746L;
	@Id(column = "_id")
	private int _id;
	/**
	 * Not read by DataBaseHelper's cursor mapping, so it is null on objects from that query.
	 */
	@Column(column = "made_by")
	private String made_by;
	@Column(column = "category")
	private String category;
	/**
	 * Kept as text, so whatever the column holds is returned unparsed.
	 */
	@Column(column = "times_perday")
	private String times_perday;
	@Column(column = "msg")
	private String msg;
	@Column(column = "other_name")
	private String other_name;
	@Column(column = "name")
	private String name;
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getMade_by() {
		return made_by;
	}
	public void setMade_by(String made_by) {
		this.made_by = made_by;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getTimes_perday() {
		return times_perday;
	}
	public void setTimes_perday(String times_perday) {
		this.times_perday = times_perday;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getOther_name() {
		return other_name;
	}
	public void setOther_name(String other_name) {
		this.other_name = other_name;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
