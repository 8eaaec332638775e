/*
 * Leaves a downward drag at the top to its child by refusing to intercept it, so the rows and
 * CustomLinearLayout get the moves. In every other case, ScrollView's own interception decides.
 * Without setCustomLinearLayout it behaves as a plain ScrollView.
 */
package com.mivoria.z1.fragment.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view of the message page. At the top, a downward drag is not taken for scrolling but left
 * to the CustomLinearLayout inside, which is pulled down elastically by its touch listener.
 */
public class CustomScrollView extends ScrollView {
    private CustomLinearLayout mCustomLinearLayout;
    private float mDownY;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomLinearLayout(CustomLinearLayout customLinearLayout) {
        mCustomLinearLayout = customLinearLayout;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Local Y of the press. With the view unscrolled, any later move below it is refused
            // at once, before any slop: down at 300 and a move at 305 already return false.
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mCustomLinearLayout != null
                && getScrollY() == 0 && ev.getY() > mDownY) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
