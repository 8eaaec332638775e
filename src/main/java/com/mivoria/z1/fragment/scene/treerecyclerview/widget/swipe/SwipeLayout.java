/*
 * Lets the surface child be dragged left over a menu pinned to the right edge, with ViewDragHelper
 * tracking the touch and running the settle animation. Touch goes through the intercept and touch
 * hooks to the helper, release picks open or close, open and close start a slide, and
 * computeScroll drives each frame; isOpen carries the chosen state into onLayout so a relayout
 * keeps the row where it was.
 */
package com.mivoria.z1.fragment.scene.treerecyclerview.widget.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Row that slides open sideways. The first child is the menu lying underneath at the right edge;
 * the last child is the surface, which the finger drags left to show the menu. Released past half
 * the menu width it stays open, otherwise it closes.
 */
public class SwipeLayout extends FrameLayout {
    private final ViewDragHelper mDragHelper;
    /**
     * Set as soon as open or close is called, not when the slide ends.
     */
    private boolean isOpen;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getSurfaceView();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // With a 200 px menu, a drag to -260 stays at -200 and one to 30 stays at 0.
                return Math.max(-getMenuWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range lets the helper take the drag even when the surface has
                // clickable children.
                return getMenuWidth();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // With a 200 px menu, release at left -120 opens (120 > 100), while release at
                // -100 closes.
                if (-releasedChild.getLeft() > getMenuWidth() / 2) {
                    open();
                } else {
                    close();
                }
            }
        });
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int getMenuWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // super.onLayout puts every child at the left, so the menu is moved back to the right edge
        // and the surface is shifted by the difference to its open (minus menu width) or closed
        // (0) position.
        if (getChildCount() > 1) {
            View menu = getChildAt(0);
            menu.layout(getWidth() - menu.getMeasuredWidth(), 0, getWidth(), menu.getMeasuredHeight());
            View surface = getSurfaceView();
            surface.offsetLeftAndRight(isOpen ? -getMenuWidth() - surface.getLeft() : -surface.getLeft());
        }
    }

    public void open() {
        isOpen = true;
        if (mDragHelper.smoothSlideViewTo(getSurfaceView(), -getMenuWidth(), 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void close() {
        isOpen = false;
        if (getSurfaceView() != null && mDragHelper.smoothSlideViewTo(getSurfaceView(), 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
