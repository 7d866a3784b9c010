/*
 * A plain data holder for one blood-sugar record: private fields with matching getters and setters
 * and no checks, so every value, including a null reason, is stored exactly as given.
 */
package com.lannelix.tangqu.table.modle;

import com.lannelix.android.common.data.BaseData;

public class RecordBloodSugar extends BaseData{

	private int recordBloodSugarId;
	private int userId;
	private float data;
	private int timeType;
	private String reason;
	private int remark;
	/**
	 * A second id kept alongside recordBloodSugarId; both are plain ints that stay 0 until a
	 * setter is called.
	 */
	private int serverRecordId;

	/**
	 * Stays 0 until setAddTime is called, since nothing in this class fills it in.
	 */
	private long addTime;
	
	public int getRecordBloodSugarId() {
		return recordBloodSugarId;
	}

	public void setRecordBloodSugarId(int recordBloodSugarId) {
		this.recordBloodSugarId = recordBloodSugarId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public float getData() {
		return data;
	}

	public void setData(float data) {
		this.data = data;
	}

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getRemark() {
		return remark;
	}

	public void setRemark(int remark) {
		this.remark = remark;
	}

	public int getServerRecordId() {
		return serverRecordId;
	}

	public void setServerRecordId(int serverRecordId) {
		this.serverRecordId = serverRecordId;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
}
