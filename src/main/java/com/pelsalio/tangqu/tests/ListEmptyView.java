/*
 * A list placeholder view that inflates its own layout into itself, shows a default tip text and
 * lets callers replace that text with setTips.
 */
package com.pelsalio.tangqu.tests;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.tangqu.R;

public class ListEmptyView extends LinearLayout{

	private TextView mTipsText;
	private Context mContext;
	public ListEmptyView(Context context) {
		super(context);
		initView(context);
	}

	public ListEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Both constructors call this. Inflating with a null root drops the layout root's XML layout
	 * params, so MATCH_PARENT params are set by hand before the child is added.
	 */
	private void initView(Context context){
		this.mContext = context;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.list_empty_view,null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		mTipsText = (TextView) view.findViewById(R.id.txt_tips);
		mTipsText.setText("数据为空");
		this.addView(view);
	}
	
	
	/**
	 * mTipsText is non-null here because every constructor runs initView first.
	 */
	public void setTips(String tips){
		mTipsText.setText(tips);
	}
	

}
