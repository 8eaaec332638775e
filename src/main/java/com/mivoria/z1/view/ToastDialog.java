/*
 * Shows a message in a dialog with the toast style and closes it by itself about one second after
 * it appears. The back key cannot close it, and each dismissal, timed or not, calls onReSet on the
 * listener given to setOnDialogDismissListener.
 */
package com.mivoria.z1.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.listener.OnDialogDismissListener;

public class ToastDialog extends Dialog {
    private TextView mMsg;
    private OnDialogDismissListener mDialogDismissListener;
    private Context mContext;

    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            }
            // Returning false leaves the key unconsumed, so the Dialog's own handling still calls
            // onBackPressed, which does nothing here.
            return false;
        }
    };

    public ToastDialog(Context context) {
        super(context, R.style.toast);
        setContentView(R.layout.dialog_toast);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Must run after setContentView, since the message view comes from dialog_toast.
        mMsg = (TextView) findViewById(R.id.msg);

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The delay starts at each show and runs on the UI thread, so showing the dialog
                // again starts a new one-second timer.
                mMsg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        cancel();
                    }
                }, 1000);

            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDialogDismissListener != null) {
                    mDialogDismissListener.onReSet();
                }
            }
        });
        this.setOnKeyListener(keylistener);
    }

    public void setMessage(String msg) {
        mMsg.setText(msg);
    }

    public void setMessage(int msg) {
        this.mMsg.setText(msg);
    }

    public void setOnDialogDismissListener(OnDialogDismissListener dismissListener) {
        this.mDialogDismissListener = dismissListener;
    }

    @Override
    public void onBackPressed() {
    }
}
