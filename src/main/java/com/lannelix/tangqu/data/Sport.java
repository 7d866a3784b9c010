/*
 * Gson model of one sport in a sport record, read and written under the JSON keys type and time.
 */
package com.lannelix.tangqu.data;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * One sport of a sport record: its type and the minutes spent.
 */
public class Sport extends BaseData {

    @SerializedName("type")
    private int sportType;

    /**
     * Minutes as a whole number; 0 when the time key is absent.
     */
    @SerializedName("time")
    private int sportTime;

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public int getSportTime() {
        return sportTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }
}
