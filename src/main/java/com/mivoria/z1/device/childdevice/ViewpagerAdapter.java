/*
 * Pager adapter that shows one page per MenuRVHandlers element, using the view each handler
 * returns from onLoadView as both the page and its key object.
 */
package com.mivoria.z1.device.childdevice;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewpagerAdapter extends PagerAdapter {
    private ArrayList<MenuRVHandlers> menuRVHandlerses;

    public ViewpagerAdapter(ArrayList<MenuRVHandlers> menuRVHandlerses) {
        this.menuRVHandlerses = menuRVHandlerses;
    }

    @Override
    public int getCount() {
        return menuRVHandlerses.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view to remove is fetched again through onLoadView for the same position, not taken
        // from the object argument.
        container.removeView(menuRVHandlerses.get(position).onLoadView(container));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = menuRVHandlerses.get(position).onLoadView(container);
        container.addView(view);
        return view;
    }
}
