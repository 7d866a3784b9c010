/*
 * A post reduced to its title, read from the JSON key "title" on top of Entity.
 */
package com.pelsalio.tangqu.model;

import com.pelsalio.app.utils.StringUtils;
import com.google.gson.annotations.SerializedName;

public class PostBase extends Entity{

	@SerializedName("title")
	private String title;
	
	/**
	 * A non-empty title comes back with one space appended, e.g. "Hi" becomes "Hi ". The field
	 * itself is unchanged, so feeding getTitle into setTitle grows it by a space each time.
	 */
	public String getTitle() {
		if(StringUtils.isEmpty(title)){
			return title;
		}
		return new StringBuilder(title).append(" ").toString();
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
