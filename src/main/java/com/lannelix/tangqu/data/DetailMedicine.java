/*
 * Gson model of a medicine entry: each field is filled from the JSON key named in its annotation,
 * and a key missing from the reply leaves the Java default, 0 or null. The same class carries both
 * a single medicine (id, type, count, image) and a status that lists several taken medicines in
 * itemList, so a reader must check which parts are set.
 */
package com.lannelix.tangqu.data;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;
import java.util.List;

/**
 * A medicine of the user's list, and the content of a medicine status (items: the medicines taken).
 */
public class DetailMedicine extends BaseData {

    @SerializedName("user_id")
    private int uid;

    @SerializedName("add_time")
    private long addTime;

    @SerializedName("medicine_id")
    private int medicineId;

    @SerializedName("medicine_type")
    private int medicineType;

    /**
     * The count is kept as text, exactly as the server sends it; nothing here parses it.
     */
    @SerializedName("medicine_count")
    private String medicineCount;

    @SerializedName("remark")
    private String remark;

    @SerializedName("img_url")
    private String imgUrl;

    /**
     * pictureList and itemList have getters only, so they are set solely by deserialization and
     * are null when the reply has no such key.
     */
    @SerializedName("pictures")
    private List<PictureInfo> pictureList;

    @SerializedName("items")
    private List<DetailMediItem> itemList;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getMedicineId() {
        return medicineId;
    }

    public void setMedicineId(int medicineId) {
        this.medicineId = medicineId;
    }

    public int getMedicineType() {
        return medicineType;
    }

    public void setMedicineType(int medicineType) {
        this.medicineType = medicineType;
    }

    public String getMedicineCount() {
        return medicineCount;
    }

    public void setMedicineCount(String medicineCount) {
        this.medicineCount = medicineCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<PictureInfo> getPictureList() {
        return pictureList;
    }

    public List<DetailMediItem> getItemList() {
        return itemList;
    }
}
