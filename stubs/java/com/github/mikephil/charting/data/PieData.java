// Stand-in for MPAndroidChart 1.7 (com.github.mikephil.charting, not served): the x labels and the
// data set a PieChart shows.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {

    private final List<String> mXVals;
    private final PieDataSet mDataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        mXVals = xVals;
        mDataSet = dataSet;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }
}
