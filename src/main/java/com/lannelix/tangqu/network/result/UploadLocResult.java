/*
 * Maps the id key of an upload-location reply, although the field and its accessors are named
 * resStatus.
 */
package com.lannelix.tangqu.network.result;

import com.lannelix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class UploadLocResult extends BaseData {

    @SerializedName("id")
    private int resStatus;

    public int getResStatus() {
        return resStatus;
    }

    public void setResStatus(int resStatus) {
        this.resStatus = resStatus;
    }
}
