/*
 * A reply editor screen. onCreate reads the target from the arguments, initWidget ties the action
 * bar's send button to send(), and send() validates the text, shows a wait dialog and calls one of
 * two NetworkApi methods. The callback hides the dialog on every outcome, and only a status of 1
 * closes the screen.
 */
package com.pelsalio.tq.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.AppDevice;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.StatusApi;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tq.base.CWFragment;
import com.pelsalio.tq.network.CallBack;
import com.pelsalio.tq.network.NetworkApi;

/**
 * Writes a reply (SimpleBackPage.COMMENT_ADD). BUNDLE_REPLY_TYPE 2 replies to the post
 * BUNDLE_CONTENT_ID, any other type to the consultation BUNDLE_CONTENT_ID; a BUNDLE_REPLY_ID
 * makes it a reply to that reply. A sent reply closes the page with RESULT_OK.
 */
public class CommentAddFrag extends CWFragment {

    /**
     * Defaults to 1 when the argument is absent; only the value 2 selects postReply.
     */
    private int mReplyType;
    private String mContentId;
    /**
     * May be null; it is passed to NetworkApi unchanged.
     */
    private String mReplyId;
    private EditText etContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the ids stay null, and send() then returns without doing anything.
        Bundle args = getArguments();
        if (args != null) {
            mReplyType = args.getInt("BUNDLE_REPLY_TYPE", 1);
            mContentId = args.getString("BUNDLE_CONTENT_ID");
            mReplyId = args.getString("BUNDLE_REPLY_ID");
        }
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the frag_jubao_content layout, whose et_intro field holds the reply text.
        return View.inflate(getActivity(), R.layout.frag_jubao_content, null);
    }

    @Override
    protected void initWidget(View parentView) {
        CWActionBar actionbar = (CWActionBar) parentView.findViewById(R.id.action_bar);
        etContent = (EditText) parentView.findViewById(R.id.et_intro);
        actionbar.setTitle(R.string.reply);
        actionbar.setRightText(R.string.send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Trimmed first, so text of only spaces counts as empty.
        String content = etContent.getText().toString().trim();
        // Returns silently, with no toast and no request, when either the text or the target id is
        // missing.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(mContentId)) {
            return;
        }
        CallBack callback = new CallBack() {
            @Override
            protected void onSuccess(String result) {
                // Each of the three outcomes hides the dialog shown before the request, so none of
                // them leaves it on screen.
                hideWaitDialog();
                StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
                // A null parse or any status other than 1 counts as failure. The screen then stays
                // open with the typed text kept.
                if (status != null && status.getStatus() == 1) {
                    AppContext.showToast(R.string.comment_success);
                    AppDevice.hideSoftKeyboard(etContent);
                    // RESULT_OK lets the opening screen learn from its result that a reply was
                    // sent.
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                } else {
                    AppContext.showToast(R.string.comment_failed);
                }
            }

            @Override
            protected void onError(VolleyError error) {
                hideWaitDialog();
                AppContext.showToast(R.string.comment_failed);
            }

            @Override
            protected void noNet() {
                hideWaitDialog();
                AppContext.showToast(R.string.no_net);
            }
        };
        // Shown before either request starts, so the callback always has a dialog to hide.
        showLoadDialog(R.string.submit);
        // Type 2 goes to postReply; every other value, such as the default 1, goes to
        // consultationReply.
        if (mReplyType == 2) {
            NetworkApi.newInstance().postReply(mContentId, mReplyId, content, callback, mActivity);
        } else {
            NetworkApi.newInstance().consultationReply(mContentId, mReplyId, content, callback, mActivity);
        }
    }
}
