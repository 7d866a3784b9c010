/*
 * Wraps a DetailMedicine with a selection flag that callers either set directly or toggle, and
 * reports the medicine status kind.
 */
package com.lannelix.tangqu.data;

import com.lannelix.tangqu.constant.Constants;

import java.io.Serializable;

public class StatusDataMedicine extends StatusData implements Serializable {
	private static final long serialVersionUID = 966582074203816496L;
	private DetailMedicine detailMedicine = new DetailMedicine();
	private boolean Selected;

	public DetailMedicine getDetailMedicine() {
		return detailMedicine;
	}

	public void setDetailMedicine(DetailMedicine detailMedicine) {
		this.detailMedicine = detailMedicine;
	}

	public boolean isSelected() {
		return Selected;
	}

	public void setSelected(boolean selected) {
		this.Selected = selected;
	}

	/**
	 * Flips the flag instead of setting it, so two calls in a row restore the starting state.
	 */
	public void setSelect() {
		this.Selected = !Selected;
	}

	@Override
	public int getStatusType() {
		return Constants.STATUS_TYPE_MEDICINE;
	}
}
