/*
 * Item callback where clicks carry a string list and a type, and long clicks carry only the
 * position.
 */
package com.mivoria.z1.listener;

import android.view.View;

import java.util.List;

/**
 * <功能描述> recycler按正常item点击
 *
 */
public interface OnRecyclerItemClickListener {
    void onClick(View view, int position, List<String> infos, int type);

    void onLongClick(View view, int position);
}
