/*
 * Row with a title, a number badge and a right chevron. init inflates notice_item into this
 * layout, then ViewUtils.inject binds the three fields marked @ViewInject by their ids. The
 * setters write to those fields, so they work only after init has run.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.pelsalio.app.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class NoticeItem extends FCRelativeLayout {
	@ViewInject(R.id.notice_num)
	private TextView tvNoticeNum;
	@ViewInject(R.id.title)
	private TextView tvTitle;
	@ViewInject(R.id.chevron)
	private ImageView ivRightArrow;
	
	public NoticeItem(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);
    }

    public NoticeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoticeItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
        super.init(context, layoutInflater, attrs);
        // Inflated with this as parent, so the layout's views become children of this row.
        layoutInflater.inflate(R.layout.notice_item, this);
        ViewUtils.inject(this, this);
    }
    
    public void setTitle(String title) {
    	tvTitle.setText(title);
    }
    
    public void setTitle(int title) {
    	tvTitle.setText(getResources().getString(title));
    }
    
    public void setSummary(int summary) {
    	// A count of 0 hides the badge with GONE; any other value, such as 5, shows it with the
    	// text "5".
    	tvNoticeNum.setVisibility(summary==0? GONE: VISIBLE);
    	tvNoticeNum.setText(summary +"");
    }
    
    private boolean isZero(String summary) {
    	// True only when StringUtils.toInt of the text gives 0.
    	return StringUtils.toInt(summary)==0? true: false;
    }
    
    public void setIvRightShow(boolean show) {
    	// INVISIBLE keeps the chevron's space, so the rest of the row keeps its position whether
    	// the arrow shows or not.
    	ivRightArrow.setVisibility(show? VISIBLE: INVISIBLE);
    }
}
