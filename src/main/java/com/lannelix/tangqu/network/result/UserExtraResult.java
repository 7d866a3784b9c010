/*
 * Gson target for the user's extra health values. bp_systolic and bp_diastolic fill the two int
 * fields and ghb fills the float. The setters allow changing them after parsing.
 */
package com.lannelix.tangqu.network.result;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * The user's latest blood pressure and GHb values.
 */
public class UserExtraResult extends BaseData {

    @SerializedName("bp_systolic")
    private int bpSystolic;

    @SerializedName("bp_diastolic")
    private int bpDiastolic;

    /**
     * A float, so a reading such as 6.5 keeps its fraction; any key missing from the reply leaves
     * its field at 0.
     */
    @SerializedName("ghb")
    private float ghb;

    public int getBpSystolic() {
        return bpSystolic;
    }

    public void setBpSystolic(int bpSystolic) {
        this.bpSystolic = bpSystolic;
    }

    public int getBpDiastolic() {
        return bpDiastolic;
    }

    public void setBpDiastolic(int bpDiastolic) {
        this.bpDiastolic = bpDiastolic;
    }

    public float getGhb() {
        return ghb;
    }

    public void setGhb(float ghb) {
        this.ghb = ghb;
    }
}
