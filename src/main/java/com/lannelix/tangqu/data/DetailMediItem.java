package com.lannelix.tangqu.data;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * One medicine taken in a medicine status. Type 1 is oral (pills), any other type is an injection (units).
 */
public class DetailMediItem extends BaseData {

    @SerializedName("medicine_type")
    private int medicineType;

    @SerializedName("medicine_count")
    private String medicineCount;

    @SerializedName("remark")
    private String remark;

    public int getMedicineType() {
        return medicineType;
    }

    public String getMedicineCount() {
        return medicineCount;
    }

    public String getRemark() {
        return remark;
    }
}
