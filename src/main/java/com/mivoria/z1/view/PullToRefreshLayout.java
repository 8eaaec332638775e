/*
 * Handles the pull entirely in dispatchTouchEvent, before any child sees the event. DOWN resets
 * the state, and each MOVE either grows the pull or passes through to the children. UP or CANCEL
 * ends a pull, notifies the listener and animates all children back. lastY, pullDistance and
 * pulling carry the state between the events of one gesture.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Layout whose content can be pulled down to refresh and pulled up to load more. The content is
 * the first child that implements Pullable; it decides when a pull may start. A pull past
 * 60 dp calls the listener when the finger lifts, and the content springs back.
 */
public class PullToRefreshLayout extends RelativeLayout {
    /**
     * Resistance: the content moves half as far as the finger.
     */
    private static final float RATIO = 0.5f;

    public interface OnRefreshListener {
        void onRefresh();

        void onLoad();
    }

    private OnRefreshListener listener;
    private float lastY;
    private float pullDistance;
    private boolean pulling;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    private Pullable pullable() {
        // The first Pullable child in child order is used; with none, a pull never starts.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                return (Pullable) getChildAt(i);
            }
        }
        return null;
    }

    private void moveChildren(float distance) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is moved, not only the Pullable one, so sibling views move together with
            // the content.
            getChildAt(i).setTranslationY(distance);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pullDistance = 0;
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is the step since the previous event, not since DOWN.
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                Pullable content = pullable();
                // Once a pull is under way, its sign fixes the direction, and the Pullable is
                // asked only when pullDistance is exactly 0. Dragging back past zero clamps the
                // pull at 0, and the next move may then start a pull the other way if the content
                // allows it.
                boolean down = pullDistance > 0 || (pullDistance == 0 && dy > 0 && content != null && content.canPullDown());
                boolean up = pullDistance < 0 || (pullDistance == 0 && dy < 0 && content != null && content.canPullUp());
                if (down) {
                    // A 100 px finger move down adds 50 px of pull.
                    pullDistance = Math.max(0, pullDistance + dy * RATIO);
                } else if (up) {
                    pullDistance = Math.min(0, pullDistance + dy * RATIO);
                }
                if (down || up) {
                    if (!pulling) {
                        // The content stops scrolling or pressing once the pull takes over.
                        pulling = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    moveChildren(pullDistance);
                    // Moves during a pull are consumed here and never reach the children.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // At density 3 the threshold is 180 px of pull, which takes 360 px of finger
                    // travel at a RATIO of 0.5.
                    float threshold = 60 * getResources().getDisplayMetrics().density;
                    // A CANCEL ends the pull without calling the listener.
                    if (listener != null && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (pullDistance >= threshold) {
                            listener.onRefresh();
                        } else if (pullDistance <= -threshold) {
                            listener.onLoad();
                        }
                    }
                    pullDistance = 0;
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        child.animate().translationY(0).setDuration(200).start();
                    }
                    // The UP or CANCEL that ends a pull is not passed on, because the children
                    // already got a CANCEL when the pull began.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
