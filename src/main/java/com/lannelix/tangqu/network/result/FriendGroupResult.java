package com.lannelix.tangqu.network.result;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * Answer to moving a friend to another group: status 1 means done.
 */
public class FriendGroupResult extends BaseData {

    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }
}
