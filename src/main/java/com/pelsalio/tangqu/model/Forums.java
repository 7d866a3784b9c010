package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 社区首页: the banner ads, the hot post titles and the forums.
 */
public class Forums extends Base implements BaseList<Plate> {

	@SerializedName("ads")
	private List<AdInfo> ads;
	@SerializedName("hots")
	private List<PostBase> hots;
	@SerializedName("re")
	private List<Plate> plates;

	public List<AdInfo> getAds() {
		return ads;
	}

	public List<PostBase> getHots() {
		return hots;
	}

	@Override
	public List<Plate> getList() {
		return plates;
	}

	/**
	 * Always -1: the forums come in one piece, with no page count.
	 */
	@Override
	public int getCountPage() {
		return -1;
	}
}
