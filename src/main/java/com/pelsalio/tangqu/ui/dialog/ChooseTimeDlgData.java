/*
 * A plain holder for a time dialog's settings: the title, the default and current values, the date
 * bounds, and the id that identifies which dialog answered.
 */
package com.pelsalio.tangqu.ui.dialog;

/**
 * Arguments of a ChooseTimeDlg. Dates are "yyyy-MM-dd" strings; the start and end dates bound the
 * pickers.
 */
public class ChooseTimeDlgData {
	private String title;
	private String defaultVal;
	private String curVal;
	/**
	 * Earliest date the pickers allow, in the same "yyyy-MM-dd" form as the values.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Sent back with the chosen value, so one listener can serve several dialogs.
	 */
	private int dlgId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDefaultVal() {
		return defaultVal;
	}

	public void setDefaultVal(String defaultVal) {
		this.defaultVal = defaultVal;
	}

	public String getCurVal() {
		return curVal;
	}

	public void setCurVal(String curVal) {
		this.curVal = curVal;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getDlgId() {
		return dlgId;
	}

	public void setDlgId(int dlgId) {
		this.dlgId = dlgId;
	}
}
