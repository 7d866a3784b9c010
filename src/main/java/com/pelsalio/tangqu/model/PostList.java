/*
 * Holds one page of a forum's posts together with the forum header. Paging lists read it through
 * BaseList.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a forum's posts, with the forum itself.
 */
public class PostList extends Base implements BaseList<Post> {

	/**
	 * The page count from "count_page". Forums returns a fixed -1 here instead.
	 */
	@SerializedName("count_page")
	private int page;
	@SerializedName("re")
	private List<Post> posts;
	@SerializedName("forum")
	private PlateBase forum;

	public PlateBase getForum() {
		return forum;
	}

	@Override
	public List<Post> getList() {
		return posts;
	}

	@Override
	public int getCountPage() {
		return page;
	}
}
