/*
 * Mutable holder for one blood-pressure record: two whole-number pressure readings, reason and
 * remark text, the owning user, the time added and a server record id. Every field has a getter
 * and a setter except serverRecordId, which can only be read. Unlike the feed classes it has no
 * SerializedName annotations.
 */
package com.lannelix.tangqu.table.modle;

import com.lannelix.android.common.data.BaseData;

/**
 * Plain bean for one blood-pressure record of the local table. reason holds the reason codes as a JSON list.
 */
public class RecordBloodPressure extends BaseData {

    private int userId;

    private String reason;

    private String remark;

    private long addTime;

    /**
     * Has no setter, so a record built through the setters alone keeps the default 0 here.
     */
    private int serverRecordId;

    /**
     * Stored as given; nothing here checks the range of either reading or how the two relate.
     */
    private int expansionBloodPressure;

    private int systolicBloodPressure;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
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

    public int getServerRecordId() {
        return serverRecordId;
    }

    public int getExpansionBloodPressure() {
        return expansionBloodPressure;
    }

    public void setExpansionBloodPressure(int expansionBloodPressure) {
        this.expansionBloodPressure = expansionBloodPressure;
    }

    public int getSystolicBloodPressure() {
        return systolicBloodPressure;
    }

    public void setSystolicBloodPressure(int systolicBloodPressure) {
        this.systolicBloodPressure = systolicBloodPressure;
    }
}
