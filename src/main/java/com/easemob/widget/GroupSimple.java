/*
 * Settings-style row with a title, a subtitle and a right arrow, built on CWRelativeLayout.
 */
package com.easemob.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.widget.CWRelativeLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * 相对布局+标题+副标题+右箭头
 */
public class GroupSimple extends CWRelativeLayout {

    @ViewInject(R.id.title)
    private TextView    tvTitle;

    @ViewInject(R.id.subtitle)
    private TextView    tvSubtitle;

    @ViewInject(R.id.chevron)
    private ImageView   ivRightArrow;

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
		layoutInflater.inflate(R.layout.view_group_simple, this);
		ViewUtils.inject(this, this);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

    public void setTitle(int title) {
        tvTitle.setText(getResources().getString(title));
    }

	public void setSummary(String summary) {
		tvSubtitle.setText(summary);
	}

	/**
	 * Returns the subtitle with leading and trailing whitespace removed.
	 */
	public String getSummary() {
		return tvSubtitle.getText().toString().trim();
	}
	
	/**
	 * INVISIBLE keeps the arrow's space in the layout, while setIvRightGone uses GONE, which frees
	 * that space.
	 */
	public void setIvRightShow(boolean show) {
        ivRightArrow.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
	
	public void setIvRightGone() {
        ivRightArrow.setVisibility(View.GONE);
    }
}
