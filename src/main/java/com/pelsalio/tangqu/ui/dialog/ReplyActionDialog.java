/*
 * A two-item action menu for one reply: the first item is "reply", the second is "delete" when
 * isUser is true, otherwise "jubao". Callers set isUser and setId before showing it. getData reads
 * isUser to build the items, and the click handler reads the same flag to pick the callback. Every
 * click passes the stored values to ReplyCallBack and dismisses the dialog.
 */
package com.pelsalio.tangqu.ui.dialog;

import com.pelsalio.tangqu.R;

import java.util.ArrayList;
import java.util.List;

public class ReplyActionDialog extends ChooseDialog {

    public static ReplyActionDialog newInstance() {
        return new ReplyActionDialog();
    }

    private boolean isUser;

    public void setUser(boolean isUser) {
        this.isUser = isUser;
    }

    private String mId;

    private int mPos;

    private String mNick;

    private String mUserId;

    /**
     * Stored as given and passed back unchanged to the callback; pos lets the caller find the row
     * again.
     */
    public void setId(String _id, int _pos, String _nick, String _userid) {
        this.mId = _id;
        this.mPos = _pos;
        this.mNick = _nick;
        this.mUserId = _userid;
    }

    @Override
    protected String getTitle() {
        // A null title means no title text is supplied to the base dialog.
        return null;
    }

    @Override
    protected boolean getAvatar() {
        return false;
    }

    @Override
    protected java.util.List<String> getData() {
        List<String> data = new ArrayList<>();

        data.add(getString(R.string.reply));
        // This must agree with the branch in onItemClick, which reads isUser again to decide
        // between delete and jubao.
        if (isUser) {
            data.add(getString(R.string.delete));
        } else {
            data.add(getString(R.string.jubao));

        }
        setOnItemClickListener(onItemClick);
        return data;
    }

    private OnItemClickListener onItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            switch (position) {
                case 0:
                    if (mReplyCallBack != null) {
                        mReplyCallBack.onReply(mId, mPos, mNick, mUserId);
                    }
                    // Dismisses even when no callback was set.
                    dismiss();
                    break;
                case 1:
                    if (mReplyCallBack != null) {
                        if (isUser) {
                            mReplyCallBack.onDelete(mId, mPos);
                        } else {
                            mReplyCallBack.onJuBao(mId, mPos);
                        }

                    }
                    dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    public interface ReplyCallBack {
        void onReply(String _id, int pos, String nick, String userId);

        void onDelete(String _id, int pos);

        void onJuBao(String _id, int pos);

    }

    private ReplyCallBack mReplyCallBack;

    public void setmReplyCallBack(ReplyCallBack mReplyCallBack) {
        this.mReplyCallBack = mReplyCallBack;
    }
}
