package com.lannelix.tangqu.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * An xUtils entity for table insulin_brand: an insulin maker, whose insulins point at it through
 * Insulin.parend_id.
 */
@Table(name = "insulin_brand")
public class InsulinBrand implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id(column = "_id")
	protected int _id;
	@Column(column = "name")
	protected String name;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
