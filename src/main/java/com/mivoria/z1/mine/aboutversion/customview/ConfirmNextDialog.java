/*
 * Adds no behaviour to ConfirmDialog; the separate type only names the use, and callers set the
 * texts themselves.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.content.Context;

import com.mivoria.z1.mine.aboutversion.feature.Callback;

/**
 * Confirm dialog for a step that leads on to another screen: next (confirm) reports 1 and
 * cancel reports 0, with the heading set through setTopTxt.
 */
public class ConfirmNextDialog extends ConfirmDialog {

    public ConfirmNextDialog(Context context, Callback callback) {
        super(context, callback);
    }
}
