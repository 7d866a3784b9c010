/*
 * Gson model of a blood-pressure status, filled from the annotated JSON keys; the setters let the
 * same object be built locally and serialized back under those keys.
 */
package com.lannelix.tangqu.data;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * Content of a blood-pressure status: systolic (up) and diastolic (low) values, reason codes and a note.
 * The keys are those of the insert request (ya_d, ya_g).
 */
public class DetailPressed extends BaseData {

    @SerializedName("user_id")
    private int uid;

    @SerializedName("add_time")
    private long addTime;

    /**
     * Pressure values are text, so they go out and come back as strings, not numbers.
     */
    @SerializedName("ya_d")
    private String upPressed;

    @SerializedName("ya_g")
    private String lowPressed;

    /**
     * Reason codes as an array; the getter returns the array itself, so changing its elements
     * changes this object.
     */
    @SerializedName("reason")
    private int[] reason;

    @SerializedName("remark")
    private String remark;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getUpPressed() {
        return upPressed;
    }

    public void setUpPressed(String upPressed) {
        this.upPressed = upPressed;
    }

    public String getLowPressed() {
        return lowPressed;
    }

    public void setLowPressed(String lowPressed) {
        this.lowPressed = lowPressed;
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
}
