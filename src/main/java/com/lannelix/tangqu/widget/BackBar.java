/*
 * Builds a top bar with a title and a back button. init inflates the layout, binds the fields,
 * sets the top-bar background and gives the back button an OnBackClickListener built on this
 * view's context. renderTitle sets the title text afterwards.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.tangqu.widget.listener.OnBackClickListener;

public class BackBar extends FCRelativeLayout {
	
	@ViewId(R.id.btn_back)
	LinearLayout btnBack;
	
	@ViewId(R.id.tv_title)
	TextView tvTitle;
	
	public BackBar(Context context) {
		super(context);
	}
	
	public BackBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BackBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
		super.init(context, inflater, attrs);
		
		// Gravity is set before inflating, so the inflated children are centred vertically in the
		// bar.
		setGravity(Gravity.CENTER_VERTICAL);
		inflater.inflate(R.layout.widget_back_bar, this);
		Injector.inject(this, this);
		setBackgroundResource(R.drawable.bg_top);
		
		btnBack.setOnClickListener(new OnBackClickListener(getContext()));
	}
	
	public void renderTitle(String title) {
		tvTitle.setText(title);
	}

}
