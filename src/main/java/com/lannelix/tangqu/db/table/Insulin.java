/*
 * Holds one insulin row, with fields mapped to columns of the insulin table through xUtils
 * annotations and exposed by plain getters and setters. DataBaseHelper.findInsulinByBrand fills it
 * through the setters from a raw cursor, while the full constructor sets everything except type
 * and start_date. It is Serializable, so whole objects can be passed where Java serialization is
 * used.
 */
package com.lannelix.tangqu.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "insulin")
public class Insulin implements Serializable {
	/**
	 * Fixed so that serialized objects stay readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1426637141823181466L;
	/**
	 * Text codes meant for the type field; compare them with equals since they are Strings.
	 */
	public static final String type_1 = "01";
	public static final String type_2 = "02";
	public static final String type_3 = "03";
	/**
	 * Defaults to false; the cursor mapping in DataBaseHelper never sets it, so only callers
	 * change it.
	 */
	@Column(column = "isCurrent")
	protected boolean isCurrent=false;
	@Id(column = "_id")
	protected int _id;
	@Column(column = "type")
	private String type;
	/**
	 * Links to insulin_brand through a column named parend_id, whereas DataBaseHelper reads the
	 * raw column parent_id into this field.
	 */
	@Foreign(column = "parend_id", foreign = "insulin_brand")
	protected int parend_id;
	@Column(column = "msg")
	protected String msg;
	@Column(column = "name")
	protected String name;
	@Column(column = "lest_temperature")
	protected int lest_temperature;
	@Column(column = "most_temperature")
	protected int most_temperature;
	@Column(column = "dose")
	protected int dose;
    /**
     * Not set by the constructor or by DataBaseHelper, so it is null until setStart_date is
     * called.
     */
    @Column(column = "start_date")
    private String start_date;
	public Insulin() {
		super();
	}

	/**
	 * Leaves type and start_date null; isCurrent takes the given value instead of its default.
	 */
	public Insulin(int _id, int parend_id, String msg, String name,
			int lest_temperature, int most_temperature, int dose,boolean isCurrent) {
		super();
		this._id = _id;
		this.parend_id = parend_id;
		this.msg = msg;
		this.name = name;
		this.lest_temperature = lest_temperature;
		this.most_temperature = most_temperature;
		this.dose = dose;
		this.isCurrent=isCurrent;
	}
	

	public boolean isCurrent() {
		return isCurrent;
	}

	public void setCurrent(boolean isCurrent) {
		this.isCurrent = isCurrent;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLest_temperature() {
		return lest_temperature;
	}

	public void setLest_temperature(int lest_temperature) {
		this.lest_temperature = lest_temperature;
	}

	public int getMost_temperature() {
		return most_temperature;
	}

	public void setMost_temperature(int most_temperature) {
		this.most_temperature = most_temperature;
	}

	public int getDose() {
		return dose;
	}

	public void setDose(int dose) {
		this.dose = dose;
	}

	public int getParend_id() {
		return parend_id;
	}

	public void setParend_id(int parend_id) {
		this.parend_id = parend_id;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }
}
