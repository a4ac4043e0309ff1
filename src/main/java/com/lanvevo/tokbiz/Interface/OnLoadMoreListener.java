package com.lanvevo.tokbiz.Interface;

/**
 * Called by a list adapter when the user has scrolled to its end and the next page should load.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
