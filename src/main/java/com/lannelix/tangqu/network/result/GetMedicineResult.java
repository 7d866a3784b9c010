/*
 * Gson target for one entry of the list that GetMedicinesApi returns. Each field is filled from
 * the JSON key in its @SerializedName, so renaming a field does not change the key it is read
 * from. A key missing from the reply leaves its field at the Java default, 0 or null. The setters
 * let callers change an entry in place after it has been parsed.
 */
package com.lannelix.tangqu.network.result;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * One medicine of the user's list: type 1 oral, 2 insulin; medicineCount is the usual dose.
 */
public class GetMedicineResult extends BaseData {

    /**
     * The medicine's own id; user_id below is the owner's id.
     */
    @SerializedName("medicine_id")
    private int medicineId;

    @SerializedName("user_id")
    private int userId;

    /**
     * Uses the same codes as the type sent in GetMedicinesApi's form.
     */
    @SerializedName("medicine_type")
    private int medicineType;

    @SerializedName("medicine_name")
    private String medicineName;

    /**
     * Parsed as an int, so a fractional value in the JSON, such as 1.5, makes Gson throw instead
     * of rounding.
     */
    @SerializedName("medicine_count")
    private int medicineCount;

    /**
     * null when the reply carries no img_url.
     */
    @SerializedName("img_url")
    private String imgUrl;

    /**
     * add_time and update_time are longs, so values beyond the int range still parse.
     */
    @SerializedName("add_time")
    private long addTime;

    @SerializedName("update_time")
    private long updateTime;

    public int getMedicineId() {
        return medicineId;
    }

    public void setMedicineId(int medicineId) {
        this.medicineId = medicineId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getMedicineType() {
        return medicineType;
    }

    public void setMedicineType(int medicineType) {
        this.medicineType = medicineType;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public int getMedicineCount() {
        return medicineCount;
    }

    public void setMedicineCount(int medicineCount) {
        this.medicineCount = medicineCount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
