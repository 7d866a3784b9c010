/*
 * Shows a settings-style row with a title, an optional summary and a right arrow, inflated from a
 * layout and bound through annotated fields. The summary text view's id comes from the
 * br.com.dina.ui library's resources rather than this app's.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCRelativeLayout;

public class DescItem extends FCRelativeLayout{
	
	@ViewId(R.id.title)
	private TextView tvTitle;

	
	@ViewId(br.com.dina.ui.R.id.itemCount)
	private TextView tvItemCount;
	
	@ViewId(R.id.chevron)
	private ImageView ivRightArrow;
	
	public DescItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DescItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DescItem(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {
		super.init(context, inflater, attrs);
		
		inflater.inflate(R.layout.desc_item, this);
		Injector.inject(this, this);
	}
	
	public void setTitle(String text) {
		tvTitle.setText(text);
	}
	
	public void setTitle(int resId) {
		tvTitle.setText(getResources().getString(resId));
	}
	
	public void setSummary(String summary) {
		// A null or empty summary hides the summary view entirely, so it takes no space; any other
		// text shows it.
		tvItemCount.setVisibility(TextUtils.isEmpty(summary) ? View.GONE
				: View.VISIBLE);
		tvItemCount.setText(summary);
	}
	
	public void setIvRightShow(boolean show) {
		// Hiding uses INVISIBLE, so the arrow's space stays reserved and the row layout does not
		// shift.
		ivRightArrow.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
}
