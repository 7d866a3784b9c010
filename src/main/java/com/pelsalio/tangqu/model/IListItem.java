package com.pelsalio.tangqu.model;

public interface IListItem {
	/**
	 * Whether the item reacts to taps; ListItem defaults to true.
	 */
	boolean isClickable();
	
	void setClickable(boolean clickable);
}
