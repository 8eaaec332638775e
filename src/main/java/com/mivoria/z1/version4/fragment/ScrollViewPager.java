/*
 * One flag gates both touch hooks, so while it is false the pager neither takes drags from its
 * pages nor handles them itself.
 */
package com.mivoria.z1.version4.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose finger swiping can be switched off with setScanScroll(false); pages can still
 * be changed in code.
 */
public class ScrollViewPager extends ViewPager {
    private boolean isCanScroll = true;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets touches reach the page content, so taps and inner scrolling still
        // work while swiping is off.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false unhandled leaves the touch to the parent views.
        return isCanScroll && super.onTouchEvent(ev);
    }
}
