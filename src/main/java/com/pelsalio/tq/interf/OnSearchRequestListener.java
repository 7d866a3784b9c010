package com.pelsalio.tq.interf;

/**
 * A page that runs a search for the keyword typed on its host page.
 */
public interface OnSearchRequestListener {

    void onSearch(String keyword);
}
