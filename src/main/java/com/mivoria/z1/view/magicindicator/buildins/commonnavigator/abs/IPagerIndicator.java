/*
 * Two callbacks an indicator implements: LinePagerIndicator reads tab edges from the views it is
 * given and blends them on each onPageScrolled call.
 */
package com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * The marker under the tab titles of CommonNavigator. It gets the title views (in the
 * navigator's coordinates) and follows the pager's scrolling.
 */
public interface IPagerIndicator {

    void onPositionDataProvide(List<View> titleViews);

    /**
     * positionOffset is the 0..1 share scrolled from page position towards position + 1.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
