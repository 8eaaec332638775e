/*
 * Sizes the pager after layout and takes upward nested scrolls before the pager can use them.
 * resetHeight posts a task that sets the pager's height from the measured heights of this view,
 * the tab bar and the title. onNestedPreScroll then scrolls this view first until the content's
 * bottom is reached. Only after that do further scrolls go to the pager.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scroll view with a header above a tab bar and a pager. The pager is sized so that tab bar and
 * pager together fill the view below the title; scrolling inside the pager first scrolls the
 * header away, so the tab bar then stays pinned under the title.
 */
public class StickHeadScrollView extends NestedScrollView {

    public StickHeadScrollView(Context context) {
        super(context);
    }

    public StickHeadScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickHeadScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the pager's height once this view has been laid out.
     */
    public void resetHeight(final View tabView, final View pagerView, final View titleView) {
        // Posting defers the work until after the pending layout pass. Reading the heights
        // directly could return 0 before the first layout.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = pagerView.getLayoutParams();
                // For example, with this view at 1000 px, the tabs at 100 px and the title at 150
                // px, the pager gets 750 px.
                params.height = getHeight() - tabView.getHeight() - titleView.getHeight();
                pagerView.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // maxScroll is how far the content can still move up; it is 0 with no child. It is
        // negative when the content is shorter than the view, and then the branch below never
        // runs.
        int maxScroll = getChildCount() == 0 ? 0 : getChildAt(0).getHeight() - getHeight();
        if (dy > 0 && getScrollY() < maxScroll) {
            // Takes only the distance left: with 30 px left and dy = 50, this view scrolls 30 and
            // reports 30 consumed, leaving 20 for the pager.
            int scroll = Math.min(dy, maxScroll - getScrollY());
            scrollBy(0, scroll);
            consumed[1] = scroll;
        } else {
            // Downward drags, and drags once the content is fully scrolled, get NestedScrollView's
            // normal handling.
            super.onNestedPreScroll(target, dx, dy, consumed, type);
        }
    }
}
