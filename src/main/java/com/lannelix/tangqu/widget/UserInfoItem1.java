/*
 * Row view like UserInfoItem but built from the user_info_item1 layout, with only title and
 * summary setters. init inflates the layout into this view and then injects the @ViewId fields, in
 * that order, since the ids exist only once the layout is inflated. The arrow field is injected
 * but no method here changes it, so its look comes from the layout alone.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCRelativeLayout;

public class UserInfoItem1 extends FCRelativeLayout {
	@ViewId(R.id.chevron)
	private ImageView ivRightArrow;
	@ViewId(br.com.dina.ui.R.id.itemCount)
	private TextView tvItemCount;
	@ViewId(R.id.title)
	private TextView tvTitle;
	
    public UserInfoItem1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoItem1(Context context) {
        super(context);
    }

	public UserInfoItem1(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {
		super.init(context, inflater, attrs);
		inflater.inflate(R.layout.user_info_item1, this);
		Injector.inject(this, this);
	}

	public void setTitle(String sTitle){
		tvTitle.setText(sTitle);
	}
	
	/**
	 * Writes into the itemCount view, so the summary text is shown where the layout places that
	 * view.
	 */
	public void setSummary(String sSummary){
		tvItemCount.setText(sSummary);
	}
}
