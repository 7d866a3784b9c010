package com.lannelix.tangqu.data;

import com.lannelix.tangqu.constant.Constants;

/**
 * Status entry that wraps a DetailPhoto; getStatusType reports STATUS_TYPE_PHOTO for this kind.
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
		return Constants.STATUS_TYPE_PHOTO;
	}

}
