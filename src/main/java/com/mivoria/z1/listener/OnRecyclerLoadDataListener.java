/*
 * Callback with one hook, onLoadMore, for loading further list data.
 */
package com.mivoria.z1.listener;

public interface OnRecyclerLoadDataListener {
    void onLoadMore();
}
