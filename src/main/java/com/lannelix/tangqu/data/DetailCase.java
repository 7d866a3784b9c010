/*
 * Maps a case entry's JSON for reading only. Every field has a getter and none has a setter, so
 * the values come only from deserialization.
 */
package com.lannelix.tangqu.data;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;
import java.util.List;

/**
 * Content of a case status: treatment date, treatment type (zllx), note and photos.
 */
public class DetailCase extends BaseData {

    @SerializedName("add_time")
    private long addTime;

    @SerializedName("date")
    private String date;

    @SerializedName("zllx")
    private String zllx;

    @SerializedName("remark")
    private String remark;

    /**
     * The pictures key fills this list. Gson leaves it null when the key is absent, so callers
     * must handle null.
     */
    @SerializedName("pictures")
    private List<PictureInfo> pictureList;

    public long getAddTime() {
        return addTime;
    }

    public String getDate() {
        return date;
    }

    public String getZllx() {
        return zllx;
    }

    public String getRemark() {
        return remark;
    }

    public List<PictureInfo> getPictureList() {
        return pictureList;
    }
}
