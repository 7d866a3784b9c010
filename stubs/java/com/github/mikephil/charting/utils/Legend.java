// Stand-in for MPAndroidChart 1.7 (com.github.mikephil.charting, not served): where the chart puts
// its legend (a colour box and label per slice, in rows) and the spacing between entries.
package com.github.mikephil.charting.utils;

public class Legend {

    public enum LegendPosition {
        BELOW_CHART_LEFT, NONE
    }

    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private float mXEntrySpace = 6;
    private float mYEntrySpace = 5;

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    /** Space between entries of a row, in dp. */
    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    /** Space between rows, in dp. */
    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }
}
