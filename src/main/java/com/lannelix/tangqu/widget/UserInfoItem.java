/*
 * Custom row view that inflates the user_info_item layout into itself and exposes setters for its
 * title, summary text and right-arrow visibility. init inflates the layout first and only then
 * runs Injector.inject, because the views named by the @ViewId fields exist only after inflation.
 * The setters rely on that order: calling one before init has run leaves the fields unset.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCRelativeLayout;

public class UserInfoItem extends FCRelativeLayout {
	@ViewId(R.id.chevron)
	private ImageView ivRightArrow;
	@ViewId(br.com.dina.ui.R.id.itemCount)
	private TextView tvItemCount;
	@ViewId(R.id.title)
	private TextView tvTitle;
	
    public UserInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoItem(Context context) {
        super(context);
    }

	public UserInfoItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {
		super.init(context, inflater, attrs);
		inflater.inflate(R.layout.user_info_item, this);
		Injector.inject(this, this);
	}

	public void setTitle(String sTitle){
		tvTitle.setText(sTitle);
	}
	
	/**
	 * Looks the string up from a resource id, so iTitle must be a string resource such as R.string
	 * values, not a literal number.
	 */
	public void setTitle(int iTitle){
		tvTitle.setText(getResources().getString(iTitle));
	}
	
	public void setSummary(String sSummary){
		tvItemCount.setText(sSummary);
	}
	
	/**
	 * Hiding uses INVISIBLE rather than GONE, so the arrow still takes up its space and the row's
	 * layout does not shift.
	 */
	public void setIvRightShow(boolean isShow){
		ivRightArrow.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
	}
}
