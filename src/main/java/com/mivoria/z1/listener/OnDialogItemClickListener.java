/*
 * Callback for a dialog reporting a float value, a confirmation or a cancellation.
 */
package com.mivoria.z1.listener;

/**
 * <功能描述> AlertDialog点击事件
 */
public interface OnDialogItemClickListener {
    /**
     * <功能描述> dialog接口回调方法
     */
    void onData(float value);

    void onSure();

    void onCancel();
}
