package com.pelsalio.tq.interf;

/**
 * A tab page that reloads when its tab is tapped again while shown.
 */
public interface OnTabReselectListener {

    void onTabReselect();
}
