package com.lannelix.tangqu.network.result;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * Answer to a like: the id of the new like.
 */
public class AddSupportResult extends BaseData {

    @SerializedName("statuses_praise_id")
    private int likeId;

    public int getLikeId() {
        return likeId;
    }
}
