/*
 * Builds a top navigation bar with a back button, a title and a clickable right-hand text. The
 * click handlers installed in init read the listener fields at click time, so setBackNavListener
 * and setRightTitleListener work whether they are called before or after the view is built, and
 * passing null restores the default behaviour. initNavTitle fills both texts, and the right text
 * can be enabled, disabled or hidden.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.tangqu.widget.listener.OnBackClickListener;

public class BackNavBar extends FCRelativeLayout {
	
	@ViewId(R.id.title_back)
	LinearLayout btnBack;
	
	@ViewId(R.id.tv_title)
	TextView tvTitle;
	
	@ViewId(R.id.tv_title_right)
	TextView tvTitleRight;
	
	private OnBackNavClickListener mBackListener;
	private OnRightTitleClickListener mTitleListener;
	
	public void setBackNavListener(OnBackNavClickListener mListener) {
		mBackListener = mListener;
	}
	
	public void setRightTitleListener(OnRightTitleClickListener Listener) {
		mTitleListener = Listener;
	}
	
	public BackNavBar(Context context) {
		super(context);
	}
	
	public BackNavBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BackNavBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
		super.init(context, inflater, attrs);
		
		setGravity(Gravity.CENTER_VERTICAL);
		inflater.inflate(R.layout.top_back_navbar, this);
		Injector.inject(this, this);
	
		// The default listener is made once here and reused. It runs only when no back listener
		// has been set, so a custom listener fully replaces it.
		final OnBackClickListener defaultBack = new OnBackClickListener(getContext());
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBackListener != null)
					mBackListener.onBackClick();
				else
					defaultBack.onClick(v);
			}
		});
		
		tvTitleRight.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// With no listener set, a click on the right text does nothing.
				if (mTitleListener != null)
					mTitleListener.onTitleClick();
			}
		});
	}
	
	public void initNavTitle(String title, String rightTitle) {
		tvTitle.setText(title);
		tvTitleRight.setText(rightTitle);
	}
	
	public interface OnBackNavClickListener {
		void onBackClick();
	}
	
	public interface OnRightTitleClickListener {
		void onTitleClick();
	}
	
	public void setRightTextEnabled(boolean bool) {
		tvTitleRight.setEnabled(bool);
	}
	
	/**
	 * GONE rather than INVISIBLE, so a hidden right text frees its space in the bar.
	 */
	public void setRightTextVisible(boolean bool) {
		tvTitleRight.setVisibility(bool ? View.VISIBLE : View.GONE);
	}
}
