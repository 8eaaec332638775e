/*
 * A two-button confirmation dialog. Confirm reports 1 and cancel reports 0 to the Callback, and
 * either tap then cancels the dialog. The views are looked up from dialog_confirm_bind in the
 * constructor, so the chained setters for the message and button labels can be used right after
 * creating it.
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
 * 自定义Dialog
 */
public class ConfirmBindDialog extends Dialog {
    private TextView content;
    private TextView sureBtn;
    private TextView cancleBtn;
    private View line_view;
    Callback callback;

    public ConfirmBindDialog(Context context, Callback callback) {
        super(context, R.style.CustomDialog);
        this.callback = callback;
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm_bind, null);
        sureBtn = (TextView) mView.findViewById(R.id.dialog_confirm_sure);
        cancleBtn = (TextView) mView.findViewById(R.id.dialog_confirm_cancle);
        line_view=mView.findViewById(R.id.line_view);
        content = (TextView) mView.findViewById(R.id.dialog_confirm_title);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is reported before cancel() dismisses the dialog.
                callback.callback(1);
                cancel();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(0);
                cancel();
            }
        });
        super.setContentView(mView);
    }

    public ConfirmBindDialog setContent(String msg) {
        content.setText(msg);
        return this;
    }

    /**
     * Hides cancel and its divider, leaving a single confirm button, so code 0 can no longer come
     * from a tap.
     */
    public void setCancleGone() {
        cancleBtn.setVisibility(View.GONE);
        line_view.setVisibility(View.GONE);
    }

    public ConfirmBindDialog setSureBtn(String msg) {
        sureBtn.setText(msg);
        return this;
    }

    public ConfirmBindDialog setCancleBtn(String msg) {
        cancleBtn.setText(msg);
        return this;
    }


}
