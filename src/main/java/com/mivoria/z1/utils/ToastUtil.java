/*
 * Shows messages in one shared ToastDialog and splits long log lines. Dialog calls act only when
 * the context unwraps to an Activity that is not finishing. The dialog is created lazily and
 * dropped on dismiss, so the next show builds a new one for the context it is given.
 */
package com.mivoria.z1.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.util.Log;

import com.mivoria.z1.view.ToastDialog;

public class ToastUtil {

	private static ToastDialog dialog;

	private static void initDialog(Context context) {
		if (dialog == null) {

			// The dialog keeps the context of the first show after the previous dismiss, even if
			// later calls pass another Activity.
			dialog = new ToastDialog(context);

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
                public void onDismiss(DialogInterface dialog) {
					ToastUtil.dialog = null;
				}
			});
		}
	}

	public synchronized static void show(Context context, String text) {
		if (context != null && getActivity(context) != null && !getActivity(context).isFinishing()) {
			initDialog(context);
			dialog.setMessage(text);
			if (!dialog.isShowing()) {
                dialog.show();
            }
		}

	}

	public synchronized static void disMiss(Context context) {
		if (context != null && getActivity(context) != null && !getActivity(context).isFinishing()) {
			if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
		}
	}

	public synchronized static void show(Context context, int resId) {
		if (context != null && getActivity(context) != null && !getActivity(context).isFinishing()) {
			initDialog(context);
			dialog.setMessage(resId);
			// Unlike the String overload, this calls show() even when the dialog is already
			// visible.
			dialog.show();
		}
	}

	private static Activity getActivity(Context context) {
		// Walks down the ContextWrapper chain through getBaseContext until it finds an Activity or
		// runs out of wrappers.
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}

		if (context instanceof Activity) {
			return (Activity) context;
		}

		return null;
	}

	public static void i(String tag, String message) {
		// The chunk size shrinks with the tag: for the tag "abc" it is 1998, so a 5000-char
		// message is logged as chunks of 1998, 1998 and 1004 chars.
		final int MAX_LOG_LENGTH = 2001 - tag.length();
		while (message.length() > MAX_LOG_LENGTH) {
			Log.i(tag, message.substring(0, MAX_LOG_LENGTH));
			message = message.substring(MAX_LOG_LENGTH);
		}
		Log.i(tag, message);
	}

}
