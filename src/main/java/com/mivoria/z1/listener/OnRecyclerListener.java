/*
 * Item callback where clicks give the view and position, and long clicks give the ViewHolder and
 * position.
 */
package com.mivoria.z1.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * <功能描述> recycler按正常item点击
 *
 */
public interface OnRecyclerListener {
    void onClick(View v, int position);

    void onLongClick(RecyclerView.ViewHolder holder, int position);
}
