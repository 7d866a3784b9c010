/*
 * Collects the four parts of a share in one mutable holder that is filled through setters. It
 * carries no Gson annotations.
 */
package com.pelsalio.tangqu.model;

import com.umeng.socialize.media.UMImage;

/**
 * What a share shows: title, text, image and the link it opens.
 */
public class ShareData {

	private String shareTitle;
	private String shareContent;
	/**
	 * The image is held in the Umeng social library's own UMImage type, so it has to be built
	 * before it is set here.
	 */
	private UMImage shareImg;
	private String shareUrl;

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public UMImage getShareImg() {
		return shareImg;
	}

	public void setShareImg(UMImage shareImg) {
		this.shareImg = shareImg;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
