/*
 * Unread-count model that Gson fills from three integer keys; the setters let each count change
 * after parsing.
 */
package com.pelsalio.tq.model;

import com.google.gson.annotations.SerializedName;
import com.pelsalio.tq.base.Base;

/**
 * Counts of the user's unread community messages.
 */
public class CountMessage extends Base {

    /**
     * Filled from "check_unqualify"; the field name keeps that spelling.
     */
    @SerializedName("check_unqualify")
    private int checkUnqualify;

    @SerializedName("comment_reply_count")
    private int commentReplyCount;

    @SerializedName("post_reply_count")
    private int postReplyCount;

    public int getCheckUnqualify() {
        return checkUnqualify;
    }

    public void setCheckUnqualify(int checkUnqualify) {
        this.checkUnqualify = checkUnqualify;
    }

    public int getCommentReplyCount() {
        return commentReplyCount;
    }

    public void setCommentReplyCount(int commentReplyCount) {
        this.commentReplyCount = commentReplyCount;
    }

    public int getPostReplyCount() {
        return postReplyCount;
    }

    public void setPostReplyCount(int postReplyCount) {
        this.postReplyCount = postReplyCount;
    }
}
