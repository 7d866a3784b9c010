/*
 * Holds one page of search results as Gson fills it. getCountPage returns the "count_page" value
 * for paging, and getList returns the posts under "re".
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of posts found by a search.
 */
public class SearchPostList extends Base implements BaseList<Post> {

	@SerializedName("count_page")
	private int page;
	@SerializedName("re")
	private List<Post> posts;

	@Override
	public List<Post> getList() {
		return posts;
	}

	@Override
	public int getCountPage() {
		return page;
	}
}
