/*
 * Item callback where clicks carry view, position and a type, and long clicks carry the ViewHolder
 * and position.
 */
package com.mivoria.z1.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * <功能描述> 情景模式加号图标点击处理
 *
 */
public interface OnRecyclerTypeClickListener {
    void onClick(View v, int position, int type);

    void onLongClick(RecyclerView.ViewHolder holder, int position);
}
