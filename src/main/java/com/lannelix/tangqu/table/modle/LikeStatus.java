/*
 * Holds one like of a status, filled by Gson from the keys in the SerializedName annotations.
 * Equality and hashing rest only on the server like id.
 */
package com.lannelix.tangqu.table.modle;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * 点赞 of a status by userId.
 */
public class LikeStatus extends BaseData {

    @SerializedName("statuses_praise_id")
    private int likeId;

    /**
     * Same statuses_info_id key as Status uses, linking the like to its status.
     */
    @SerializedName("statuses_info_id")
    private int statusId;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("add_time")
    private long addTime;

    public int getLikeId() {
        return likeId;
    }

    public void setLikeId(int likeId) {
        this.likeId = likeId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /**
     * Two likestatuss are equal when they carry the same server id; one not yet saved (id 0) equals only
     * itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LikeStatus)) {
            return false;
        }
        // Like id 0 never matches, so separate unsaved likes are all unequal even though their ids
        // are the same.
        return likeId != 0 && likeId == ((LikeStatus) o).likeId;
    }

    @Override
    public int hashCode() {
        // Agrees with equals; every unsaved like hashes to 0, and changing likeId while the object
        // sits in a hash collection loses it there.
        return likeId;
    }
}
