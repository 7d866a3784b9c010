package com.lannelix.tangqu.data;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * Content of a glycated haemoglobin (GHb) status: the value in percent and a note.
 */
public class DetailGHb extends BaseData {

    @SerializedName("add_time")
    private long addTime;

    @SerializedName("data")
    private float data;

    @SerializedName("remark")
    private String remark;

    public long getAddTime() {
        return addTime;
    }

    public float getData() {
        return data;
    }

    public String getRemark() {
        return remark;
    }
}
