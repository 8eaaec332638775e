/*
 * Pager adapter that serves a caller-owned list of fragments as pages. getItem and getCount read
 * the list directly, while getItemId and getItemPosition let the pager notice when entries are
 * swapped, moved or removed.
 */
package com.mivoria.z1.version5.weidget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mivoria.z1.fragment.BaseFragment;

import java.util.List;

/**
 * One page per fragment of the list, in list order. The list is held by reference, so a change to
 * it shows after notifyDataSetChanged.
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> mFragmentList;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Ids follow the fragment instance, so a page whose fragment was replaced is built again.
     */
    @Override
    public long getItemId(int position) {
        return mFragmentList.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragmentList.indexOf(object);
        // indexOf compares with equals. A fragment that is no longer in the list returns
        // POSITION_NONE, so the pager removes its page, and a fragment that moved reports its new
        // index.
        return index == -1 ? POSITION_NONE : index;
    }
}
