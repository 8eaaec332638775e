/*
 * Feeds a caller-owned list of BaseFragment pages to MyFragmentPagerAdapter and looks each page up
 * by position. The list is kept by reference, so the caller changes it and then notifies the
 * adapter.
 */
package com.mivoria.z1.version4.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mivoria.z1.fragment.BaseFragment;

import java.util.List;

/**
 * Pages of device fragments. Pages that leave the screen are hidden rather than destroyed (see
 * MyFragmentPagerAdapter), so each fragment keeps its view and state.
 */
public class ViewPagerAdapter extends MyFragmentPagerAdapter {
    private List<BaseFragment> fragmentList;

    public ViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    /**
     * Ids follow the fragment instance, so a rebuilt list with new fragments gets new tags.
     */
    @Override
    public long getItemId(int position) {
        // Fragment's hashCode is the identity hash, so an instance keeps its id while it stays in
        // the list.
        return fragmentList.get(position).hashCode();
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
