/*
 * Gson model of a meal or photo status; fields take the values of their annotated JSON keys, and
 * since the class has getters but no setters, an instance is only ever filled by deserialization.
 */
package com.lannelix.tangqu.data;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;
import java.util.List;

/**
 * Content of a meal/photo status: meal type, note, place, friends present and photos.
 */
public class DetailPhoto extends BaseData {

    @SerializedName("user_id")
    private int uid;

    @SerializedName("add_time")
    private long addTime;

    @SerializedName("type")
    private String type;

    @SerializedName("remark")
    private String remark;

    @SerializedName("location")
    private String location;

    /**
     * Friends present, as FriendInfo objects; null, not empty, when the key is absent.
     */
    @SerializedName("together_friends")
    private List<FriendInfo> togetherFriends;

    @SerializedName("pictures")
    private List<PictureInfo> pictureList;

    public int getUid() {
        return uid;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getType() {
        return type;
    }

    public String getRemark() {
        return remark;
    }

    public String getLocation() {
        return location;
    }

    public List<FriendInfo> getTogetherFriends() {
        return togetherFriends;
    }

    public List<PictureInfo> getPictureList() {
        return pictureList;
    }
}
