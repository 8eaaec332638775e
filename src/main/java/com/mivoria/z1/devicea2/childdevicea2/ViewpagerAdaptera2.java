/*
 * Supplies a ViewPager with one page per MenuRVHandlersa2 in the list given to the constructor.
 * Each page's view comes from that handler's onLoadView with the pager container. instantiateItem
 * adds the view and returns it as the page key, which isViewFromObject matches by identity.
 * destroyItem removes whatever onLoadView returns for the same position.
 */
package com.mivoria.z1.devicea2.childdevicea2;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewpagerAdaptera2 extends PagerAdapter {
	private ArrayList<MenuRVHandlersa2> menuRVHandlerses;

	public ViewpagerAdaptera2(ArrayList<MenuRVHandlersa2> menuRVHandlerses) {
		super();
		this.menuRVHandlerses = menuRVHandlerses;
	}

	@Override
	public int getCount() {
		return menuRVHandlerses.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(menuRVHandlerses.get(position).onLoadView(container));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		if (position == 0) {
			view = menuRVHandlerses.get(position).onLoadView(container);
			container.addView(view);
		} else {
			view = menuRVHandlerses.get(position).onLoadView(container);
			container.addView(view);
		}
		return view;
	}

	@Override
	public Object instantiateItem(View v, int position) {
		return null;
	}
}
