/*
 * Holds two settings read as ints from the Gson keys is_friend_status and is_info_status. The
 * getters isNotifySetting and isFriendRequestSetting return that raw int, so callers compare codes
 * rather than test a boolean.
 */
package com.lannelix.tangqu.data;

import com.lannelix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class SettingDatas extends BaseData {


    @SerializedName("is_friend_status")
    private int friendRequestSetting;

    @SerializedName("is_info_status")
    private int notifySetting;

    public int isNotifySetting() {
        return notifySetting;
    }

    public void setNotifySetting(int notifySetting) {
        this.notifySetting = notifySetting;
    }

    public int isFriendRequestSetting() {
        return friendRequestSetting;
    }

    public void setFriendRequestSetting(int friendRequestSetting) {
        this.friendRequestSetting = friendRequestSetting;
    }

}
