/*
 * A list row that wraps a ready-made View. The row is clickable unless it was built with false or
 * changed later through setClickable.
 */
package com.pelsalio.tangqu.model;

import android.view.View;

/**
 * A UITableView row that shows a given view.
 */
public class ViewItem implements IListItem {

	/**
	 * Starts as true, so the one-argument constructor gives a clickable row.
	 */
	private boolean mClickable = true;
	private View mView;

	public ViewItem(View view) {
		mView = view;
	}

	public ViewItem(View view, boolean clickable) {
		mView = view;
		mClickable = clickable;
	}

	public View getView() {
		return mView;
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
