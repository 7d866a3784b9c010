/*
 * Row data for a table list: an icon resource, a title and a subtitle, plus a clickable flag that
 * the list reads through IListItem.
 */
package com.pelsalio.tangqu.model;

/**
 * A plain UITableView row: optional icon (-1 = none), title and subtitle.
 */
public class BasicItem implements IListItem {

	private boolean mClickable = true;
	/**
	 * The one-argument constructor keeps -1, so such rows carry only a title.
	 */
	private int mDrawable = -1;
	private String mTitle;
	private String mSubtitle;

	public BasicItem(String _title) {
		mTitle = _title;
	}

	public BasicItem(int _drawable, String _title, String _subtitle) {
		mDrawable = _drawable;
		mTitle = _title;
		mSubtitle = _subtitle;
	}

	public int getDrawable() {
		return mDrawable;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	@Override
	public boolean isClickable() {
		return mClickable;
	}

	@Override
	public void setClickable(boolean clickable) {
		mClickable = clickable;
	}
}
