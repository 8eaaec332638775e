/*
 * Shows or hides the soft keyboard through InputMethodManager. showKeyboard focuses a view and
 * opens the keyboard after a short delay. hideKeyboard takes a touch event and closes the keyboard
 * when the touch lands outside the given EditText.
 */
package com.mivoria.z1.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    /**
     * The focus request and showSoftInput run 300 ms later from the view's message queue, not
     * immediately. Nothing happens if the service lookup returned null.
     */
    public static void showKeyboard(final View view, final Context context) {
        final InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inputManager != null) {
                    view.requestFocus();
                    inputManager.showSoftInput(view, 0);
                }
            }
        }, 300);

    }

    /**
     * Acts only when v is an EditText. Its bounds come from getLocationInWindow and are compared
     * with the event coordinates. Any exception is printed and swallowed.
     */
    public static void hideKeyboard(MotionEvent event, View v, final Activity activity) {
        try {
            if (v != null && (v instanceof EditText)) {
                int[] l = {0, 0};
                v.getLocationInWindow(l);
                int left = l[0],
                        top = l[1],
                        right = left + v.getWidth(),
                        bootom = top + v.getHeight();
                if (event.getRawX() < left || event.getRawX() > right
                        || event.getY() < top || event.getRawY() > bootom) {
                    IBinder token = v.getWindowToken();
                    InputMethodManager inputMethodManager = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
