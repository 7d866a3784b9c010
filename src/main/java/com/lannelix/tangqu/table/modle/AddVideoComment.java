package com.lannelix.tangqu.table.modle;

import com.lannelix.android.common.data.BaseData;

/**
 * A comment to add under a video: who writes it, whom it answers (0 = nobody) and its text.
 */
public class AddVideoComment extends BaseData {

    private int commentUserId;

    private int replyUserId;

    private String content;

    public int getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(int commentUserId) {
        this.commentUserId = commentUserId;
    }

    public int getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(int replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
