/*
 * Builds a menu overlay in code: setup makes a translucent full-size frame with a white ViewPager
 * pinned to its bottom, and setMenuList fills the pager with one page. show and disMiss attach the
 * frame to the container and detach it. The container, frame and pager are protected so that
 * subclasses such as the A2 delegate can replace setMenuList and put their own pages in the same
 * panel.
 */
package com.mivoria.z1.device.childdevice;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the child-device menu of an A1 gateway as a panel at the bottom of the container, over a
 * dimmed background; a tap on the background closes it. setup must run before the other calls.
 */
public class ViewPagerDelegate {
    protected static final int NUM_COLUMNS = 4;
    protected ViewGroup mContainer;
    protected FrameLayout mRootView;
    protected ViewPager mViewPager;

    public void setup(ViewGroup container) {
        mContainer = container;
        mRootView = new FrameLayout(container.getContext());
        // ARGB black at 0x99 alpha, about 60% opaque, which gives the dimmed background behind the
        // panel.
        mRootView.setBackgroundColor(0x99000000);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMiss();
            }
        });
        mViewPager = new ViewPager(container.getContext());
        mViewPager.setBackgroundColor(0xFFFFFFFF);
        // 260dp converted to pixels, so the panel keeps the same physical height; at density 2.0
        // it is 520 px.
        int height = (int) (260 * container.getResources().getDisplayMetrics().density);
        mRootView.addView(mViewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
    }

    public void setMenuList(List<MenuEntity> menuEntities, Handler handler) {
        ArrayList<MenuRVHandlers> pages = new ArrayList<>();
        // The container and frame are passed to the page so that a tap on an entry can close the
        // overlay by itself.
        pages.add(new MenuRVHandlers(NUM_COLUMNS, menuEntities, handler, mContainer, mRootView));
        mViewPager.setAdapter(new ViewpagerAdapter(pages));
    }

    public void show() {
        // The parent check keeps a second show from adding the frame again, which would throw
        // because a view can have only one parent.
        if (mRootView.getParent() == null) {
            mContainer.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void disMiss() {
        mContainer.removeView(mRootView);
    }
}
