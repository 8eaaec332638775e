/*
 * Scroll callback receiving a single scroll offset, dy.
 */
package com.mivoria.z1.listener;

public interface OnRecyclerScrollListener {
    void onScroll(int dy);
}
