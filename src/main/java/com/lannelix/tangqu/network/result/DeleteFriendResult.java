/*
 * Carries the boolean relation flag from a delete-friend reply; if the key is absent, the value
 * stays false.
 */
package com.lannelix.tangqu.network.result;

import com.lannelix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class DeleteFriendResult extends BaseData {

    @SerializedName("relation")
    private boolean relation;

    public boolean isRelation() {
        return relation;
    }

    public void setRelation(boolean relation) {
        this.relation = relation;
    }
}
