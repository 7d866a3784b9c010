package com.pelsalio.tangqu.ui.dialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Arguments of a ChooseDataDlg: title, the values to pick from, the preselected value and the id
 * that comes back with the choice.
 */
public class ChooseDlgData {
	private String title;
	private String defaultVal;
	private String curVal;
	private int dlgId;
	private List<String> dataList = new ArrayList<String>();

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

	public int getDlgId() {
		return dlgId;
	}

	public void setDlgId(int dlgId) {
		this.dlgId = dlgId;
	}

	public List<String> getDataList() {
		return dataList;
	}

	public void setDataList(List<String> dataList) {
		this.dataList = dataList;
	}

	public void setDataList(String[] dataList) {
		this.dataList = new ArrayList<String>(Arrays.asList(dataList));
	}
}
