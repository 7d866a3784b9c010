/*
 * Carries the JSON keys nickname and sex on nickName and an int sex. The code gives no meaning to
 * any particular sex value.
 */
package com.lannelix.tangqu.data;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * Nickname and sex entered when a new account completes its profile.
 */
public class CompleteUserInfo extends BaseData {

    @SerializedName("nickname")
    private String nickName;

    @SerializedName("sex")
    private int sex;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
