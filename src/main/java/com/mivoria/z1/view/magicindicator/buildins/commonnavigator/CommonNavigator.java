/*
 * Nests views as this frame, then a horizontal scroll view, then a content frame holding the title
 * row with the indicator stacked on top. setAdapter rebuilds the titles and the indicator from the
 * adapter and reselects the last index. The pager's callbacks arrive through onPageScrolled and
 * onPageSelected: scrolls move the indicator and fade titles in and out, while a selection marks
 * titles and scrolls the strip. onLayout passes the title views to the indicator once their
 * positions are known.
 */
package com.mivoria.z1.view.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling tab strip built from a CommonNavigatorAdapter: a row of title views with
 * the indicator drawn over them. The selected title is scrolled into the middle.
 */
public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView scrollView;
    private final FrameLayout content;
    private final LinearLayout titleContainer;
    /**
     * Only adapter titles that are Views are kept, in adapter order. If any title is not a View,
     * list positions stop matching page indexes.
     */
    private final List<View> titleViews = new ArrayList<>();
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    /**
     * Last selected page; build and onLayout reuse it.
     */
    private int currentIndex;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        // fillViewport lets the content stretch to the strip's width when the titles are narrower
        // than it.
        scrollView.setFillViewport(true);
        content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        // build reads the adapter at once, so it must not be null.
        build();
    }

    private void build() {
        titleContainer.removeAllViews();
        titleViews.clear();
        // The previous indicator is removed before a new one is requested, so rebuilding does not
        // stack indicators.
        if (indicator instanceof View) {
            content.removeView((View) indicator);
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                // Spare width is shared out, so a few titles spread over the whole strip.
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                titleViews.add((View) title);
            }
        }
        // Added after the title row, so it is drawn over the titles.
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            content.addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Clamps the old selection into the new range; for example, index 5 with 3 titles becomes
        // 2, and 0 titles gives 0.
        onPageSelected(Math.min(currentIndex, Math.max(count - 1, 0)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator != null) {
            // Title positions and sizes are only valid after layout, so the indicator gets them
            // here and is redrawn at the current page.
            indicator.onPositionDataProvide(titleViews);
            indicator.onPageScrolled(currentIndex, 0, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = titleViews.size();
        // A positive offset means the pager sits between page position and the next one. For
        // example, position 1 at offset 0.3 tells title 1 it is leaving and title 2 it is
        // entering, both at 0.3. The last page has no next title.
        if (positionOffset > 0 && position + 1 < count) {
            ((IPagerTitleView) titleViews.get(position)).onLeave(position, count, positionOffset, true);
            ((IPagerTitleView) titleViews.get(position + 1)).onEnter(position + 1, count, positionOffset, true);
        }
    }

    public void onPageSelected(int position) {
        currentIndex = position;
        int count = titleViews.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleViews.get(i);
            if (i == position) {
                // Every title gets a call, so exactly one is marked selected when position is in
                // range.
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        if (position >= 0 && position < count) {
            View selected = titleViews.get(position);
            // Centres the selected title; for example, left 600, width 100 and strip width 400
            // give 450. Math.max stops a negative value at the start, and the scroll view itself
            // limits scrolling at the end.
            int x = selected.getLeft() + selected.getWidth() / 2 - scrollView.getWidth() / 2;
            scrollView.smoothScrollTo(Math.max(0, x), 0);
        }
    }
}
