/*
 * Stores one sugar value and its time-type code as given. Neither setter checks the range or
 * converts the value.
 */
package com.lannelix.tangqu.data;

//持有血糖数据，并提供设置和获取数据的方法
public class DataSugar {
	// 血糖值
    float sugarValue;

	// 测量时间类型
	int timeType;

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public float getSugarValue() {
		return sugarValue;
	}

	public void setSugarValue(float sugarValue) {
		this.sugarValue = sugarValue;
	}
}
