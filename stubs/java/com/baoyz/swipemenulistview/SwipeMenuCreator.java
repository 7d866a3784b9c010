// Stand-in for the baoyz SwipeMenuListView library (not served): fills the menu of each row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
