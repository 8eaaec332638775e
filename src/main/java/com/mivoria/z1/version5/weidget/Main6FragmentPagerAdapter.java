/*
 * Pages a mutable list of BaseFragment objects in a ViewPager, taking page titles from the
 * parallel dataFloor list. Each page is identified by its fragment's hashCode. Two maps from
 * hashCode to index let getItemPosition tell the pager which pages moved or vanished. Every add,
 * insert, replace or remove edits mFragmentList and drops any removed fragment from the
 * FragmentManager at once. It then calls notifyItemChanged to refresh the pager.
 */
package com.mivoria.z1.version5.weidget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentPagerAdapter与fragmentStatePagerAdapter的对比
 * FragmentPagerAdapter 的每个Fragment会持久的保存在 FragmentManager 中, 除非程序认为该 Fragment 不再需要了才会移除
 * 它适用Fragment较少的情况，能很快响应，能够使Fragment保持常驻内存，从而提高响应速度，但也占用更多的系统资源
 * <p>
 * 在使用FragmentPagerAdapter时已经store了Fragment在FragmentManager里面
 * FragmentStatePagerAdapter是会destroy的
 */
public class Main6FragmentPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager mFragmentManager;
    /**
     * Keys are fragment hash codes and values are the index as a string, for the layout the pager
     * last saw.
     */
    private SparseArray<String> mFragmentPositionMap;
    private SparseArray<String> mFragmentPositionMapAfterUpdate;//刷新之后的数据位置

    private List<AllDeviceEntity.DataBean> dataFloor = new ArrayList<>();
    private List<BaseFragment> mFragmentList;

    public Main6FragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<AllDeviceEntity.DataBean> datas) {
        super(fm);
        this.mFragmentList = fragments;
        this.mFragmentManager = fm;
        this.mFragmentList = fragments;
        this.dataFloor = datas;
        mFragmentPositionMap = new SparseArray<>();
        mFragmentPositionMapAfterUpdate = new SparseArray<>();
        setFragmentPositionMap();
        setFragmentPositionMapForUpdate();
    }

    private void setFragmentPositionMap() {
        mFragmentPositionMap.clear();
        for (int i = 0; i < mFragmentList.size(); i++) {
            // getItemId widens the int hashCode to a long, so intValue gives it back unchanged and
            // the keys match object.hashCode() in getItemPosition.
            mFragmentPositionMap.put(((Long) getItemId(i)).intValue(), String.valueOf(i));
        }
    }

    private void setFragmentPositionMapForUpdate() {
        mFragmentPositionMapAfterUpdate.clear();
        for (int i = 0; i < mFragmentList.size(); i++) {
            mFragmentPositionMapAfterUpdate.put(((Long) getItemId(i)).intValue(), String.valueOf(i));
        }
    }

    /**
     * Compares a page's index after the edit with its index before. For [A,B,C] with B removed, B
     * is missing from the new map and C moves from 2 to 1, so both get POSITION_NONE and are
     * rebuilt, while A stays.
     */
    @Override
    public int getItemPosition(Object object) {
        int hashCode = object.hashCode();
        String posStrAfterUpdate = mFragmentPositionMapAfterUpdate.get(hashCode);
        if (posStrAfterUpdate == null) {
            return FragmentPagerAdapter.POSITION_NONE;
        }
        int mapCount = mFragmentPositionMap.size();
        for (int i = 0; i < mapCount; i++) {
            int key = mFragmentPositionMap.keyAt(i);
            if (key == hashCode) {
                String posStr = mFragmentPositionMap.get(key);
                if (posStrAfterUpdate.equals(posStr)) {
                    return POSITION_UNCHANGED;
                } else {
                    return FragmentPagerAdapter.POSITION_NONE;
                }
            }
        }
        // A fragment that is in the new map but not in the old one counts as unchanged.
        return POSITION_UNCHANGED;
    }

    /**
     * 替换某个 Fragment
     *
     * @param current   需要被替换的 Fragment, 必须存在于当前 FragmentManager 以及 Adapter
     * @param newTarget 新的 Fragment
     */
    public void replaceFragment(BaseFragment current, BaseFragment newTarget) {
        // indexOf matches by equals; a fragment that is not in the list makes the call a no-op.
        int targetIndex = mFragmentList.indexOf(current);
        if (targetIndex == -1) {
            return;
        }
        // commitNow removes the old fragment from the FragmentManager immediately, before the
        // pager is asked to re-query positions.
        removeFragmentInternal(current);
        mFragmentList.set(targetIndex, newTarget);
        notifyItemChanged();
    }

    /**
     * 替换某个 Fragment, 需要指定新 Fragment 加入的位置
     *
     * @param atIndex 需要被替换的 Fragment 位置
     * @param newTarget 新的 Fragment
     */
    public void replaceFragment(int atIndex, BaseFragment newTarget) {
        BaseFragment toBeRemovedFragment = mFragmentList.get(atIndex);
        removeFragmentInternal(toBeRemovedFragment);
        mFragmentList.set(atIndex, newTarget);
        notifyItemChanged();
    }

    /**
     * 从 Adapter 中移除 Fragment
     *
     * @param fragment 需要移除的 Fragment
     */
    public void removeFragment(BaseFragment fragment) {
        // The FragmentManager removal runs even when the fragment was not in the list.
        mFragmentList.remove(fragment);
        removeFragmentInternal(fragment);
        notifyItemChanged();
    }

    /**
     * 从 Adapter 中移除 Fragment
     *
     * @param atIndex 需要移除的 Fragment 位置
     */
    public void removeFragment(int atIndex) {
        BaseFragment fragment = mFragmentList.get(atIndex);
        mFragmentList.remove(fragment);
        removeFragmentInternal(fragment);
        notifyItemChanged();
    }

    public void addFragment(BaseFragment fragment) {
        mFragmentList.add(fragment);
        notifyItemChanged();
    }

    public void insertFragment(int position, BaseFragment fragment) {
        // Inserting shifts the index of every later fragment, so those pages also get
        // POSITION_NONE and are rebuilt.
        mFragmentList.add(position, fragment);
        notifyItemChanged();
    }

    /**
     * 用于刷新 Adapter
     */
    private void notifyItemChanged() {
        // The new map must be filled before notifyDataSetChanged makes the pager call
        // getItemPosition. The old map is updated only afterwards, so the comparison sees the old
        // layout against the new one.
        setFragmentPositionMapForUpdate();
        notifyDataSetChanged();
        setFragmentPositionMap();
    }

    private void removeFragmentInternal(BaseFragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitNow();
    }

    @Override
    public long getItemId(int position) {
        // A fragment keeps the same id when its index changes; FragmentPagerAdapter uses this id
        // to name and find a fragment it has already added.
        return mFragmentList.get(position).hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from dataFloor by the same index, so once it is non-empty it needs at least
        // as many entries as there are fragments.
        if (dataFloor == null || dataFloor.size() == 0) {
            return "";
        }
        return dataFloor.get(position).getAddressType().getName();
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
     * Returns the live list; editing it directly skips the map update and the pager refresh.
     */
    public List<BaseFragment> getFragments() {
        return mFragmentList;
    }
}
