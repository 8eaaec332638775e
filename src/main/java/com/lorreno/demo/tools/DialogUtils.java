/*
 * Keeps at most one non-cancelable loading dialog in a static field. show always dismisses the
 * previous dialog first, and dismiss may be called when none is showing.
 */
package com.lorreno.demo.tools;

import android.app.Activity;

import com.mivoria.z1.view.loading.LoadingDialog;

/**
 * One loading dialog at a time: show puts it over the given screen, dismiss takes it away.
 */
public class DialogUtils {
    private static LoadingDialog sDialog;

    public static void show(Activity activity) {
        dismiss();
        // A null or finishing activity gets no dialog, so after this call nothing is showing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        sDialog = new LoadingDialog(activity);
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static void dismiss() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }
}
