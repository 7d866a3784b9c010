// Stand-in for MPAndroidChart 1.7 (com.github.mikephil.charting, not served): the slices of a pie,
// their colours (taken in turn by slice) and the gap between slices.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<Entry> mYVals;
    private List<Integer> mColors = new ArrayList<Integer>();
    private float mSliceSpace;

    public PieDataSet(List<Entry> yVals, String label) {
        mYVals = yVals;
        mColors.add(Color.rgb(140, 234, 255));
    }

    /** Gap between slices in degrees. */
    public void setSliceSpace(float degrees) {
        mSliceSpace = Math.max(0, Math.min(degrees, 45));
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public float getYValueSum() {
        float sum = 0;
        for (Entry entry : mYVals) {
            sum += entry.getVal();
        }
        return sum;
    }
}
