/*
 * Callbacks through which a tab title restyles itself as pages change; CommonPagerTitleView
 * forwards each one, with the same arguments, to its OnPagerTitleChangeListener when one is set.
 */
package com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title of CommonNavigator, told when its page is selected, deselected, or scrolled
 * towards (enter) or away from (leave), with the share of the way done (0..1).
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
