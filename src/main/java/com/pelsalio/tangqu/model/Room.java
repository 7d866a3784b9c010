/*
 * Holds a department choice for a pick list. It is matched by id only, and the name is used for
 * display.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 科室. Rooms are equal when their ids are equal.
 */
public class Room implements ChooseListItem {

	@SerializedName("id")
	private String id;
	@SerializedName("name")
	private String name;

	public Room() {
	}

	/**
	 * Builds a choice from an id and a name. equals matches it to the loaded entry with the same
	 * id.
	 */
	public Room(String id, String name) {
		this.id = id;
		this.name = name;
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

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Room))
			return false;
		return id != null && id.equals(((Room) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
