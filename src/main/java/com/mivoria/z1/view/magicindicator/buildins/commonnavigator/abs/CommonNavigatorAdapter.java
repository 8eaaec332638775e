/*
 * Read by CommonNavigator.build on each setAdapter: getCount sets how many times getTitleView is
 * called, with indexes 0 to count minus 1, and getIndicator is called once.
 */
package com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Supplies CommonNavigator with the number of tabs, a title view for each and the indicator.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
