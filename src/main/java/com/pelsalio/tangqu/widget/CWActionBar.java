/*
 * A title bar with a left slot (back image or text), a title, a right slot (image or text) and a
 * search button, all taken from one inflated layout. init inflates the layout, fills the annotated
 * fields and wires the back image to the Activity's back action. The setters then choose which
 * view of each slot is visible and attach click listeners. Every setter touches injected fields,
 * so none may run before init.
 */
package com.pelsalio.tangqu.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 自定义的ActionBar
 */

public class CWActionBar extends CWRelativeLayout {
	/**
	 * ViewUtils.inject fills this from the matching id in view_action_bar; it is null until then.
	 */
	@ViewInject(R.id.iv_right_view)
	private ImageView ivRightView;
	@ViewInject(R.id.iv_back)
	private ImageView ivBack;
	@ViewInject(R.id.tv_right_view)
	private TextView tvRightView;
	@ViewInject(R.id.tv_left_view)
	private TextView tvLeftView;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.btn_search)
	private Button btnSearch;
	@ViewInject(R.id.bg_action)
	private RelativeLayout bgAction;
	/**
	 * Kept from init so the back listener can reach the host Activity.
	 */
	private Context mContext;

	public CWActionBar(Context context) {
		this(context, null);
	}

	public CWActionBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CWActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
		super.init(context, layoutInflater, attrs);
		mContext = context;
		layoutInflater.inflate(R.layout.view_action_bar, this);
		// Must follow the inflate call, because injection looks the ids up among this view's
		// children.
		ViewUtils.inject(this, this);
		// Gives the back image its default behaviour; a later setLeftImage listener replaces it.
		setBack();
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setTitle(int id) {
		tvTitle.setText(id);
	}

	/**
	 * Same as setTitle, but also swaps the bar background to the white drawable, which setTitle
	 * never restores.
	 */
	public void setTitleWhitle(String title) {
		bgAction.setBackgroundResource(R.drawable.bg_action_bar_white);
		tvTitle.setText(title);
	}

	public void setTitleWhitle(int id) {
		bgAction.setBackgroundResource(R.drawable.bg_action_bar_white);
		tvTitle.setText(id);
	}

	/**
	 * Hides both left views; a later setLeftText or setLeftImage shows one again.
	 */
	public void setLeftViewGone() {
		ivBack.setVisibility(View.GONE);
		tvLeftView.setVisibility(View.GONE);
	}

	public void setRightViewGone() {
		ivRightView.setVisibility(View.GONE);
		tvRightView.setVisibility(View.GONE);
	}

	/**
	 * Within each slot the image and the text are exclusive: showing one hides the other.
	 */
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

	public void setRightImage(int id, View.OnClickListener onClickListener) {
		ivRightView.setVisibility(View.VISIBLE);
		tvRightView.setVisibility(View.GONE);
		ivRightView.setImageResource(id);
		ivRightView.setOnClickListener(onClickListener);
	}

	public void setLeftImage(int id, View.OnClickListener onClickListener) {
		ivBack.setVisibility(View.VISIBLE);
		tvLeftView.setVisibility(View.GONE);
		ivBack.setImageResource(id);
		ivBack.setOnClickListener(onClickListener);
	}

	/**
	 * Acts only when the context is an Activity; otherwise a click does nothing. Visibility is
	 * left as it is.
	 */
	public void setBack() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContext != null && mContext instanceof Activity) {
					((Activity) mContext).onBackPressed();
				}
			}
		});
	}

	/**
	 * Unlike setBack, this also shows the back image and hides the left text, undoing setLeftText.
	 */
	public void setDefaultBackLogo() {
		ivBack.setVisibility(VISIBLE);
		tvLeftView.setVisibility(GONE);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContext != null && mContext instanceof Activity) {
					((Activity) mContext).onBackPressed();
				}
			}
		});
	}

	/**
	 * Only enables or disables; visibility is set by the other setters.
	 */
	public void setRightTextEnabled(boolean enabled){
		tvRightView.setEnabled(enabled);
	}
	
	public void setRightTextVisiable(boolean show){
		tvRightView.setVisibility(show ? VISIBLE : GONE);
	}
	/**
	 * Hides the title and both slots so the search button stands alone; nothing here restores
	 * them.
	 */
	public void setSearchBtn(View.OnClickListener onClickListener){
		ivRightView.setVisibility(GONE);
		tvRightView.setVisibility(GONE);
		tvLeftView.setVisibility(GONE);
		ivBack.setVisibility(GONE);
		tvTitle.setVisibility(GONE);
		btnSearch.setVisibility(VISIBLE);
		btnSearch.setOnClickListener(onClickListener);
	}
}
