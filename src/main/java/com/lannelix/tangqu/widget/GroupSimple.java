/*
 * A relative-layout row with a title and a subtitle. init inflates item_group_simple into this
 * view and then lets Injector fill the @ViewId fields; setTitle and setSummary rely on init having
 * done both.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCRelativeLayout;

public class GroupSimple extends FCRelativeLayout {
	@ViewId(R.id.title)
	private TextView tvTitle;
	@ViewId(R.id.subtitle)
	private TextView tvSubtitle;

	public GroupSimple(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GroupSimple(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GroupSimple(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, LayoutInflater layoutInflater,
			AttributeSet attrs) {
		super.init(context, layoutInflater, attrs);
		// Inflation must come before inject, because the ids looked up through @ViewId exist only
		// once item_group_simple's views are children of this view.
		layoutInflater.inflate(R.layout.item_group_simple, this);
		Injector.inject(this,this);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}
	
	public void setSummary(String summary){
		tvSubtitle.setText(summary);
	}
}
