/*
 * A dialog that turns a tap on any of its four text views into an int code for the Callback, then
 * cancels itself. The codes are 0 for the cancel view, 1 for confirm, 2 for the content text and 3
 * for the reverse view. All views come from dialog_bottom and are looked up once in the
 * constructor, so the setters below can be called right after construction.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback;

public class BottomDialog extends Dialog {
    private TextView content;
    private TextView cancleBtn;
    private TextView sureBtn;
    private TextView reverse;

    Callback callback;

    public BottomDialog(Context context, Callback callback) {
        super(context, R.style.CustomDialog1);
        this.callback = callback;
        setCustomDialog();
    }

    /**
     * The layout is inflated with a null parent because it becomes the dialog's whole content.
     * Each listener reports its code before calling cancel(), so the callback runs before the
     * dialog is dismissed.
     */
    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom, null);
        sureBtn = mView.findViewById(R.id.dialog_confirm_save);
        cancleBtn = mView.findViewById(R.id.dialog_confirm_cancle);
        content = mView.findViewById(R.id.dialog_confirm_title);
        reverse = mView.findViewById(R.id.dialog_confirm_reverse);
        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(3);
                cancel();
            }
        });
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(2);
                cancel();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Despite its name, this only hides the confirm button, leaving the other three tappable
     * views.
     */
    public void setSureBtn() {
        sureBtn.setVisibility(View.GONE);
    }

    /**
     * Shows the message in red and returns this so calls can be chained, for example
     * setContent(msg).show().
     */
    public BottomDialog setContent(String msg) {
        content.setText(msg);
        content.setTextColor(Color.RED);
        return this;
    }

}
