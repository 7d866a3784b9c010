package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the models that carry a server id. Two entities of the same class are equal when their
 * ids are equal, so a copy holding only the id finds the listed object (indexOf, contains, remove).
 */
public abstract class Entity extends Base {

	@SerializedName("id")
	protected String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		String myId = getId();
		return myId != null && myId.equals(((Entity) o).getId());
	}

	@Override
	public int hashCode() {
		String myId = getId();
		return myId == null ? System.identityHashCode(this) : myId.hashCode();
	}
}
