package com.lannelix.tangqu.data;

/**
 * Status entry that wraps a DetailPhoto; getStatusType reports 0 for this kind.
 */
public class StatusDataPhoto extends StatusData {
	DetailPhoto detailPhoto = new DetailPhoto();

	public DetailPhoto getDetailPhoto() {
		return detailPhoto;
	}

	public void setDetailPhoto(DetailPhoto detailPhoto) {
		this.detailPhoto = detailPhoto;
	}

	@Override
	public int getStatusType() {
		return 0;
	}

}
