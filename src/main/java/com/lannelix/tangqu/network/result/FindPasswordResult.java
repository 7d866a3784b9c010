package com.lannelix.tangqu.network.result;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * Answer to a password reset: result is true once the new password is set.
 */
public class FindPasswordResult extends BaseData {

    @SerializedName("result")
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
