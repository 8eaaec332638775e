/*
 * Click callback for list items, passing the clicked view and its position.
 */
package com.mivoria.z1.listener;

import android.view.View;

/**
 * <功能描述> recycler按正常item点击
 */
public interface OnRecyclerClickListener {
    void onClick(View v, int position);
}
