package com.pelsalio.tangqu.model;

/**
 * 糖尿病类型 (the fixed list in ChooseListAty). Types are equal when their ids are equal.
 */
public class TangType implements ChooseListItem {

	private int id;
	private String name;

	public TangType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TangType))
			return false;
		return id == ((TangType) o).id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
