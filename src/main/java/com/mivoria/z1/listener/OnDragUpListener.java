/*
 * Callback receiving the dragged list item view, x and y coordinates, and position.
 */
package com.mivoria.z1.listener;

import android.view.View;

/**
 * <功能描述> 中控拖拽 滑动管理
 */
public interface OnDragUpListener {
    void onDragUp(View mListItemView, int x, int y, int position);
}
