/*
 * Gson reads the page of groups from the "re" key and the page count from "count_page".
 */
package com.easemob.applib.model;

import com.google.gson.annotations.SerializedName;
import com.pelsalio.tangqu.model.Base;
import com.pelsalio.tangqu.model.BaseList;

import java.util.List;

/**
 * One page of groups found by a search.
 */
public class GroupList extends Base implements BaseList<Group> {

	@SerializedName("count_page")
	private int page;
	/**
	 * Null when the response has no "re" key.
	 */
	@SerializedName("re")
	private List<Group> groups;

	@Override
	public List<Group> getList() {
		return groups;
	}

	@Override
	public int getCountPage() {
		return page;
	}
}
