/*
 * A two-item action sheet on ChooseDialog. The caller sets setUser, setId and setmReplyCallBack
 * before showing it. getData picks the second label from isUser, and the click handler reads
 * isUser again to choose delete or report, then passes mId to the callback and dismisses.
 */
package com.pelsalio.tq.ui.fragment.dialog;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.ui.dialog.ChooseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Action sheet for one reply: reply to it, and delete it (the user's own reply) or report it.
 */
public class ReplyActionDialog extends ChooseDialog {

    public static ReplyActionDialog newInstance() {
        return new ReplyActionDialog();
    }

    /**
     * Read both when labels are built and when an item is clicked, so it must be set before the
     * dialog is shown.
     */
    private boolean isUser;
    /**
     * Passed to the callback unchanged; null if setId was never called.
     */
    private String mId;
    private ReplyCallBack mReplyCallBack;

    public void setUser(boolean isUser) {
        this.isUser = isUser;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setmReplyCallBack(ReplyCallBack replyCallBack) {
        this.mReplyCallBack = replyCallBack;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected boolean getAvatar() {
        return false;
    }

    @Override
    protected List<String> getData() {
        List<String> data = new ArrayList<String>();
        data.add(getString(R.string.reply));
        // The second item reads delete for the user's own reply and report for anyone else's.
        data.add(getString(isUser ? R.string.delete : R.string.jubao));
        setOnItemClickListener(onItemClick);
        return data;
    }

    /**
     * Position 0 always means reply. Any other position means delete when isUser is true and
     * report otherwise.
     */
    private OnItemClickListener onItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Without a callback the click only dismisses the dialog.
            if (mReplyCallBack != null) {
                if (position == 0) {
                    mReplyCallBack.onReply(mId);
                } else if (isUser) {
                    mReplyCallBack.onDelete(mId);
                } else {
                    mReplyCallBack.onJuBao(mId);
                }
            }
            // Runs whatever the callback does, so the sheet always closes after one choice.
            dismiss();
        }
    };

    public interface ReplyCallBack {
        void onReply(String id);

        void onDelete(String id);

        void onJuBao(String id);
    }
}
