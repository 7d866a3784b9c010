/*
 * Holds one comment as read from JSON. The keys user_name and content map onto the two fields by
 * their serialized names, and plain getters and setters expose them.
 */
package com.lannelix.tangqu.data;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * One comment of a reply list: who wrote it and what.
 */
public class CommentBaseData extends BaseData {

    @SerializedName("user_name")
    private String userName;

    @SerializedName("content")
    private String content;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
