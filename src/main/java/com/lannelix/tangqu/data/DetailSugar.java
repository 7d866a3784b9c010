/*
 * Gson model of a blood-sugar status, filled from the annotated JSON keys; value, time type,
 * reasons and note can also be set locally, while addTime and the pictures come only from a parsed
 * reply.
 */
package com.lannelix.tangqu.data;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;
import java.util.List;

/**
 * Content of a blood-sugar status: value in mmol/L, time type, reason codes, note and photos.
 */
public class DetailSugar extends BaseData {

    @SerializedName("user_id")
    private int uid;

    @SerializedName("add_time")
    private long addTime;

    /**
     * The reading is a float from key data; a missing key leaves 0, which looks the same as a real
     * zero.
     */
    @SerializedName("data")
    private float sugarValue;

    /**
     * Time type is text here, while the analysis page reads the stored time_type column as an int.
     */
    @SerializedName("time_type")
    private String timeType;

    @SerializedName("reason")
    private int[] reason;

    @SerializedName("remark")
    private String remark;

    @SerializedName("pictures")
    private List<PictureInfo> pictureList;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getAddTime() {
        return addTime;
    }

    public float getSugarValue() {
        return sugarValue;
    }

    public void setSugarValue(float sugarValue) {
        this.sugarValue = sugarValue;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public int[] getReason() {
        return reason;
    }

    public void setReason(int[] reason) {
        this.reason = reason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<PictureInfo> getPictureList() {
        return pictureList;
    }
}
