/*
 * Weight, height and BMI are stored independently. No setter derives the BMI from the other two,
 * so callers must set all three consistently themselves.
 */
package com.lannelix.tangqu.data;

//持有BMI数据，并提供设置和获取数据的方法
public class DataBMI {
	// 体重值
    float weightValue;

	// 身高值
	float heightValue;
	
	//bmi值
	float bmiValue;

	public float getWeightValue() {
		return weightValue;
	}

	public float getHeightValue() {
		return heightValue;
	}

	public void setHeightValue(float heightValue) {
		this.heightValue = heightValue;
	}

	public float getBmiValue() {
		return bmiValue;
	}

	public void setBmiValue(float bmiValue) {
		this.bmiValue = bmiValue;
	}

	public void setWeightValue(float weightValue) {
		this.weightValue = weightValue;
	}
}
