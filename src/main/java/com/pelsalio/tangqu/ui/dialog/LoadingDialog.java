/*
 * A dialog that cannot be dismissed by touching outside it. setMessage stores the text and pushes
 * it to the view once the view exists, so the call order relative to show() does not matter.
 */
package com.pelsalio.tangqu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.tangqu.R;

/**
 * Progress dialog with a message under a spinner. The message may be set before or after show().
 */
public class LoadingDialog extends Dialog {

    /**
     * Stays null until onCreate inflates the layout, which happens on the first show().
     */
    private TextView mMessageView;
    private CharSequence mMessage;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        mMessageView = (TextView) findViewById(R.id.loading_text);
        // Applies any message set before the dialog was shown.
        showMessage();
    }

    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    public void setMessage(String message) {
        mMessage = message;
        showMessage();
    }

    private void showMessage() {
        if (mMessageView != null) {
            mMessageView.setText(mMessage);
            // An empty or null message hides the label, leaving only the spinner.
            mMessageView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        }
    }
}
