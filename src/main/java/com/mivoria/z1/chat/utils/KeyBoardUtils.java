/*
 * Shows or hides the soft keyboard for a chat input field through the system InputMethodManager;
 * the two static methods share no state and can be called in any order.
 */
package com.mivoria.z1.chat.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 聊天输入框的软键盘显示与隐藏
 */
public class KeyBoardUtils {

    public static void showKeyBoard(Context context, EditText editText) {
        // Focus comes first because the input method shows the keyboard only for the view that
        // holds focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyBoard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
