package com.pelsalio.tangqu.model;

/**
 * An icon with a label, for share and menu grids; mColor is a colour resource for the label.
 */
public class ItemData {

	private int imageId;
	private String name;
	private int mColor;

	public ItemData(int imageId, String name) {
		this.imageId = imageId;
		this.name = name;
	}

	public ItemData(int imageId, String name, int color) {
		this(imageId, name);
		this.mColor = color;
	}

	public int getImageId() {
		return imageId;
	}

	public String getName() {
		return name;
	}

	public int getmColor() {
		return mColor;
	}
}
