/*
 * Base click listener that forwards a click to onNoDoubleClick only if more than
 * MIN_CLICK_DELAY_TIME ms have passed since the last forwarded click.
 */
package com.mivoria.z1.listener;

import android.view.View;

import java.util.Calendar;

/**
 * <功能描述> 防止多次快速点击，控件有效点击时长
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 2000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();
        // lastClickTime starts at 0, so the first click always passes, while a click exactly 2000
        // ms after the last one is dropped.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected void onNoDoubleClick(View view) {
    }
}
