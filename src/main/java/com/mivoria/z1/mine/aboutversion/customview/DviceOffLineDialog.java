/*
 * Fills the ConfirmDialog texts for the offline notice in the constructor; callers can still
 * override them through the setters before show().
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.content.Context;

import com.mivoria.z1.mine.aboutversion.feature.Callback;

/**
 * Tells the user the device is offline. Its single button reports 1 and closes the dialog.
 */
public class DviceOffLineDialog extends ConfirmDialog {

    public DviceOffLineDialog(Context context, Callback callback) {
        super(context, callback);
        setTopTxt("设备离线");
        setContent("设备已离线，请检查设备电源和网络是否正常");
        setSureBtn("知道了");
        setCancleGone();
    }
}
