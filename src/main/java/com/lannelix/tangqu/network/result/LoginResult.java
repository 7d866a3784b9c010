package com.lannelix.tangqu.network.result;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;
import com.lannelix.tangqu.data.UserInfo;

/**
 * Answer to a login: the account of the user.
 */
public class LoginResult extends BaseData {

    @SerializedName("user_info")
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
