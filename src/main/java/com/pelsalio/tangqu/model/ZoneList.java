/*
 * One Gson-parsed page of zone posts. getList and getZones return the same re list, and
 * getCountPage returns count_page for paging.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of zone posts.
 */
public class ZoneList extends Base implements BaseList<Zone> {

	@SerializedName("count_page")
	private int page;
	@SerializedName("re")
	private List<Zone> zones;

	public List<Zone> getZones() {
		return zones;
	}

	public void setZones(List<Zone> zones) {
		this.zones = zones;
	}

	@Override
	public List<Zone> getList() {
		return zones;
	}

	@Override
	public int getCountPage() {
		return page;
	}
}
