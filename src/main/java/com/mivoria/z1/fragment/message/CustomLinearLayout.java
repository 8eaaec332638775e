/*
 * Works with CustomScrollView so that a pull at the top of the page goes to the listener set
 * through setOnTouchListener, which this class keeps a reference to. setCustomScrollView must be
 * called for any interception to happen; without it, events reach the rows as usual.
 */
package com.mivoria.z1.fragment.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Content of the message page inside a CustomScrollView. When the scroll view is at its top, a
 * downward drag that starts on one of the rows is taken from the row, so the layout's own touch
 * listener (the elastic pull) gets it.
 */
public class CustomLinearLayout extends LinearLayout {
    private CustomScrollView mCustomScrollView;
    private final int mTouchSlop;
    private float mDownY;
    private OnTouchListener mOnTouchListener;

    public CustomLinearLayout(Context context) {
        this(context, null);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The minimum drag, in pixels, before a move counts as a pull rather than a tap.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCustomScrollView(CustomScrollView customScrollView) {
        mCustomScrollView = customScrollView;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        mOnTouchListener = l;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used so that the distance is not skewed while the layout itself
                // moves during the pull.
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 16 px and the scroll view at 0, a finger 20 px below its down
                // point is taken. A 10 px move, an upward drag or a scrolled view leaves the event
                // to the row.
                if (mCustomScrollView != null && mCustomScrollView.getScrollY() == 0
                        && ev.getRawY() - mDownY > mTouchSlop) {
                    // The listener missed the press, which went to the row; it gets it now, at the
                    // place the finger went down, before the moves that follow.
                    if (mOnTouchListener != null) {
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        // Shifts the copy back by the distance moved, so the listener sees the
                        // press where it began; a finger down at 500 and now at 520 moves the copy
                        // 20 px up.
                        down.offsetLocation(0, mDownY - ev.getRawY());
                        mOnTouchListener.onTouch(this, down);
                        down.recycle();
                    }
                    // Returning true sends the rest of the gesture to this layout, where the touch
                    // listener sees it first, and the row receives a cancel.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
