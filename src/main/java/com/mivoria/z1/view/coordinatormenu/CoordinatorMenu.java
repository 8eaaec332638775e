/*
 * Uses a ViewDragHelper to move only the second child horizontally between 0 and menuOffset().
 * Touches go from onInterceptTouchEvent and onTouchEvent into the helper, whose callback clamps
 * the drag and, on release, picks the open or closed end. Both a release and openMenu or closeMenu
 * record the target state in opened and start an animation. computeScroll advances that animation
 * frame by frame. onLayout reapplies the open offset, so a layout pass does not snap the page
 * back.
 */
package com.mivoria.z1.view.coordinatormenu;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Side menu layout: its first child is the menu, its second (a MainSlideView) the main page lying
 * over it. Dragging the main page to the right, or openMenu(), uncovers the menu; a release past
 * half way finishes the move, otherwise the page slides back. The page stops at 80% of this
 * view's width.
 */
public class CoordinatorMenu extends FrameLayout {
    /**
     * Handles capturing, clamping and animating the main page's movement.
     */
    private final ViewDragHelper dragHelper;
    private View mainView;
    /**
     * Target state, set when a move starts rather than when its animation ends.
     */
    private boolean opened;

    public CoordinatorMenu(Context context) {
        this(context, null);
    }

    public CoordinatorMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoordinatorMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the main page can be captured; the menu never moves.
                return child == mainView;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the page between 0 and menuOffset(); for a 1000 px wide layout, that is 0
                // to 800.
                return Math.max(0, Math.min(left, menuOffset()));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper take horizontal drags that start over clickable
                // children of the page.
                return menuOffset();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any rightward fling opens and any leftward fling closes. With no velocity, a
                // page left of more than half the offset (over 400 of 800) opens.
                boolean open = xvel > 0 || (xvel == 0 && releasedChild.getLeft() > menuOffset() / 2);
                settle(open);
            }
        });
    }

    private int menuOffset() {
        // Integer arithmetic; for example, 1080 px gives 864.
        return getWidth() * 4 / 5;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            // The second child is the main page. With fewer than two children, mainView stays null
            // and nothing can be dragged.
            mainView = getChildAt(1);
            if (mainView instanceof MainSlideView) {
                ((MainSlideView) mainView).setParent(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mainView != null && opened) {
            // The base layout puts the page back at its layout position. Shifting it by the
            // difference keeps an open menu open, and also follows a change in width.
            mainView.offsetLeftAndRight(menuOffset() - mainView.getLeft());
        }
    }

    private void settle(boolean open) {
        opened = open;
        // settleCapturedViewAt is only valid during the helper's release callback, which is where
        // settle is called. A true result means motion remains to animate.
        if (dragHelper.settleCapturedViewAt(open ? menuOffset() : 0, mainView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves the page one step and requests the next frame until the helper reports
        // that it is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Consuming every event keeps the rest of the gesture flowing into the helper.
        return true;
    }

    public boolean isOpened() {
        return opened;
    }

    public void openMenu() {
        slideTo(true);
    }

    public void closeMenu() {
        slideTo(false);
    }

    private void slideTo(boolean open) {
        opened = open;
        // Unlike settle, smoothSlideViewTo works outside a drag. The null check covers layouts
        // without a main page.
        if (mainView != null && dragHelper.smoothSlideViewTo(mainView, open ? menuOffset() : 0, mainView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
