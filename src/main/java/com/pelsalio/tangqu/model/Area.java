package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 省/市: a row of the local area table (pid "0" for provinces). A picked city also carries its
 * province as pid and pName. Areas are equal when their areaIds are equal.
 */
public class Area implements ChooseListItem {

	@SerializedName("area_id")
	private String areaId;
	@SerializedName("name")
	private String name;
	@SerializedName("pid")
	private String pid;
	@SerializedName("p_name")
	private String pName;

	public Area() {
	}

	public Area(String pid, String areaId) {
		this.pid = pid;
		this.areaId = areaId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Area))
			return false;
		return areaId != null && areaId.equals(((Area) o).areaId);
	}

	@Override
	public int hashCode() {
		return areaId == null ? 0 : areaId.hashCode();
	}
}
