/*
 * Inflates the bottom-sheet layout, relabels its four text views and gives each one its code
 * through setItem, so every tap takes the same call-back-then-cancel path.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback;

/**
 * Bottom sheet for one curtain: 1 delete, 2 modify, 3 reverse, 0 cancel. Each tap calls back
 * and then cancels the dialog.
 */
public class CurtainBottomDialog extends Dialog {
    Callback callback;

    public CurtainBottomDialog(Context context, Callback callback) {
        super(context, R.style.CustomDialog1);
        this.callback = callback;
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom, null);
        // The text and code come from these calls, not from the view ids, so the save id is the
        // delete row.
        setItem((TextView) mView.findViewById(R.id.dialog_confirm_save), "删除", 1);
        setItem((TextView) mView.findViewById(R.id.dialog_confirm_title), "修改", 2);
        setItem((TextView) mView.findViewById(R.id.dialog_confirm_reverse), "翻转窗帘", 3);
        setItem((TextView) mView.findViewById(R.id.dialog_confirm_cancle), "取消", 0);
        super.setContentView(mView);
    }

    /**
     * code is captured by the listener, so each row reports its own value.
     */
    private void setItem(TextView item, String text, final int code) {
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Callback first, then cancel, so the caller acts while the sheet is still up.
                callback.callback(code);
                cancel();
            }
        });
    }
}
