package com.bravitix.washingtondctransitapp.controller.utils;

/**
 * Called by the list adapters when the user scrolls near the end of the list.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
