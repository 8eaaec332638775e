/*
 * Gives the A1 child-device package its own menu-page type by passing every constructor argument
 * straight to MenuRVHandlersa2 and adding nothing. ViewPagerDelegate can then build its single
 * page under this package's name.
 */
package com.mivoria.z1.device.childdevice;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.mivoria.z1.devicea2.childdevicea2.MenuRVHandlersa2;

import java.util.List;

/**
 * One page of the A1 child-device menu: the same grid page as on the A2 gateway. A tap removes
 * rootView from container and sends the chosen entry's name to handler as message 54.
 */
public class MenuRVHandlers extends MenuRVHandlersa2 {

    public MenuRVHandlers(int numColumns, List<MenuEntity> menuEntities, Handler handler, ViewGroup container, View rootView) {
        super(numColumns, menuEntities, handler, container, rootView);
    }
}
