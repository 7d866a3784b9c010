/*
 * A page of users who praised something. The "re" array becomes the BaseList items and
 * "count_page" becomes the page count, so generic list code reads both through getList and
 * getCountPage.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PraiseList extends Base implements BaseList<PraiseUser>{

	@SerializedName("count_page")
	private int page;
	@SerializedName("re")
	private List<PraiseUser> praiseList;
	
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public List<PraiseUser> getPraiseList() {
		return praiseList;
	}
	public void setPraiseList(List<PraiseUser> praiseList) {
		this.praiseList = praiseList;
	}
	@Override
	public List<PraiseUser> getList() {
		return getPraiseList();
	}
	@Override
	public int getCountPage() {
		return getPage();
	}
	
	
	
}
