/*
 * A reply as Gson reads it under the keys in @SerializedName, on top of Entity. Every field is a
 * String, including the user id and the counts, so values reach the screen exactly as sent.
 */
package com.pelsalio.tq.model;

import com.google.gson.annotations.SerializedName;

/**
 * A reply (comment) under a question or article. pic is the writer's avatar; cNicky names the user it answers.
 */
public class Reply extends Entity {

    /**
     * A string, not a number, so compare it with equals rather than parsing it.
     */
    @SerializedName("user_id")
    private String userId;

    @SerializedName("nicky")
    private String nicky;

    @SerializedName("pic")
    private String pic;

    @SerializedName("content")
    private String content;

    /**
     * Server text, not parsed into a date here.
     */
    @SerializedName("create_time")
    private String createTime;

    /**
     * Counts are text; a missing key leaves null, not "0".
     */
    @SerializedName("praise_count")
    private String praiseCount;

    @SerializedName("comment_count")
    private String commentCount;

    /**
     * Read through getcNicky, whose name keeps the lowercase c of the field.
     */
    @SerializedName("c_nicky")
    private String cNicky;

    public String getUserId() {
        return userId;
    }

    public String getNicky() {
        return nicky;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getcNicky() {
        return cNicky;
    }
}
