/*
 * Holds the data for one row of the list widgets in this package: a left image resource, a title,
 * a subtitle or value, an optional text color and a clickable flag, plus a right image, a reminder
 * text, a medicine type, a value unit and two blood pressure readings. Each constructor fills a
 * different subset and leaves the rest at their defaults. The view classes read the fields through
 * the getters when they build rows, and apply the images and color only when they are above -1.
 */
package com.lannelix.tangqu.widget;

import br.com.dina.ui.model.IListItem;

public class ListItem implements IListItem {

    private String mTitle;
    private String mSubtitle;
    /**
     * -1 marks "no left image"; the views call setBackgroundResource only for values above -1.
     */
    private int mDrawable = -1;
    /**
     * -1 marks "no text color"; only values above -1 are passed to setTextColor.
     */
    private int mColor = -1;
    /**
     * Defaults to true, so rows are clickable unless a constructor or setClickable turns it off;
     * when it is false the views hide the row's chevron.
     */
    private boolean mClickable = true;
    private String remider; //提示

    /**
     * Unlike mDrawable this defaults to 0, not -1, so rows from constructors that don't take it
     * still pass the views' "above -1" check.
     */
    private int drawableRight;//向右方向向的图片
    private String medicineType;//药品的种类
    /**
     * Starts as an empty string rather than null; only the constructor that takes a unit, or
     * setValueUnit, replaces it.
     */
    private String valueUnit="";//测试值单位


    public ListItem(String _title) {
        mTitle = _title;
    }

    public ListItem(String _title, String _subtitle) {
        mTitle = _title;
        mSubtitle = _subtitle;
    }

    public ListItem(int _drawable, String _title, String _subtitle) {
        mDrawable = _drawable;
        mTitle = _title;
        mSubtitle = _subtitle;
    }

    public ListItem(String _title, String _subtitle, int _color) {
        mTitle = _title;
        mSubtitle = _subtitle;
        mColor = _color;
    }

    public ListItem(String _title, String _subtitle, boolean _clickable) {
        mTitle = _title;
        mSubtitle = _subtitle;
        mClickable = _clickable;
    }

    public ListItem(int _drawable, String _title, String _subtitle, int _color) {
        mDrawable = _drawable;
        mTitle = _title;
        mSubtitle = _subtitle;
        mColor = _color;
    }

    /**
     * The value is stored as the subtitle, so the views show it where other rows show their
     * subtitle.
     */
    public ListItem(int drawableLeft,String title,String value,int drawableRight,String remider,String valueUnit){
        this.mDrawable=drawableLeft;
        this.mTitle=title;
        this.mSubtitle=value;
        this.drawableRight=drawableRight;
        this.remider=remider;
        this.valueUnit=valueUnit;
    }

    public ListItem(int drawable, String mTitle, String mSubtitle,
			int drawableRight, String remider) {
		this.mDrawable = drawable;
		this.mTitle = mTitle;
		this.mSubtitle = mSubtitle;
		this.drawableRight = drawableRight;
		this.remider = remider;
	}

	/* 
	 * 用药管理专有构造
	 * */
	   public ListItem(int drawable, String medicineType,String title, String value,
				int drawableRight, String remider) {
			// The medicine type comes second, ahead of the title; this keeps the signature apart
			// from the five-argument one with a right image and a reminder.
			mDrawable = drawable;
			mTitle = title;
			mSubtitle = value;
			this.drawableRight = drawableRight;
			this.remider = remider;
			this.medicineType = medicineType;
		}
	   /**
	    * No constructor fills the two readings, so they stay 0 until their setters are called.
	    */
	   private int lowPressed;//低血压值	
	   private int upPressed;//高血压	
	   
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
	
	
    public String getMedicineType() {
		return medicineType;
	}

	public String getValueUnit() {
		return valueUnit;
	}

	public void setValueUnit(String valueUnit) {
		this.valueUnit = valueUnit;
	}

	public void setMedicineType(String medicineType) {
		this.medicineType = medicineType;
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
	 * Reads the same field as getColor; setmColor and setColor both write mColor.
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

    public void setDrawable(int drawable) {
        mDrawable = drawable;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String summary) {
        mSubtitle = summary;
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
}
