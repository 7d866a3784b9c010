/*
 * Wraps the "posts" JSON array of comments for BaseList, whose getList returns the same list as
 * getmList.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostCommentList extends Entity implements BaseList<PostComment>{

	@SerializedName("posts")
	private List<PostComment> mList;

	public List<PostComment> getmList() {
		return mList;
	}

	public void setmList(List<PostComment> mList) {
		this.mList = mList;
	}
	
	@Override
	public List<PostComment> getList(){
		return getmList();
	}

	/**
	 * Always -1, because this payload carries no page count.
	 */
	@Override
	public int getCountPage() {
		return -1;
	}
	
}
