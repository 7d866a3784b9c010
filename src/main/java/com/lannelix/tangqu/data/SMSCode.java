package com.lannelix.tangqu.data;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * Answer to a verification-code request. code is only filled by a server that hands the code back.
 */
public class SMSCode extends BaseData {

    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
