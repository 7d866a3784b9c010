/*
 * Linear-layout row with a left image, a title and a detail line; the title and detail can each be
 * set from a string or a string resource id.
 */
package com.easemob.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.widget.CWLinearLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * 线性布局+图片+标题+文本
 */
public class TitleDetailItem extends CWLinearLayout {

    @ViewInject(R.id.title)
    private TextView    tvTitle;

    @ViewInject(R.id.detail)
    private TextView    tvDetail;

    @ViewInject(R.id.img_left)
    private ImageView   imgLeft;

	public TitleDetailItem(Context context) {
		super(context);
	}

	public TitleDetailItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleDetailItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context, LayoutInflater layoutInflater,
			AttributeSet attrs) {
		super.init(context, layoutInflater, attrs);
		// Inflation must come before ViewUtils.inject, since the annotated fields are looked up in
		// the inflated views.
		layoutInflater.inflate(R.layout.view_title_detail, this);
		ViewUtils.inject(this, this);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

    public void setTitle(int title) {
        tvTitle.setText(getResources().getString(title));
    }
	
	public void setDetail(String detail) {
		tvDetail.setText(detail);
	}

	 /**
	  * The int overloads resolve through getResources().getString, so an id that is not a string
	  * resource throws Resources.NotFoundException.
	  */
	 public void setDetail(int detail) {
	        tvDetail.setText(getResources().getString(detail));
	    }
	 
	 /**
	  * All three arguments are resource ids: two string resources and one drawable. Unlike
	  * NoticeItem, this leaves the left image's visibility as the layout sets it.
	  */
	 public void setData(int title,int deatil,int imgId) {
	     setTitle(title);
	     setDetail(deatil);
	     imgLeft.setImageResource(imgId);
	 }
	
}
