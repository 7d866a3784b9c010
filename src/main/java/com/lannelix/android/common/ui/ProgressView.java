/*
 * Shows a progress box inflated from view_progress, holding a title text and a progress image. It
 * sets its own shape background and a minimum size of 120 by 80 dp, converted to pixels. The title
 * hides itself when set to an empty string, and the view reports theming as disabled.
 */
package com.lannelix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.android.common.util.UIUtils;

public class ProgressView extends FCRelativeLayout {

    /**
     * Converted once, when the class loads, through UIUtils.dip2pix.
     */
    private static final int MIN_HEIGHT = UIUtils.dip2pix(80);
    private static final int MIN_WIDTH = UIUtils.dip2pix(120);
    private TextView titleView;
    ImageView imgProgress;

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(titleView, R.color.text_content);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // The parent's setup runs first. The lookups below work only after view_progress has been
        // inflated into this view.
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.view_progress, this);

        titleView = (TextView) findViewById(R.id.tv_dialog_msg);
        imgProgress = (ImageView) findViewById(R.id.img_progress);

        this.setBackgroundResource(R.drawable.shape_progress_view_bg);

        this.setMinimumWidth(MIN_WIDTH);
        this.setMinimumHeight(MIN_HEIGHT);
    }

    /**
     * Sets text without touching visibility, so a title hidden by an empty setTitle(String) stays
     * hidden.
     */
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {

        // Empty titles hide the text view with GONE so it takes no space; a non-empty title makes
        // it visible again.
        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Gives callers direct access to the progress image.
     */
    public ImageView imgProgress() {
        return imgProgress;
    }

    @Override
    public boolean isThemeEnable() {
        return false;
    }
}
