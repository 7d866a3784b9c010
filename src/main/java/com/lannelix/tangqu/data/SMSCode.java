package com.lannelix.tangqu.data;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * Answer to a verification-code request: result is true once the SMS is sent. code is only filled by a
 * server that hands the code back.
 */
public class SMSCode extends BaseData {

    @SerializedName("result")
    private boolean result;

    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
