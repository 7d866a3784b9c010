/*
 * Gson target for one video comment, each field filled from its @SerializedName key. The two user
 * ids and content have setters, while c_name and r_name can only be set by parsing.
 */
package com.lannelix.tangqu.network.result;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * One video comment: who wrote it (c_name) and whom it answers (r_name; reply_user_id 0 = nobody).
 */
public class VideoCommentResult extends BaseData {

    /**
     * Id of the comment's author; c_name is that author's name.
     */
    @SerializedName("comment_user_id")
    private int commentUserId;

    @SerializedName("reply_user_id")
    private int replyUserId;

    /**
     * c_name and r_name have no setters, so setReplyUserId does not change r_name and the two can
     * drift apart.
     */
    @SerializedName("c_name")
    private String c_name;

    @SerializedName("r_name")
    private String r_name;

    @SerializedName("content")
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

    public String getC_name() {
        return c_name;
    }

    public String getR_name() {
        return r_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
