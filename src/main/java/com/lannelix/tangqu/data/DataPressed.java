/*
 * Both readings are stored as int but returned widened to float, so a stored 120 comes back as
 * 120.0.
 */
package com.lannelix.tangqu.data;

//持有血压数据，并提供设置和获取数据的方法
public class DataPressed {
	// 高压值
    int upPressed;

	// 低压值
	int lowPressed;

	public float getUpPressed() {
		return upPressed;
	}

	public void setUpPressed(int upPressed) {
		this.upPressed = upPressed;
	}

	public float getLowPressed() {
		return lowPressed;
	}

	public void setLowPressed(int lowPressed) {
		this.lowPressed = lowPressed;
	}
}
