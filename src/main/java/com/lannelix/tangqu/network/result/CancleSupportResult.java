/*
 * Holds statuses_praise_id from a cancel-support reply as praiseId; if the key is absent, the
 * value stays 0.
 */
package com.lannelix.tangqu.network.result;

import com.lannelix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class CancleSupportResult extends BaseData{
    @SerializedName("statuses_praise_id")
    private int praiseId;

    public int getPraiseId() {
        return praiseId;
    }

    public void setPraiseId(int praiseId) {
        this.praiseId = praiseId;
    }
    
    
}
