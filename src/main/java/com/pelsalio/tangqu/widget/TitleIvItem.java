/*
 * Row view that inflates a layout holding a title, a middle icon and a right arrow into itself. It
 * then binds those three child views to its fields through xUtils annotation injection in init.
 * The public methods pass text, image resources and visibility straight to those children, so they
 * rely on init having run first.
 */
package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 带一张小图标的子条目控件
 */
public class TitleIvItem extends CWRelativeLayout {

    /**
     * Filled by ViewUtils.inject from the view with this id in the inflated layout; it stays null
     * until init has run.
     */
    @ViewInject(R.id.title)
    private TextView tvTitle;
    @ViewInject(R.id.iv)
    private ImageView ivMid;
    @ViewInject(R.id.chevron)
    private ImageView ivRightArrow;

    public TitleIvItem(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public TitleIvItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleIvItem(final Context context) {
        super(context);
    }

    @Override
    protected void init(final Context context, final LayoutInflater inflater, final AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Using this view as the root attaches the layout's children to it. This must come before
        // injection, or the ids would not be found.
        inflater.inflate(R.layout.view_title_iv, this);
        ViewUtils.inject(this, this);
    }

    // 标题的部分
    public void setTitle(final String title) {
        tvTitle.setText(title);
    }

    public void setTitle(final int stringResId) {
        tvTitle.setText(getResources().getString(stringResId));
    }

    // 中间的图标
    public void setIvMid(final int id) {
        ivMid.setImageResource(id);
    }

    public ImageView getIvMid() {
        return ivMid != null ? ivMid : null;
    }

    // 右边小箭头的部分
    public void setIvRightShow(final boolean visibleFlag) {
        // INVISIBLE keeps the arrow's space in the layout, while setIvRightGone removes it.
        ivRightArrow.setVisibility(visibleFlag ? View.VISIBLE : View.INVISIBLE);
    }

    public void setIvRightGone() {
        ivRightArrow.setVisibility(View.GONE);
    }
}
