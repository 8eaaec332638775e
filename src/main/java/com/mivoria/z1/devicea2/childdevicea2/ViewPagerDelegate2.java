/*
 * Keeps the setup, show and disMiss of ViewPagerDelegate and only swaps in two pages. Both pages
 * are built from the same menu list and are shown through the A2 adapter.
 */
package com.mivoria.z1.devicea2.childdevicea2;

import android.os.Handler;

import com.mivoria.z1.device.childdevice.MenuEntity;
import com.mivoria.z1.device.childdevice.ViewPagerDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The child-device menu of an A2 gateway: the first page is the grid of device types, the second
 * the security page with its scan button (MenuRVHandlersa2 with 3 columns).
 */
public class ViewPagerDelegate2 extends ViewPagerDelegate {
    /**
     * Column count given to the second page, the security page, in place of NUM_COLUMNS.
     */
    private static final int SECURITY_PAGE = 3;

    @Override
    public void setMenuList(List<MenuEntity> menuEntities, Handler handler) {
        ArrayList<MenuRVHandlersa2> pages = new ArrayList<>();
        pages.add(new MenuRVHandlersa2(NUM_COLUMNS, menuEntities, handler, mContainer, mRootView));
        pages.add(new MenuRVHandlersa2(SECURITY_PAGE, menuEntities, handler, mContainer, mRootView));
        mViewPager.setAdapter(new ViewpagerAdaptera2(pages));
    }
}
