/*
 * Click callback passing the clicked view together with a name string.
 */
package com.mivoria.z1.listener;

import android.view.View;

/**
 * <功能描述> 布防界面名称点击修改
 */
public interface OnRecyclerNameClickListener {
    void onClick(View v, String name);
}
