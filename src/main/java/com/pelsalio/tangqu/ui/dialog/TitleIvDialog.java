/*
 * A full-screen dialog with three actions: a write action, a link action and a cancel icon. All
 * three clicks go through one onClick, which dismisses and then calls the matching OnSureListener
 * method. Views are injected in the constructor, so withListener can be chained before show().
 */
package com.pelsalio.tangqu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TitleIvDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private View dialogView;

    @ViewInject(R.id.txt_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_write_iv)
    private TextView tvWriteIv;
    @ViewInject(R.id.iv_cancle)
    private ImageView ivCancel;
    @ViewInject(R.id.tv_link)
    private TextView tvLink;


    /**
     * One method per action, each called only after the dialog has been dismissed.
     */
    public interface OnSureListener {
        public void WriteIv();

        public void Link();

        /***
         * 取消
         */
        public void Cancle();
    }

    private OnSureListener mListener;

    public TitleIvDialog(Context context) {
        super(context, R.style.dialog_tran);
        this.mContext = context;
        initDialog(context);
    }

    /**
     * Takes a custom theme; mContext is left null on this path.
     */
    public TitleIvDialog(Context context, int theme) {
        super(context, theme);
        initDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);
        setCancelable(false);
    }

    private void initDialog(Context context) {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_title_iv, null);
        ViewUtils.inject(this, dialogView);
        setContentView(dialogView);

        // The three views share one handler, which tells them apart by identity.
        ivCancel.setOnClickListener(this);
        tvWriteIv.setOnClickListener(this);
        tvLink.setOnClickListener(this);
    }


    public TitleIvDialog withListener(OnSureListener mListener) {
        this.mListener = mListener;
        return this;
    }


    @Override
    public void onClick(View v) {
        // Dismisses for any click, even without a listener.
        dismiss();
        if (v == ivCancel) {
            if (mListener != null) {
                mListener.Cancle();
            }
        } else if (v == tvWriteIv) {
            if (mListener != null) {
                mListener.WriteIv();
            }
        } else if (v == tvLink) {
            if (mListener != null) {
                mListener.Link();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Closing with back only dismisses the dialog; Cancle is not called on this path.
        super.onBackPressed();
        dismiss();
    }

}
