/*
 * A dialog of five tappable text views, each of which reports a fixed number through a Callback
 * and then cancels the dialog. Views are inflated and wired in the constructor, so setters may be
 * called immediately. Some setters hide views and others replace text or color. Only setTop,
 * setBottom and setContent return the dialog for chaining.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback;

public class ShareBottomDialog extends Dialog {

    Callback callback;   //确认确定或者取消的回调接口
    private TextView sureBtn;   //确定按钮
    private TextView cancleBtn;  //取消按钮
    private TextView content;
    private TextView reverse;
    private TextView learn;

    public ShareBottomDialog(Context context, Callback callback) {
        super(context, R.style.CustomDialog1);
        this.callback = callback;
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share, null);
        sureBtn = (TextView) mView.findViewById(R.id.dialog_confirm_save);
        cancleBtn = (TextView) mView.findViewById(R.id.dialog_confirm_cancle);
        content = (TextView) mView.findViewById(R.id.dialog_confirm_title);
        reverse = (TextView) mView.findViewById(R.id.dialog_confirm_reverse);
        learn = (TextView) mView.findViewById(R.id.dialog_learn);

        // The numbers are learn 4, reverse 3, title 2, save 1 and cancel 0. A tap on the title
        // also reaches the callback, as 2. Each handler calls back before cancel, so the dialog is
        // still showing while the callback runs.
        learn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(4);
                ShareBottomDialog.this.cancel();
            }
        });
        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(3);
                ShareBottomDialog.this.cancel();
            }
        });
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(2);
                ShareBottomDialog.this.cancel();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(1);
                ShareBottomDialog.this.cancel();
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(0);
                ShareBottomDialog.this.cancel();
            }
        });
        super.setContentView(mView);
    }


    /**
     * Hides the save view with GONE, which also removes its space from the layout, so value 1 can
     * no longer be sent.
     */
    public void setSureBtn() {
        sureBtn.setVisibility(View.GONE);
    }

    /**
     * Hides the title view with GONE, so value 2 can no longer be sent.
     */
    public void setContent() {
        content.setVisibility(View.GONE);
    }

    /**
     * Hides the learn view with GONE, so value 4 can no longer be sent.
     */
    public void setLearn() {
        learn.setVisibility(View.GONE);
    }

    public void setSureBtnTxt(String content) {
        this.sureBtn.setText(content);

    }

    public void setLearnTxt(String content) {
        this.learn.setText(content);

    }

    /**
     * Writes the text of the reverse view, the one that reports 3.
     */
    public ShareBottomDialog setTop(String content) {
        this.reverse.setText(content);
        return this;
    }

    /**
     * Writes to the same view as setSureBtnTxt but also sets a fixed opaque ARGB text color (alpha
     * 0xff). setSureBtnTxt leaves the color as it was.
     */
    public ShareBottomDialog setBottom(String content) {
        this.sureBtn.setText(content);
        this.sureBtn.setTextColor(0xff0076ff);
        return this;
    }

    public ShareBottomDialog setContent(String content) {
        this.content.setText(content);
        return this;
    }

    public void setSureBtnTxt(int resId) {
        this.sureBtn.setText(resId);
    }

    public void setLearnTxt(int resId) {
        this.learn.setText(resId);
    }

    public ShareBottomDialog setTop(int resId) {
        this.reverse.setText(resId);
        return this;
    }

    public ShareBottomDialog setBottom(int resId) {
        this.sureBtn.setText(resId);
        this.sureBtn.setTextColor(0xff0076ff);
        return this;
    }

    public ShareBottomDialog setContent(int resId) {
        this.content.setText(resId);
        return this;
    }


}
