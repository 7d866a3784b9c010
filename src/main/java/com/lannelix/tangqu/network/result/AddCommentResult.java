/*
 * Maps comment_id from an add-comment reply into an int; getCommitId and setCommitId read and
 * write that same field.
 */
package com.lannelix.tangqu.network.result;

import com.lannelix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class AddCommentResult extends BaseData {

    @SerializedName("comment_id")
    private int commentId;


    public int getCommitId() {
        return commentId;
    }

    public void setCommitId(int commitId) {
        this.commentId = commitId;
    }

    
    
}
