/*
 * Display data for one row of a choice list: icon resource, title, subtitle, colour, right-hand
 * icon, reminder text, unit, medicine type, two pressure values and a clickable flag. Each
 * constructor sets a different subset; anything it skips keeps its default, which is true for
 * clickable, -1 for the icon and colour, an empty string for the unit, and null or 0 for the rest.
 * mTitle and the fields after it are declared below the constructors, but Java still sets field
 * defaults before any constructor body runs. getColor and getmColor read the same field, and
 * setColor and setmColor both write it.
 */
package com.pelsalio.tangqu.model;

/**
 * @Description 选择列表
 */

public class ListItem implements IListItem {

	/**
	 * 是否可点击
	 */
	private boolean mClickable = true;
	/**
	 * 图标
	 */
	private int mDrawable = -1;

	/**
	 * -1 unless a constructor or setter supplies a colour.
	 */
	private int mColor = -1;

	/**
	 * Empty unless the six-argument constructor or setValueUnit sets it.
	 */
	private String valueUnit = "";

	public String getValueUnit() {
		return valueUnit;
	}

	public void setValueUnit(String valueUnit) {
		this.valueUnit = valueUnit;
	}

	public ListItem(int _drawable, String _title, String _subtitle, int _color) {
		mDrawable = _drawable;
		mTitle = _title;
		mSubtitle = _subtitle;
		mColor = _color;
	}

	/**
	 * 主标题
	 */
	public ListItem(int _drawable, String _title, String _subtitle) {
		mDrawable = _drawable;
		mTitle = _title;
		mSubtitle = _subtitle;
	}

	/**
	 * 主标题、子标题
	 * 
	 * @param _title
	 * @param _subtitle
	 */
	public ListItem(String _title, String _subtitle) {
		mTitle = _title;
		mSubtitle = _subtitle;
	}

	/**
	 * The only constructor that can make the item non-clickable.
	 */
	public ListItem(String _title, String _subtitle, boolean _clickable) {
		mTitle = _title;
		mSubtitle = _subtitle;
		mClickable = _clickable;
	}

	public ListItem(String _title, String _subtitle, int _color) {
		mTitle = _title;
		mSubtitle = _subtitle;
		mColor = _color;
	}

	/**
	 * Sets the right-hand icon and reminder; valueUnit stays empty and the colour stays -1.
	 */
	public ListItem(int _drawable, String _title, String _subtitle,
			int _drawableRight, String _remider) {
		mDrawable = _drawable;
		mTitle = _title;
		mSubtitle = _subtitle;
		drawableRight = _drawableRight;
		remider = _remider;
	}
	public ListItem(int _drawable, String _title, String _subtitle,
			int _drawableRight, String _remider, String _valueUnit) {
		mDrawable = _drawable;
		mTitle = _title;
		mSubtitle = _subtitle;
		drawableRight = _drawableRight;
		remider = _remider;
		valueUnit = _valueUnit;
	}

	public String getMedicineType() {
		return medicineType;
	}

	/**
	 * The medicine type is the second argument here, before the title.
	 */
	public ListItem(int _drawable, String _medicineType, String _title,
			String _subtitle, int _drawableRight, String _remider) {
		mDrawable = _drawable;
		mTitle = _title;
		mSubtitle = _subtitle;
		drawableRight = _drawableRight;
		remider = _remider;
		medicineType = _medicineType;
	}

	/**
	 * 主标题
	 * 
	 * @param _title
	 */
	public ListItem(String _title) {
		// Only the title is set; the icon and colour stay -1 and the subtitle stays null.
		mTitle = _title;
	}

	/**
	 * 主标题
	 */
	private String mTitle;
	/**
	 * 子标题
	 */
	private String mSubtitle;
	/**
	 * 右侧图标
	 */

	private int drawableRight;

	private String remider;
	private String medicineType;

	/**
	 * lowPressed and upPressed are set only through their setters and start at 0.
	 */
	private int lowPressed;
	private int upPressed;

	public int getLowPressed() {
		return lowPressed;
	}

	public void setLowPressed(int lowPressed) {
		this.lowPressed = lowPressed;
	}

	public int getUpPressed() {
		return upPressed;
	}

	public void setUpPressed(int upPressed) {
		this.upPressed = upPressed;
	}

	public int getDrawableRight() {
		return drawableRight;
	}

	public void setDrawableRight(int drawableRight) {
		this.drawableRight = drawableRight;
	}

	public String getRemider() {
		return remider;
	}

	/**
	 * Same value as getColor().
	 */
	public int getmColor() {
		return mColor;
	}

	public void setmColor(int mColor) {
		this.mColor = mColor;
	}

	public void setRemider(String remider) {
		this.remider = remider;
	}

	public int getDrawable() {
		return mDrawable;
	}

	public void setDrawable(int _drawable) {
		mDrawable = _drawable;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String _title) {
		mTitle = _title;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	public void setSubtitle(String _subtitle) {
		mSubtitle = _subtitle;
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int mColor) {
		this.mColor = mColor;
	}

	@Override
	public boolean isClickable() {
		return mClickable;
	}

	@Override
	public void setClickable(boolean clickable) {
		mClickable = clickable;
	}

	public void setMedicineType(String medicineType) {
		this.medicineType = medicineType;
	}
}
