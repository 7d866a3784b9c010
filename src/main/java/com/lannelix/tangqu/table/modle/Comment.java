/*
 * Holds one comment on a status, filled by Gson from the JSON keys in the SerializedName
 * annotations. Identity comes from the server comment id alone, with equals and hashCode built on
 * it.
 */
package com.lannelix.tangqu.table.modle;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * 评论 of a status. userId wrote it; replyId is the user it answers (0 = none).
 */
public class Comment extends BaseData {

    /**
     * Server id of the comment. A value of 0 is what equals treats as not yet saved.
     */
    @SerializedName("comment_id")
    private int commentId;

    /**
     * Id of the commented status, read from the same statuses_info_id key that Status and
     * LikeStatus use for that status.
     */
    @SerializedName("statuses_info_id")
    private int statusId;

    @SerializedName("comment_user_id")
    private int userId;

    @SerializedName("reply_user_id")
    private int replyId;

    @SerializedName("content")
    private String content;

    @SerializedName("add_time")
    private long addTime;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /**
     * Two comments are equal when they carry the same server id; one not yet saved (id 0) equals only
     * itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Comment)) {
            return false;
        }
        // A zero id never matches, so two separate unsaved comments stay unequal even though their
        // ids are equal. The instanceof check above also turns away null before the cast.
        return commentId != 0 && commentId == ((Comment) o).commentId;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal comments share an id and so a hash, and all unsaved ones hash to 0
        // yet stay distinct. Changing commentId while the object is in a HashSet or is a HashMap
        // key would lose it there.
        return commentId;
    }
}
