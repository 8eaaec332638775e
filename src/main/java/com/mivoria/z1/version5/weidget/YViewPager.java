/*
 * Builds a vertical pager from a horizontal ViewPager. The transformer places the pages and swapXY
 * remaps each touch, so ViewPager's own horizontal drag and fling logic drives vertical movement.
 */
package com.mivoria.z1.version5.weidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages up and down. The pages are laid out side by side as usual and moved into
 * one column by a page transformer; touch events have x and y swapped, so a vertical swipe turns
 * the pages.
 */
public class YViewPager extends ViewPager {

    public YViewPager(Context context) {
        this(context, null);
    }

    public YViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancel the horizontal offset and move the page by its height instead.
                page.setTranslationX(page.getWidth() * -position);
                // position is -1 for the page above, 0 for the current page and 1 for the page
                // below; with a height of 1920, position 0.5 shifts the page 960 pixels down.
                page.setTranslationY(position * page.getHeight());
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Each axis is scaled by the view's proportions rather than swapped raw, so the touch
        // stays inside the bounds: in a 1080×1920 view, (0, 480) becomes (270, 0).
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Give the child its event back with the real coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
