/*
 * Page of followed users read by Gson: JSON "re" fills the list and "count_page" the page count.
 * getList and getCountPage return these same fields, so code that only knows BaseList can page
 * through them.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttentionList extends Base implements BaseList<UserZone>{
	
	/**
	 * Filled from "count_page" and returned by getCountPage.
	 */
	@SerializedName("count_page")
	private int page;
	
	@SerializedName("re")
	private List<UserZone> attentionList;
	
	public AttentionList() {
		super();
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public List<UserZone> getAttentionList() {
		return attentionList;
	}

	public void setAttentionList(List<UserZone> attentionList) {
		this.attentionList = attentionList;
	}

	@Override
	public List<UserZone> getList() {
		return attentionList;
	}

	@Override
	public int getCountPage() {
		return page;
	}
}
