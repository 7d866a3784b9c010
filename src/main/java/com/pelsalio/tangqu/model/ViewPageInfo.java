/*
 * Fixed description of one page: title, tag, the class to show, its argument Bundle and an icon
 * id, all assigned once at construction.
 */
package com.pelsalio.tangqu.model;

import android.os.Bundle;

public final class ViewPageInfo {
	public final String title;
	public final String tag;
	public final Class<?> clss;
	public final Bundle args;
	public final int iconId;

	public ViewPageInfo(String _title, String _tag, Class<?> _class, Bundle _args, int _iconId) {	        
		title = _title;
		tag = _tag;
		clss = _class;
		args = _args;
		iconId = _iconId;
	}
}
