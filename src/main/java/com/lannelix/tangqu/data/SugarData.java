/*
 * Mutable bag of one cause message and six int measures (sugarLevel, the two pressure values, and
 * the weightKg, weightCm and weightBmi figures), each with a getter and setter; nothing is
 * computed or checked here.
 */
package com.lannelix.tangqu.data;

public class SugarData {
	String causeMsg;
	int sugarLevel;
	int expandPressed;
	int shrinkPressed;
    int weightKg;
	int weightCm;
	/**
	 * Because it is an int, weightBmi holds only whole numbers, and any fraction is lost when a
	 * value is stored.
	 */
	int weightBmi;

	public String getCauseMsg() {
		return causeMsg;
	}
	public void setCauseMsg(String causeMsg) {
		this.causeMsg = causeMsg;
	}
	public int getSugarLevel() {
		return sugarLevel;
	}
	public void setSugarLevel(int sugarLevel) {
		this.sugarLevel = sugarLevel;
	}
	public int getExpandPressed() {
		return expandPressed;
	}
	public void setExpandPressed(int expandPressed) {
		this.expandPressed = expandPressed;
	}
	public int getShrinkPressed() {
		return shrinkPressed;
	}
	public void setShrinkPressed(int shrinkPressed) {
		this.shrinkPressed = shrinkPressed;
	}
	public int getWeightKg() {
		return weightKg;
	}
	public void setWeightKg(int weightKg) {
		this.weightKg = weightKg;
	}
	public int getWeightCm() {
		return weightCm;
	}
	public void setWeightCm(int weightCm) {
		this.weightCm = weightCm;
	}
	public int getWeightBmi() {
		return weightBmi;
	}
	public void setWeightBmi(int weightBmi) {
		this.weightBmi = weightBmi;
	}

}
