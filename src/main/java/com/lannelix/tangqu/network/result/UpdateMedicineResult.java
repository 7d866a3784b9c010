package com.lannelix.tangqu.network.result;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * Answer to a medicine edit: the medicine as stored, with its name (remark) and dose (yl).
 */
public class UpdateMedicineResult extends BaseData {

    @SerializedName("id")
    private int id;

    @SerializedName("user_id")
    private int user_id;

    @SerializedName("remark")
    private String remark;

    @SerializedName("yl")
    private String y1;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getRemark() {
        return remark;
    }

    public String getY1() {
        return y1;
    }
}
