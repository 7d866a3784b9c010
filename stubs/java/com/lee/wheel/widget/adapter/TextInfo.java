// Stand-in for the TosGallery/WheelView library (com.lee.wheel, not served): one text of a wheel.
package com.lee.wheel.widget.adapter;

import android.graphics.Color;

public class TextInfo {

    public int mIndex;
    public String mText;
    /** Text colour: blue for an item made selected, black otherwise. */
    public int mColor;

    public TextInfo(int index, String text, boolean isSelected) {
        mIndex = index;
        mText = text;
        mColor = isSelected ? Color.rgb(51, 181, 229) : Color.BLACK;
    }
}
