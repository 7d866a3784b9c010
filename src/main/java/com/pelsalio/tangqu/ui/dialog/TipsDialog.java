/*
 * A full-screen confirmation dialog with an optional title, a message, an OK button and a cancel
 * button. Views are injected in the constructor, so the setters can be chained before show(). Both
 * buttons dismiss first and then call their optional listener, so a missing listener still closes
 * the dialog.
 */
package com.pelsalio.tangqu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TipsDialog extends Dialog {
    private Context mContext;
    private View dialogView;
    private View.OnClickListener doListener;

    @ViewInject(R.id.txt_title)
    private TextView tvTitle;
    @ViewInject(R.id.txt_do)
    private TextView tvOk;
    @ViewInject(R.id.txt_tips)
    private TextView tvTips;

    @ViewInject(R.id.txt_cancel)
    private TextView tvCancel;
    @ViewInject(R.id.top_line)
    private View topLine;

    private View.OnClickListener cancelListener;

    public TipsDialog(Context context) {
        super(context, R.style.dialog_tran);
        this.mContext = context;
        initDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);
        setCancelable(false);
    }

    private void initDialog(Context context) {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_tips, null);
        // Must come before the click listeners below, since the injected views are null until it
        // runs.
        ViewUtils.inject(this, dialogView);
        setContentView(dialogView);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (doListener != null) {
                    doListener.onClick(v);
                }
            }
        });
    }

    public TipsDialog setTitle(String title) {
        // The top line is shown or hidden together with the title, so no separator is left above
        // an empty header.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            topLine.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
            topLine.setVisibility(View.GONE);
        }
        return this;
    }

    public TipsDialog setDoStr(String doStr) {
        // An empty string keeps the layout's own OK text.
        if (!TextUtils.isEmpty(doStr)) {
            tvOk.setText(doStr);
        }
        return this;
    }

    public TipsDialog setTips(String tips) {
        // Unlike setTitle, empty tips do not hide the view; its visibility stays as the layout or
        // an earlier call left it.
        if (!TextUtils.isEmpty(tips)) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(tips);
        }
        return this;
    }

    /**
     * Runs after the dialog is dismissed, as does the cancel listener.
     */
    public TipsDialog setOnOkClick(View.OnClickListener listener) {
        this.doListener = listener;
        return this;
    }


    public TipsDialog setOnCancelClick(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }


}
