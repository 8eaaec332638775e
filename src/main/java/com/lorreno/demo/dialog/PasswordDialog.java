/*
 * Builds an AlertDialog around a password-masked EditText. The positive button trims the text and
 * passes it to the listener's onSaveSuccess, and the negative button only closes the dialog.
 */
package com.lorreno.demo.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.widget.EditText;

import com.lorreno.demo.listener.PasswordSetListener;

/**
 * Asks for the device key (the password printed on the device) and hands it to the listener.
 */
public class PasswordDialog extends DialogFragment {
	/**
	 * This field is not kept in the fragment's saved state, so after the fragment is recreated it
	 * is null and the positive button does nothing.
	 */
	private PasswordSetListener listener;

	public void setListener(PasswordSetListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final EditText keyEdit = new EditText(getActivity());
		keyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		return new AlertDialog.Builder(getActivity())
				.setTitle("请输入设备密码")
				.setView(keyEdit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							// Only onSaveSuccess is called from here. An empty entry arrives as an
							// empty string, not null.
							listener.onSaveSuccess(keyEdit.getText().toString().trim());
						}
					}
				})
				.setNegativeButton("取消", null)
				.create();
	}
}
