/*
 * Reads the status key of a plain reply into resStatus; if the key is absent, the value stays 0.
 */
package com.lannelix.tangqu.network.result;

import com.lannelix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class NormalResult extends BaseData {

    @SerializedName("status")
    private int resStatus;

    public int getResStatus() {
        return resStatus;
    }

    public void setResStatus(int resStatus) {
        this.resStatus = resStatus;
    }
}
