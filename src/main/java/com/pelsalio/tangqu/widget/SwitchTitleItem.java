/*
 * Shows a row holding a title text and a checkbox, inflated from view_switch_title and bound by
 * ViewUtils.inject in init. Callers set the title from a string or a string resource, and read or
 * observe the checkbox through getCb.
 */
package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SwitchTitleItem extends CWLinearLayout {


    @ViewInject(R.id.checkBox)
    private CheckBox cb;

    @ViewInject(R.id.tv_des)
    private TextView tvTitle;

    public SwitchTitleItem(Context context) {
        super(context);
    }

    public SwitchTitleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchTitleItem(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);
    }

    @Override
    protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
        super.init(context, layoutInflater, attrs);

        layoutInflater.inflate(R.layout.view_switch_title, this);
        // Binds cb and tvTitle; before this runs, both fields are null.
        ViewUtils.inject(this, this);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Resources.getString throws NotFoundException if the id is not a valid string resource.
     */
    public void setTitle(int title) {
        tvTitle.setText(getResources().getString(title));
    }

    /**
     * Returns the injected checkbox, or null if injection has not yet run.
     */
    public CheckBox getCb() {
        if (cb != null){
            return cb;
        }

        return null;
    }
}
