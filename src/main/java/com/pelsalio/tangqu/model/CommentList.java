/*
 * Comment list that fits the BaseList contract; getCountPage always returns -1 here, so it reports
 * no page count.
 */
package com.pelsalio.tangqu.model;

import java.util.List;

public class CommentList extends Entity implements BaseList<CommentDetail>{
	
	private List<CommentDetail> mList;

	public List<CommentDetail> getmList() {
		return mList;
	}

	public void setmList(List<CommentDetail> mList) {
		this.mList = mList;
	}

	@Override
	public List<CommentDetail> getList() {
		return getmList();
	}

	@Override
	public int getCountPage() {
		return -1;
	}

	
}
