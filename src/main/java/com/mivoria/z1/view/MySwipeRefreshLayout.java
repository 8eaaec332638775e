/*
 * Filters which MOVE events SwipeRefreshLayout may intercept. DOWN stores the start point and
 * still reaches the parent class, and a MOVE is passed on only when it is more vertical than
 * sideways and at least touchSlop downward from that point.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves sideways drags to its children (e.g. a pager inside) and starts
 * a refresh only after the finger has moved down by the touch slop.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    private int touchSlop;
    private float startX;
    private float startY;

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Distance in pixels the finger must move down before the refresh gesture begins.
     */
    public void setTouchSlop(int touchSlop) {
        this.touchSlop = touchSlop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - startX);
                float dy = ev.getY() - startY;
                // Upward moves give a dy below the slop, so they are also kept from the refresh.
                // With a slop of 24, a move of 10 across and 30 down goes on to
                // SwipeRefreshLayout.
                if (dx > Math.abs(dy) || dy < touchSlop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
