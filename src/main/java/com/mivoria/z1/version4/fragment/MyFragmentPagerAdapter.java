/*
 * Pager adapter that keeps every page fragment in the FragmentManager and shows or hides it rather
 * than removing its view. instantiateItem and destroyItem queue show, add or hide operations into
 * one shared transaction, which finishUpdate commits and runs at once. Fragments are found again
 * by a tag built from the container id and getItemId, so getItemId has to stay stable for each
 * page. setPrimaryItem moves the menu and user-visible flags to the current page.
 */
package com.mivoria.z1.version4.fragment;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 重写FragmentPagerAdapter，将FragmentTransaction由原来的detach改为hide
 */
public abstract class MyFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    /**
     * Created lazily by the first instantiateItem or destroyItem of an update, and reset to null
     * after the commit in finishUpdate.
     */
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;

    public MyFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        // 根据view的id和itemId生成fragment的tag。类似这样"android:switcher:" + viewId + ":" + id;
        String name = makeFragmentName(container.getId(), itemId);
        // 尝试去FragmentManager中去根据tag寻找缓存的fragment
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            // 如果fragment存在，就将其显示
            mCurTransaction.show(fragment);
        } else {
            // 如果fragment不存在，则通过getItem(int position)方法拿到相应的Fragment实例
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment,
                    makeFragmentName(container.getId(), itemId));
        }
        // Pages other than the primary one start hidden from the menu and user-visible hint until
        // setPrimaryItem selects them.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.hide((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // 结束事务，提交事务提交
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;

            // 立即执行挂起的事务
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    public abstract Fragment getItem(int position);

    public abstract long getItemId(int position);

    @Override public Parcelable saveState() {
        return null;
    }

    @Override public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged hide each page and then look it
        // up again by tag, which lets page contents be refreshed.
        return POSITION_NONE;
    }
}
