/*
 * Holds a hospital choice for a pick list. The list shows getName and finds the chosen item by
 * equals, which compares only the id.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 医院, listed by city (areaCid). Hospitals are equal when their ids are equal.
 */
public class Hospital implements ChooseListItem {

	@SerializedName("id")
	private String id;
	@SerializedName("name")
	private String name;
	@SerializedName("area_c_id")
	private String areaCid;

	public Hospital() {
	}

	/**
	 * Builds a key-only hospital with no name, which is enough for equals to find the full entry
	 * in a list by id.
	 */
	public Hospital(String id, String areaCid) {
		this.id = id;
		this.areaCid = areaCid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAreaCid() {
		return areaCid;
	}

	public void setAreaCid(String areaCid) {
		this.areaCid = areaCid;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Hospital))
			return false;
		// A null id equals nothing but the same object; hashCode gives 0 for that case.
		return id != null && id.equals(((Hospital) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
