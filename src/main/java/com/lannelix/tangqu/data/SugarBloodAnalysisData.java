/*
 * Plain holder for one sugar analysis row: a month label, three time labels for morning, noon and
 * sleep kept as strings, and one reading for each of those three times. The constructor fills all
 * seven fields, and each field has its own getter and setter.
 */
package com.lannelix.tangqu.data;

public class SugarBloodAnalysisData {
	String monthTime;
	String dayMorningTime;
	String dayNoonTime;
	String daySleepTime;
	/**
	 * The three readings are ints, so this type cannot hold a fractional value.
	 */
	int dayMorningMmol;
	int dayNoonMmol;
	int daySleepMmol;
	/**
	 * Takes all seven values in field order and checks none of them, so null labels and any int
	 * are stored as given.
	 */
	public SugarBloodAnalysisData(String monthTime, String dayMorningTime,
			String dayNoonTime, String daySleepTime, int dayMorningMmol,
			int dayNoonMmol, int daySleepMmol) {
		this.monthTime = monthTime;
		this.dayMorningTime = dayMorningTime;
		this.dayNoonTime = dayNoonTime;
		this.daySleepTime = daySleepTime;
		this.dayMorningMmol = dayMorningMmol;
		this.dayNoonMmol = dayNoonMmol;
		this.daySleepMmol = daySleepMmol;
	}
	public String getMonthTime() {
		return monthTime;
	}
	public void setMonthTime(String monthTime) {
		this.monthTime = monthTime;
	}
	public String getDayMorningTime() {
		return dayMorningTime;
	}
	public void setDayMorningTime(String dayMorningTime) {
		this.dayMorningTime = dayMorningTime;
	}
	public String getDayNoonTime() {
		return dayNoonTime;
	}
	public void setDayNoonTime(String dayNoonTime) {
		this.dayNoonTime = dayNoonTime;
	}
	public String getDaySleepTime() {
		return daySleepTime;
	}
	public void setDaySleepTime(String daySleepTime) {
		this.daySleepTime = daySleepTime;
	}
	public int getDayMorningMmol() {
		return dayMorningMmol;
	}
	public void setDayMorningMmol(int dayMorningMmol) {
		this.dayMorningMmol = dayMorningMmol;
	}
	public int getDayNoonMmol() {
		return dayNoonMmol;
	}
	public void setDayNoonMmol(int dayNoonMmol) {
		this.dayNoonMmol = dayNoonMmol;
	}
	public int getDaySleepMmol() {
		return daySleepMmol;
	}
	public void setDaySleepMmol(int daySleepMmol) {
		this.daySleepMmol = daySleepMmol;
	}

}
