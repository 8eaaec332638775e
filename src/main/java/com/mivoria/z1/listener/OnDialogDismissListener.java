/*
 * Callback with a single reset hook, declared for dialog dismissal.
 */
package com.mivoria.z1.listener;

/**
 * <功能描述> 弹框dismiss点击事件
 */
public interface OnDialogDismissListener {
    void onReSet();
}
