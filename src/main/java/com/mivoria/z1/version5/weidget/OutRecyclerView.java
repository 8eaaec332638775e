/*
 * Intercepts touch streams in a RecyclerView by recording where a gesture starts and classifying
 * each move by its dominant axis from that point. During moves it returns a flag instead of
 * deferring to RecyclerView; horizontal moves clear the flag, and callers can set it through
 * setNeedIntercept.
 */
package com.mivoria.z1.version5.weidget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class OutRecyclerView extends RecyclerView {

    // 滑动方向
    private static final int LEFT = 108;
    /**
     * Direction tags are only compared to one another, so any distinct values work.
     */
    private static final int RIGHT = 114;
    private static final int UP = 116;
    private static final int DOWN = 98;

    private float downX;
    private float downY;
    private boolean isNeedIntercept = false;
    boolean isStick =false ;
    public OutRecyclerView(Context context) {
        super(context);
    }

    public OutRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * On a move the return value is the flag alone, skipping super; down and every other action go
     * to RecyclerView's own logic.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float currentX = ev.getX();
        float currentY = ev.getY();
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = currentX;
                downY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = currentX - downX;
                float y = currentY - downY;
                switch (getOrientation(x, y)) {
                    case LEFT:
                        setNeedIntercept(false);
                        break;
                    case RIGHT:
                        setNeedIntercept(false);
                        break;
                    case UP:

                        break;
                    case DOWN:
                        break;
                }
                return isNeedIntercept;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setNeedIntercept(boolean isNeedIntercept) {
        this.isNeedIntercept = isNeedIntercept;
    }

    /**
     * Picks the larger absolute delta; ties go vertical, and no movement at all yields UP.
     * Example: x=-30, y=10 gives LEFT.
     */
    private int getOrientation(float x, float y) {
        if (Math.abs(x) > Math.abs(y)) {
            return x > 0 ? RIGHT : LEFT;
        } else {
            return y > 0 ? DOWN : UP;
        }
    }

}
