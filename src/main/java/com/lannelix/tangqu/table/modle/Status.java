/*
 * Holds one feed status, filled by Gson through the SerializedName keys. It carries the author's
 * nick name and head image next to the status fields. It does not override equals, so two
 * instances with the same statusId are still unequal, unlike Comment and LikeStatus.
 */
package com.lannelix.tangqu.table.modle;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * 动态: one status of the home feed. statusType names the record kind (xuetang, xueya, weight, sport,
 * medicine, food, ...); statusDetail is that record as JSON text.
 */
public class Status extends BaseData {

    /**
     * The id that Comment.statusId and LikeStatus.statusId hold to point at this status.
     */
    @SerializedName("statuses_info_id")
    private int statusId;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("statuses_type")
    private String statusType;

    /**
     * The field is called statusDetail but is read from the JSON key content. Renaming the field
     * keeps the key; only changing the annotation changes it.
     */
    @SerializedName("content")
    private String statusDetail;

    @SerializedName("add_time")
    private long addTime;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("head_img")
    private String headImg;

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

    public String getStatusType() {
        return statusType;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public void setStatusDetail(String statusDetail) {
        this.statusDetail = statusDetail;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
