/*
 * Reads the message text straight from ToastUtil's private static dialog field by reflection, and
 * returns null while that field is empty. Unlike OnPhone.message, which scans Robolectric's shown
 * dialogs, this follows the one dialog ToastUtil holds.
 */
package com.mivoria.z1.mine;

import android.app.Dialog;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.utils.ToastUtil;

import java.lang.reflect.Field;

/**
 * What the app's ToastUtil put on screen last: its ToastDialog, not an Android toast. ToastUtil
 * keeps one dialog until it is dismissed, and that may be one an earlier test's screen opened, so
 * it is read from ToastUtil itself.
 */
public final class Shown {

    private Shown() {
    }

    /** The text of ToastUtil's message dialog, or null when none is up. */
    public static String message() throws Exception {
        Field field = ToastUtil.class.getDeclaredField("dialog");
        field.setAccessible(true);
        Dialog dialog = (Dialog) field.get(null);
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.msg)).getText().toString();
    }
}
