/*
 * List row with an optional left icon, a title, a right arrow and an unread-count badge. init
 * inflates the row and injects the annotated views. It then attaches a BadgeView to the
 * notice-count text view, hidden at first. setSummary shows or hides that badge. The setIvLeftShow
 * variants set the title and show the left icon from a resource or a URL.
 */
package com.easemob.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.widget.BadgeView;
import com.pelsalio.tangqu.widget.CWRelativeLayout;
import com.easemob.applib.utils.LoaderImageUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * 相对布局+图片+标题+未读数
 */
public class NoticeItem extends CWRelativeLayout {

    @ViewInject(R.id.title)
    private TextView    tvTitle;

    @ViewInject(R.id.notice_num)
    private TextView    tvNoticeNum;
    
    @ViewInject(R.id.img_left)
    private ImageView   imgLeft;

    @ViewInject(R.id.chevron)
    private ImageView   ivRightArrow;
    
    private BadgeView mBvNotice;

	public NoticeItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoticeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoticeItem(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, LayoutInflater layoutInflater,
			AttributeSet attrs) {
		super.init(context, layoutInflater, attrs);
		layoutInflater.inflate(R.layout.view_notice_item, this);
		ViewUtils.inject(this, this);
		
		
		// The badge needs tvNoticeNum as its target, so it is created only after ViewUtils.inject
		// has filled that field.
		mBvNotice = new BadgeView(context,tvNoticeNum);
        mBvNotice.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        mBvNotice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mBvNotice.setBackgroundResource(R.drawable.unread_count_bg);
        mBvNotice.setGravity(Gravity.CENTER);
        mBvNotice.hide();
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

    public void setTitle(int title) {
        tvTitle.setText(getResources().getString(title));
    }

	public void setSummary(int summary) {
		// Only positive counts show the badge: 5 shows "5", while 0 or a negative number hides it.
		if (summary>0) {
		    mBvNotice.setText(summary+"");
		    mBvNotice.show();
        }else {
            mBvNotice.hide();
        }
	}
	
	public void setIvLeftShow(String title,int id) {
	    setTitle(title);
        // The icon is made visible before its image is set, and this class never hides it again.
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setImageResource(id);
    }
	
	public void setIvLeftShow(int title,int id) {
	    setTitle(title);
	    imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setImageResource(id);
    }
	
	public void setIvLeftShow(String title,int id,String url) {
	    setTitle(title);
	    imgLeft.setVisibility(View.VISIBLE);
	    // A string that StringUtils.isURL accepts is loaded with LoaderImageUtil.loadGroup.
	    // Anything else falls back to the resource id.
	    if (StringUtils.isURL(url)) {
	        LoaderImageUtil.loadGroup(url, imgLeft);
        }else {
            imgLeft.setImageResource(id);
        }
    }
	
	public ImageView getIvLeft() {
	    return imgLeft!=null?imgLeft:null;
    }
	
	public void setIvRightShow(boolean show) {
        ivRightArrow.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
