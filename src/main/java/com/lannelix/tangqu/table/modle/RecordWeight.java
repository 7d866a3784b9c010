/*
 * Mutable holder for one weight record: weight and BMI as floats, height in whole centimetres, a
 * remark, the owning user, the time added and a server record id.
 */
package com.lannelix.tangqu.table.modle;

import com.lannelix.android.common.data.BaseData;

/**
 * Plain bean for one weight record of the local table: weight, height in cm and BMI.
 */
public class RecordWeight extends BaseData {

    private int userId;

    private float weight;

    private String remark;

    private long addTime;

    private int height;

    /**
     * Getter only; a record built through the setters keeps 0 here.
     */
    private int serverRecordId;

    /**
     * Stored as given, not computed from weight and height, so a caller that changes either one
     * must set it again.
     */
    private float bmi;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getServerRecordId() {
        return serverRecordId;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }
}
