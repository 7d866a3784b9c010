/*
 * Gson model of a user account, filled from the annotated JSON keys and also settable field by
 * field. A parsed reply supplies identity, profile, the chat password and the session id, which
 * the getters then hand out; isFriend has a getter only, so it is set solely by parsing.
 */
package com.lannelix.tangqu.data;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * A user's account and profile. userName is the phone number; password is the chat password handed out at
 * login; isFriend is set on search results (0 = not yet a friend).
 */
public class UserInfo extends BaseData {

    /**
     * Numeric id from user_id; FriendInfo reads the same key as text.
     */
    @SerializedName("user_id")
    private int userId;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("sex")
    private int sex;

    /**
     * Birthday kept as text, in whatever format the server sends.
     */
    @SerializedName("birthday")
    private String birthday;

    /**
     * Height and weight are ints, so the JSON must carry whole numbers for them.
     */
    @SerializedName("height")
    private int height;

    @SerializedName("weight")
    private int weight;

    /**
     * Diabetes type as a code number; the codes are not defined here.
     */
    @SerializedName("diabetes_type")
    private int diabetesType;

    @SerializedName("mark_number")
    private String markNumber;

    /**
     * Gson writes this and sessionId back out under their keys whenever the object is serialized.
     */
    @SerializedName("password")
    private String password;

    @SerializedName("session_id")
    private String sessionId;

    /**
     * 0 when the key is missing, which reads the same as not yet a friend.
     */
    @SerializedName("is_friend")
    private int isFriend;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getDiabetesType() {
        return diabetesType;
    }

    public void setDiabetesType(int diabetesType) {
        this.diabetesType = diabetesType;
    }

    public String getMarkNumber() {
        return markNumber;
    }

    public void setMarkNumber(String markNumber) {
        this.markNumber = markNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getIsFriend() {
        return isFriend;
    }
}
