/*
 * Inflates one layout into a styled Dialog, keeps its text views for the chained setters, and
 * wires both buttons to report a code through the shared Callback before cancelling the dialog.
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
 * Two-button confirm dialog with an optional heading. Confirm reports 1 and cancel reports 0;
 * both close the dialog after calling back.
 */
public class ConfirmDialog extends Dialog {
    private TextView topTxt;
    private TextView content;
    private TextView sureBtn;
    private TextView cancleBtn;
    private View line_view;
    /**
     * Set once in the constructor and called by both buttons, so it must not be null.
     */
    Callback callback;

    public ConfirmDialog(Context context, Callback callback) {
        super(context, R.style.CustomDialog);
        this.callback = callback;
        // Views are found here, so the setters work as soon as the constructor returns, before
        // show().
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm_common, null);
        topTxt = (TextView) mView.findViewById(R.id.dialog_confirm_top);
        content = (TextView) mView.findViewById(R.id.dialog_confirm_title);
        sureBtn = (TextView) mView.findViewById(R.id.dialog_confirm_sure);
        cancleBtn = (TextView) mView.findViewById(R.id.dialog_confirm_cancle);
        // The divider is kept only to be hidden together with the cancel button.
        line_view = mView.findViewById(R.id.line_view);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before cancel(), so the caller acts while the dialog is still
                // up; cancel() also fires any cancel listener.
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

    /**
     * The heading stays hidden until a text is set.
     */
    public ConfirmDialog setTopTxt(String msg) {
        topTxt.setText(msg);
        topTxt.setVisibility(View.VISIBLE);
        // Setters return the dialog so they can be chained before show().
        return this;
    }

    public ConfirmDialog setTopTxt(int resId) {
        topTxt.setText(resId);
        topTxt.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setContent(String msg) {
        content.setText(msg);
        return this;
    }

    public ConfirmDialog setContent(int resId) {
        content.setText(resId);
        return this;
    }

    public ConfirmDialog setSureBtn(String msg) {
        sureBtn.setText(msg);
        return this;
    }

    public ConfirmDialog setSureBtn(int resId) {
        sureBtn.setText(resId);
        return this;
    }

    public ConfirmDialog setCancleBtn(String msg) {
        cancleBtn.setText(msg);
        return this;
    }

    public ConfirmDialog setCancleBtn(int resId) {
        cancleBtn.setText(resId);
        return this;
    }

    /**
     * Hides the cancel button and its divider, leaving only confirm.
     */
    public void setCancleGone() {
        // Returns void, so it ends a setter chain.
        cancleBtn.setVisibility(View.GONE);
        line_view.setVisibility(View.GONE);
    }
}
