/*
 * Holds the relation_id int from a friend-agree reply; the SerializedName annotation maps that key
 * onto relationId.
 */
package com.lannelix.tangqu.network.result;

import com.lannelix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class FriendAgreeResult extends BaseData {

    @SerializedName("relation_id")
    private int relationId;

    /**
     * @return the relationId
     */
    public int getRelationId() {
        return relationId;
    }

    /**
     * @param relationId the relationId to set
     */
    public void setRelationId(int relationId) {
        this.relationId = relationId;
    }
}
