package com.lannelix.tangqu.data;

import com.lannelix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * A friend, or a friend request (see FriendRequestResult). username is the friend's user id as text,
 * which is also the chat name; getUserId/setUserId read and write the same value as a number, and
 * getNickName is the same value as getNick. Two friends are equal when their usernames are equal.
 */
public class FriendInfo extends BaseData {

    @SerializedName("user_id")
    private String username;

    @SerializedName("nick")
    private String nick;

    @SerializedName("avatar_url")
    private String avatarUrl;

    @SerializedName("mark_number")
    private String markNumber;

    @SerializedName("phone")
    private String phone;

    @SerializedName("sex")
    private int sex;

    @SerializedName("type")
    private int type; // 好友分组类型:1 亲友 2 医生 3 患者

    @SerializedName("user_type")
    private int userType;

    @SerializedName("add_time")
    private long addTime;

    private boolean checked;

    /**
     * Name of friend group type, as FriendGroup numbers them; an unknown type gives "".
     */
    public static String getType(int type) {
        switch (type) {
            case 1:
                return "亲友";
            case 2:
                return "医生";
            case 3:
                return "患者";
            default:
                return "";
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The username as a number; 0 when it is unset or not a number.
     */
    public int getUserId() {
        try {
            return username == null ? 0 : Integer.parseInt(username.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setUserId(int userId) {
        this.username = String.valueOf(userId);
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getNickName() {
        return nick;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getMarkNumber() {
        return markNumber;
    }

    public void setMarkNumber(String markNumber) {
        this.markNumber = markNumber;
    }

    public String getPhone() {
        return phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getAddTime() {
        return addTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FriendInfo)) {
            return false;
        }
        return username != null && username.equals(((FriendInfo) o).username);
    }

    @Override
    public int hashCode() {
        return username == null ? 0 : username.hashCode();
    }
}
