/*
 * Carries one measurement time string, given to the constructor and replaceable through the
 * setter.
 */
package com.pelsalio.tangqu.model;

public class SugerTime extends Base {
	/** 测量时间 */
	private String sugertime;

	public SugerTime(String sugertime) {
		this.sugertime = sugertime;
	}

	public String getSugertime() {
		return sugertime;
	}

	public void setSugertime(String sugertime) {
		this.sugertime = sugertime;
	}
	
}
