// Stand-in for the 47deg SwipeListView library (not served): taps on a row's front or back view.
// Positions are list positions, header views counted.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

    public void onClickFrontView(int position) {
    }

    public void onClickBackView(int position) {
    }
}
