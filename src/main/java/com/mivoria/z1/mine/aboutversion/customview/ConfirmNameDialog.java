/*
 * Builds the dialog from one inflated layout whose views are held for the chained setters;
 * subclasses reach the input through the protected field to change its input type.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;

/**
 * Dialog with one input line. Confirm reports 1 and cancel reports 0, each with the text as
 * typed; both close the dialog, so blank input is left to the caller.
 */
public class ConfirmNameDialog extends Dialog {
    private TextView content;
    private TextView sureBtn;
    private TextView cancleBtn;
    /**
     * Protected so subclasses can change the input type; the buttons read its text at click time.
     */
    protected EditText et_name;
    Callback1 callback;

    public ConfirmNameDialog(Context context, Callback1 callback) {
        super(context, R.style.CustomDialog);
        this.callback = callback;
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_name_input, null);
        content = (TextView) mView.findViewById(R.id.dialog_confirm_title);
        et_name = (EditText) mView.findViewById(R.id.et_name);
        sureBtn = (TextView) mView.findViewById(R.id.dialog_confirm_sure);
        cancleBtn = (TextView) mView.findViewById(R.id.dialog_confirm_cancle);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed untrimmed, so spaces typed around a name reach the caller.
                callback.callback(1, et_name.getText().toString());
                cancel();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also passes the current text, which callers can ignore since the code is
                // 0.
                callback.callback(0, et_name.getText().toString());
                cancel();
            }
        });
        super.setContentView(mView);
    }

    /**
     * Fills the input with the current name and puts the cursor after it.
     */
    public ConfirmNameDialog setOldName(String name) {
        et_name.setText(name);
        // Uses the field's own length rather than name.length(), so the cursor index stays within
        // the text even if filters shorten it.
        et_name.setSelection(et_name.getText().length());
        return this;
    }

    public ConfirmNameDialog setHintName(String hint) {
        // The hint shows only while the field is empty.
        et_name.setHint(hint);
        return this;
    }

    public ConfirmNameDialog setHintName(int resId) {
        et_name.setHint(resId);
        return this;
    }

    /**
     * Limits the input to maxLength characters.
     */
    public ConfirmNameDialog setMaxEms(int maxLength) {
        // Replaces every filter on the field, including any from the layout; 0 blocks all typing.
        et_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    public ConfirmNameDialog setContent(String msg) {
        content.setText(msg);
        return this;
    }

    public ConfirmNameDialog setContent(int resId) {
        content.setText(resId);
        return this;
    }

    public ConfirmNameDialog setSureBtn(String msg) {
        sureBtn.setText(msg);
        return this;
    }

    public ConfirmNameDialog setSureBtn(int resId) {
        sureBtn.setText(resId);
        return this;
    }

    public ConfirmNameDialog setCancleBtn(String msg) {
        cancleBtn.setText(msg);
        return this;
    }

    public ConfirmNameDialog setCancleBtn(int resId) {
        cancleBtn.setText(resId);
        return this;
    }
}
