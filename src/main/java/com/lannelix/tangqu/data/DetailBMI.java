/*
 * Maps a weight entry's JSON onto fields by serialized name: the owner's user_id, add_time, weight
 * and height as strings, bmi as a float, and a remark.
 */
package com.lannelix.tangqu.data;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * Content of a weight status: weight and height as entered, and the BMI worked out from them.
 */
public class DetailBMI extends BaseData {

    @SerializedName("user_id")
    private int uid;

    /**
     * addTime has a getter but no setter, so only deserialization fills it.
     */
    @SerializedName("add_time")
    private long addTime;

    @SerializedName("weight")
    private String weight;

    @SerializedName("height")
    private String height;

    /**
     * bmi is stored as received; nothing here computes it from weight and height.
     */
    @SerializedName("bmi")
    private float bmi;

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

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
