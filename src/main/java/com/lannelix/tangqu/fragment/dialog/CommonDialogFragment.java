/*
 * Shows a dialog with a title and an optional description, using the layout and button handling of
 * BaseCommonDialogFragment. The description container is hidden when the text is blank. A positive
 * click, after the base handling, sends a DialogButtonClickIntent local broadcast.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.pelsalio.app.utils.StringUtils;

public class CommonDialogFragment extends BaseCommonDialogFragment {

    /**
     * These two keys are read back in initView.
     */
    public static Bundle newBundle(String title, String description) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("desc", description);
        return data;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_common_dialog;
    }

    @Override
    protected void initView(Dialog dialog) {
        TextView titleText = (TextView) dialog.findViewById(R.id.text_title);
        titleText.setText(getArguments().getString("title"));

        // A blank description hides the whole container, not only the text view.
        if (StringUtils.isBlank(getArguments().getString("desc"))) {
            dialog.findViewById(R.id.container_desc).setVisibility(View.GONE);
        }
        else {
            TextView descText = (TextView) dialog.findViewById(R.id.text_description);
            descText.setText(getArguments().getString("desc"));
        }
    }

    @Override
    protected void onPositiveButtonClick() {
        super.onPositiveButtonClick();
        // The intent carries no arguments bundle, only the component hash and this class.
        mContextDelegate.sendLocalBroadcast(new DialogButtonClickIntent(
                getComponentHash(), getClass()));
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
    }
}
