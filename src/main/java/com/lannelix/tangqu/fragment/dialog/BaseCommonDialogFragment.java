/*
 * Provides a base for confirm-style dialogs with a title, a description and a positive and a
 * negative button. innerCreateDialog builds a translucent dialog with no title bar and inflates
 * the subclass layout from getLayoutId as its content. afterViewsInflate then hands off to the
 * subclass's initView, and after that initButtons labels the buttons and sends their clicks to
 * overridable handlers. applyTheme restyles the container and both buttons through the theme
 * plugin, and it colours the title and description only when the layout has them.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.util.UIUtils;

public abstract class BaseCommonDialogFragment extends FCDialogFragment {

    /**
     * Twelve density-independent pixels, converted to device pixels once when the class loads and
     * used on all four sides of both buttons.
     */
    private static final int PADDING = UIUtils.dip2pix(12);

    @ViewId(R.id.text_title)
    protected TextView tvTitle;

    @ViewId(R.id.text_description)
    protected TextView tvDesc;

    @ViewId(R.id.btn_positive)
    public TextView tvPositive;

    @ViewId(R.id.btn_negative)
    protected TextView tvNegative;

    @ViewId(R.id.container_info)
    LinearLayout layoutContainerInfo;

    @Override
    protected void afterViewsInflate(Dialog dialogInstance) {
        super.afterViewsInflate(dialogInstance);

        // initView runs before initButtons, so a subclass sees the bound views while the buttons
        // are not yet labelled or wired.
        initView(dialogInstance);
        initButtons(dialogInstance);
    }

    protected Dialog createDialog() {
        return new Dialog(getFCActivity(), android.R.style.Theme_Translucent_NoTitleBar);
    }

    protected String getNegativeButtonLabel() {
        return getString(R.string.cancel);
    }

    protected String getPositiveButtonLabel() {
        return getString(R.string.ok);
    }

    /**
     * Button text comes from the two label hooks, so a subclass changes it by overriding those
     * hooks rather than this method.
     */
    protected void initButtons(Dialog dialog) {
        tvPositive.setText(getPositiveButtonLabel());
        tvNegative.setText(getNegativeButtonLabel());
        tvPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPositiveButtonClick();
            }
        });
        tvNegative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onNegativeButtonClick();
            }
        });
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        getThemePlugin().applyBackgroundDrawable(layoutContainerInfo, R.drawable.shape_dialog_bg_noborder);
        getThemePlugin().applyBackgroundDrawable(tvNegative, R.drawable.selector_dialog_common_btn_left);
        tvNegative.setPadding(PADDING, PADDING, PADDING, PADDING);
        getThemePlugin().applyBackgroundDrawable(tvPositive, R.drawable.selector_dialog_common_btn_right);
        tvPositive.setPadding(PADDING, PADDING, PADDING, PADDING);
        
        getThemePlugin().applyTextColor(tvPositive, R.color.main_text_color);
        getThemePlugin().applyTextColor(tvNegative, R.color.main_text_color);
        // Title and description are null-checked because a subclass layout may leave them out, but
        // the container and both buttons are styled without a check, so every layout must provide
        // them.
        if (null != tvTitle) {
            getThemePlugin().applyTextColor(tvTitle, R.color.main_text_color);
        }

        if (null != tvDesc) {
            getThemePlugin().applyTextColor(tvDesc, R.color.main_text_color);
        }
    }

    protected abstract void initView(Dialog dialog);

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = createDialog();
        // The layout is inflated with no parent, so the root view's layout params are not resolved
        // against a container.
        dialog.setContentView(LayoutInflater.from(getFCActivity()).inflate(getLayoutId(), null));
        return dialog;
    }

    /**
     * Cancelling dismisses and then calls onCancel, while the positive path only dismisses and
     * leaves any result handling to overrides.
     */
    protected void onNegativeButtonClick() {
        dismiss();
        onCancel();
    }

    protected void onPositiveButtonClick() {
        dismiss();
    }

    protected abstract int getLayoutId();

}
