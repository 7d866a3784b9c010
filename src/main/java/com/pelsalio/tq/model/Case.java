/*
 * Model of one visit record, filled by Gson and edited through its setters, with its id and id
 * equality taken from Entity. The photos arrive as two parallel lists of ids and URLs.
 * getPhotoDetailList pairs them by position into picker items, and getPhotoAdapter wraps those
 * items for a grid. clone copies fields shallowly, so a copy shares its photo lists with the
 * original until a setter replaces them.
 */
package com.pelsalio.tq.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.lannelix.tangqu.casefolder.PhotoGridAdapter;
import com.lannelix.tangqu.photopicker.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 病历: one visit of the user's case folder. treatType numbers the treatment types from 1; the section is
 * the hospital's 科室 (hospital_room_id). photoIdList and photoUrlList hold the stored photos, in the same
 * order. createTime is in seconds.
 */
public class Case extends Entity implements Cloneable {

    @SerializedName("user_id")
    private int userId;

    /**
     * Filled from the JSON key "type", not from a key named after the field.
     */
    @SerializedName("type")
    private int treatType;

    @SerializedName("treat_type_name")
    private String treatTypeName;

    @SerializedName("create_time")
    private long createTime;

    @SerializedName("date")
    private String treatDate;

    @SerializedName("details")
    private String details;

    @SerializedName("doctor_name")
    private String doctor;

    @SerializedName("hospital_id")
    private int hospitalId;

    @SerializedName("hospital_name")
    private String hospitalName;

    /**
     * Filled from "hospital_room_id"; the shown name comes separately from "section_name".
     */
    @SerializedName("hospital_room_id")
    private int sectionId;

    @SerializedName("section_name")
    private String sectionName;

    @SerializedName("section_pid")
    private int sectionPid;

    @SerializedName("province_id")
    private int provinceId;

    @SerializedName("city_id")
    private int cityId;

    @SerializedName("photo_id_list")
    private List<String> photoIdList;

    @SerializedName("photo_url_list")
    private List<String> photoUrlList;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTreatType() {
        return treatType;
    }

    public void setTreatType(int treatType) {
        this.treatType = treatType;
    }

    public String getTreatTypeName() {
        return treatTypeName;
    }

    public void setTreatTypeName(String treatTypeName) {
        this.treatTypeName = treatTypeName;
    }

    /**
     * Resource of the badge drawn behind the treatment type; -1 = none, as no per-type art ships.
     */
    public int getTreatTypeImg() {
        // Always -1 here, whatever the type, so callers must handle the no-badge case.
        return -1;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getTreatDate() {
        return treatDate;
    }

    public void setTreatDate(String treatDate) {
        this.treatDate = treatDate;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getSectionPid() {
        return sectionPid;
    }

    public void setSectionPid(int sectionPid) {
        this.sectionPid = sectionPid;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setPhotoIdList(List<String> photoIdList) {
        this.photoIdList = photoIdList;
    }

    public void setPhotoUrlList(List<String> photoUrlList) {
        this.photoUrlList = photoUrlList;
    }

    /**
     * The stored photos as picker items (not local), id and URL paired by position.
     */
    public List<ImageItem> getPhotoDetailList() {
        List<ImageItem> items = new ArrayList<ImageItem>();
        // With no URL list the result is empty even when ids exist, since items are built per URL.
        if (photoUrlList == null) {
            return items;
        }
        for (int i = 0; i < photoUrlList.size(); i++) {
            ImageItem item = new ImageItem();
            // A missing id gives a null imageId: with 3 URLs and 2 ids, the third item has no id.
            item.imageId = photoIdList != null && i < photoIdList.size() ? photoIdList.get(i) : null;
            item.sourcePath = photoUrlList.get(i);
            // The remote URL serves both as source and as thumbnail.
            item.thumbnailPath = photoUrlList.get(i);
            item.isFromLocal = false;
            items.add(item);
        }
        return items;
    }

    public PhotoGridAdapter getPhotoAdapter(Context context) {
        // A new adapter over fresh items is built on each call.
        return new PhotoGridAdapter(context, getPhotoDetailList());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so both the copy and the original point to the
        // same photo lists.
        return super.clone();
    }
}
