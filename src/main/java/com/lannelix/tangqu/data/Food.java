/*
 * Wraps a single foodtime string. The only constructor takes that string, so every instance starts
 * with a value.
 */
package com.lannelix.tangqu.data;

import com.lannelix.android.common.data.BaseData;

public class Food extends BaseData {
	private String foodtime;
	
	public Food(String foodtime) {
		this.foodtime = foodtime;
	}

	public String getFoodtime() {
		return foodtime;
	}

	public void setFoodtime(String foodtime) {
		this.foodtime = foodtime;
	}
}
