/*
 * Custom title bar that inflates the action_bar layout into itself and exposes a title plus a left
 * and a right slot, each able to show either an image or a text with its own click listener. Each
 * slot setter shows one of its two views and hides the other. The left image starts out as a back
 * button that hides the soft keyboard and calls onBackPressed on the hosting Activity.
 */
package com.pelsalio.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.app.utils.AppDevice;
import com.pelsalio.tq.util.ConvertUtil;
import com.pelsalio.app.utils.ViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CWActionBar extends RelativeLayout {

	/**
	 * Kept so click handlers can reach the hosting Activity.
	 */
	private Context mContext;
	/**
	 * These fields are filled by ViewUtils.inject from the inflated layout, so they stay null
	 * until init has run.
	 */
	@ViewInject(R.id.iv_back)
	private ImageView ivBack;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_left_view)
	private TextView tvLeftView;
	@ViewInject(R.id.iv_right_view)
	private ImageView ivRightView;
	@ViewInject(R.id.tv_right_view)
	private TextView tvRightView;
	private View view;

	public CWActionBar(Context context) {
		this(context, null);

	}

	public CWActionBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CWActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// Inflated without a parent; width and height come from the addView call below.
		view = LayoutInflater.from(context).inflate(R.layout.action_bar, null);
		// Must run before setBack, which uses ivBack.
		ViewUtils.inject(this, view);  
		
		//默认左侧为返回按钮
		setBack();

		// Full window width by 50dp tall; the cast needs an Activity context and throws
		// ClassCastException for any other Context.
		addView(
				view,
				ViewUtil.getWindowWidth((Activity) context),
				ConvertUtil.dip2px(context, 50.0F));
	}

	
	
	public void setTitle(String title) {
		tvTitle.setText(title);
	}
	
	public void setTitle(int id) {
		tvTitle.setText(id);
	}

	public void setLeftViewGone() {
		ivBack.setVisibility(View.GONE);
		tvLeftView.setVisibility(View.GONE);
	}

	public void setRightViewGone() {
		ivRightView.setVisibility(View.GONE);
		tvRightView.setVisibility(View.GONE);
	}

	public void setRightText(String text, View.OnClickListener onClickListener) {
		ivRightView.setVisibility(View.GONE);
		tvRightView.setVisibility(View.VISIBLE);
		tvRightView.setText(text);
		tvRightView.setOnClickListener(onClickListener);
	}
	public void setRightText(int id, View.OnClickListener onClickListener) {
		ivRightView.setVisibility(View.GONE);
		tvRightView.setVisibility(View.VISIBLE);
		tvRightView.setText(id);
		tvRightView.setOnClickListener(onClickListener);
	}

	public void setLeftText(String text, View.OnClickListener onClickListener) {
		ivBack.setVisibility(View.GONE);
		tvLeftView.setVisibility(View.VISIBLE);
		tvLeftView.setText(text);
		tvLeftView.setOnClickListener(onClickListener);
	}
	public void setLeftText(int id, View.OnClickListener onClickListener) {
		ivBack.setVisibility(View.GONE);
		tvLeftView.setVisibility(View.VISIBLE);
		tvLeftView.setText(id);
		tvLeftView.setOnClickListener(onClickListener);
	}

	public void setRightImage(int resID, View.OnClickListener onClickListener) {
		ivRightView.setVisibility(View.VISIBLE);
		tvRightView.setVisibility(View.GONE);
		ivRightView.setImageResource(resID);
		ivRightView.setOnClickListener(onClickListener);
	}

	public void setLeftImage(int resID, View.OnClickListener onClickListener) {
		ivBack.setVisibility(View.VISIBLE);
		tvLeftView.setVisibility(View.GONE);
		ivBack.setImageResource(resID);
		ivBack.setOnClickListener(onClickListener);
	}
	
	/**
	 * Only replaces the back icon's listener; unlike setDefaultBackLogo, it leaves the image and
	 * visibility unchanged.
	 */
	public void setBack() {
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContext != null && mContext instanceof Activity) {
					AppDevice.hideSoftKeyboard(((Activity) mContext)
							.getCurrentFocus());    
					((Activity) mContext).onBackPressed();
				}
			}
		});
	}

	/**
	 * Restores the back button after setLeftText or setLeftImage swapped it out, showing the image
	 * again and hiding the left text.
	 */
	public void setDefaultBackLogo() {
		setLeftImage(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContext != null && mContext instanceof Activity) {
					AppDevice.hideSoftKeyboard(((Activity) mContext)
							.getCurrentFocus());
					((Activity) mContext).onBackPressed();
				}
			}
		});
	}
	
	public void setRightTextEnabled(boolean enable) {
		tvRightView.setEnabled(enable);
	}
	
	/**
	 * Touches only the text view; the right image keeps its current visibility.
	 */
	public void setRightTextVisiable(boolean visiable) {
		tvRightView.setVisibility(visiable?View.VISIBLE:View.GONE);
	}
}
