/*
 * A full-screen dialog for entering one tag. The text is checked for special characters both while
 * typing and on OK. OK only accepts trimmed, non-empty plain text, then dismisses and passes it to
 * the OnOkListener. Views and button handlers are set up in the constructor, so setTitle and
 * setDoStr can be chained before show().
 */
package com.pelsalio.tangqu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.widget.CWEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TagsEditDialog extends Dialog {
    private Context mContext;
    private View dialogView;
    private OnOkListener doListener;
    private String tagStr;

    @ViewInject(R.id.txt_title)
    private TextView tvTitle;
    @ViewInject(R.id.txt_do)
    private TextView tvOk;
    @ViewInject(R.id.txt_cancel)
    private TextView tvCancel;

    private View.OnClickListener cancelListener;

    /**
     * Looked up by id in initDialog rather than injected, so it is ready before the text watcher
     * is attached.
     */
    private CWEditText edtTags;

    public interface OnOkListener {
        public void onOk(String info);
    }

    public TagsEditDialog(Context context) {
        // Fills the whole window in onCreate, using the dialog_tran style.
        super(context, R.style.dialog_tran);
        this.mContext = context;
        initDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // Opens the soft keyboard with the dialog, to match the focus requested on the tag field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setCanceledOnTouchOutside(true);
        setCancelable(false);
    }

    private void initDialog(Context context) {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_tags_edit, null);
        edtTags = (CWEditText) dialogView.findViewById(R.id.edt_tags);
        edtTags.addTextChangedListener(new EditChangedCallback(R.id.edt_tags));
        edtTags.requestFocus();
        // Injection has to run before the listeners below, because tvCancel and tvOk are null
        // until it does.
        ViewUtils.inject(this, dialogView);
        setContentView(dialogView);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then runs the optional cancel listener.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so "  abc  " becomes "abc", and input of spaces alone counts as
                // empty and gets the empty-tag toast.
                tagStr = edtTags.getText().toString().trim();

                if (!TextUtils.isEmpty(tagStr)) {
                    if (!StringUtils.isPlainText(tagStr)) {
                        AppContext.showToast("标签不能输入特殊字符", Toast.LENGTH_LONG, 0, Gravity.CENTER);
                    } else {
                        // Without an OK listener, valid input leaves the dialog open and nothing
                        // happens.
                        if (doListener != null) {
                            dismiss();
                            doListener.onOk(tagStr);
                        }
                    }
                } else {
                    AppContext.showToast("标签不能不能为空", Toast.LENGTH_LONG, 0, Gravity.CENTER);

                }
            }
        });
    }

    /**
     * An empty title hides the title view instead of showing blank text.
     */
    public TagsEditDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        return this;
    }

    public TagsEditDialog setDoStr(String doStr) {
        // An empty string keeps the button text from the layout.
        if (!TextUtils.isEmpty(doStr)) {
            tvOk.setText(doStr);
        }
        return this;
    }


    public TagsEditDialog setOnOkClick(OnOkListener listener) {
        this.doListener = listener;
        return this;
    }


    public TagsEditDialog setOnCancelClick(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }


    /**
     * EditText 文字监听
     */
    public class EditChangedCallback implements TextWatcher {
        private int viewId;

        public EditChangedCallback(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (viewId) {
                case R.id.edt_tags:
                    if (s.length() > 0) {
                        // The whole current text is checked on every change, so the toast repeats
                        // on each keystroke while an invalid character remains.
                        if (!StringUtils.isPlainText(edtTags.getText().toString())) {
                            AppContext.showToast("标签不能输入特殊字符", Toast.LENGTH_LONG, 0, Gravity.CENTER);
                        }
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
