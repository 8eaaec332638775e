/*
 * Has one static helper that forwards a ViewPager's scroll and selection callbacks to a
 * MagicIndicator.
 */
package com.mivoria.z1.view.magicindicator;

import android.support.v4.view.ViewPager;

public final class ViewPagerHelper {

    private ViewPagerHelper() {
    }

    /**
     * Makes the indicator follow the pager, starting on the pager's current page.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            // Scroll-state changes are not forwarded.
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener only reports changes, so the current page is pushed once to set the
        // starting selection.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
