/*
 * Shows a black full-screen ViewPager over a fixed list of image file paths, opening at a given
 * index. newInstance stores the list and the index as arguments. onCreateView builds one ImageView
 * per page on demand and loads it with Glide. runExitAnimation fades the pager before the caller
 * removes the fragment.
 */
package com.mivoria.z1.mine.feedback.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of the picker's photos, opened on the tapped one; swiping moves between
 * them.
 */
public class ImagePagerFragment extends Fragment {
    private static final String ARG_PATHS = "PATHS";
    private static final String ARG_CURRENT_ITEM = "ARG_CURRENT_ITEM";
    private ViewPager mViewPager;

    public static ImagePagerFragment newInstance(List<String> paths, int currentItem) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        // The paths are copied into a new list, so later changes to the caller's list do not
        // change the pages.
        args.putStringArrayList(ARG_PATHS, new ArrayList<>(paths));
        args.putInt(ARG_CURRENT_ITEM, currentItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ArrayList<String> paths = getArguments().getStringArrayList(ARG_PATHS);
        mViewPager = new ViewPager(inflater.getContext());
        mViewPager.setBackgroundColor(Color.BLACK);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity is the
                // whole test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide.with(this fragment) ties the load to the fragment's lifecycle. FIT_CENTER
                // shows the whole picture letterboxed on black.
                Glide.with(ImagePagerFragment.this).load(new File(paths.get(position))).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // This removes the view added in instantiateItem, so only the pages the pager
                // keeps alive stay attached.
                container.removeView((View) object);
            }
        });
        // The adapter is set first, because a ViewPager without an adapter ignores the requested
        // index.
        mViewPager.setCurrentItem(getArguments().getInt(ARG_CURRENT_ITEM));
        return mViewPager;
    }

    /**
     * Fades the preview out, then runs endAction (which removes this fragment).
     */
    public void runExitAnimation(final Runnable endAction) {
        // Before onCreateView there is no pager to animate, so endAction runs at once.
        if (mViewPager == null) {
            endAction.run();
            return;
        }
        // The pager fades to alpha 0 over 200 ms, and endAction runs only after the fade finishes.
        mViewPager.animate().alpha(0).setDuration(200).withEndAction(endAction).start();
    }
}
