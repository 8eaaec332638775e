/*
 * Pager that ignores touch entirely while its flag is false, so pages change only from code such
 * as setCurrentItem.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off, for pages that are changed only by tabs. Swiping
 * is off until setScanScroll(true).
 */
public class MainViewPager extends ViewPager {
    private boolean isCanScroll = false;

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && skips the ViewPager call when swiping is off, so touches reach the pages' own
        // views, and unhandled touches go back up to the parent.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
