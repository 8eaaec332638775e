/*
 * Stacks a ViewPager that fills the frame and a dot row pinned to the bottom centre, both built in
 * code. Page margins and the dot offset apply at once; the other options are only stored until
 * finishConfig. finishConfig sets a fresh adapter over the URL list, rebuilds one dot per page and
 * restarts the timer. A main-thread Handler reposts a Runnable that moves one page forward each
 * period and wraps to the first. The timer stops when the view leaves the window and restarts when
 * it comes back. Every page change recolours the dots and reaches the change listener.
 */
package com.mivoria.z1.version5.find;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: a pager of pictures with optional dots at the bottom and optional turning by
 * itself. It is configured in a chain: initBanner, the add... options, finishConfig (which builds
 * the pages), then the listeners and timer calls.
 */
public class BannerViewPager extends FrameLayout {
    private final ViewPager mViewPager;
    private final LinearLayout mPointLayout;
    /**
     * Bound to the main looper, so page turns run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The banner's own copy, filled by initBanner; the adapter, the dots and the timer all read
     * its size.
     */
    private final List<String> mUrls = new ArrayList<>();
    private boolean isNet;
    /**
     * Dot diameter in px; 0 means no dots.
     */
    private int mPointSize;
    /**
     * Corner radius in px; 0 leaves pages square.
     */
    private int mRoundCorners;
    /**
     * Seconds between turns; 0 or less means no timer.
     */
    private int mTimerSeconds;
    private OnClickBannerListener mOnClickBannerListener;
    private OnBannerChangeListener mOnBannerChangeListener;

    private final Runnable mTurnPage = new Runnable() {
        @Override
        public void run() {
            // Example: with 3 pages, page 2 goes to (2+1)%3 = 0, the first page; a single page
            // just waits for the next period.
            int count = mUrls.size();
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            }
            // Reposts itself every time, so the loop runs until stopTimer removes it; seconds are
            // turned into the milliseconds postDelayed takes.
            mHandler.postDelayed(this, mTimerSeconds * 1000L);
        }
    };

    public interface OnClickBannerListener {
        void onBannerClick(int position);
    }

    public interface OnBannerChangeListener {
        void onBannerChange(int position);
    }

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // With clipToPadding off, the side padding from addPageMargin shows the neighbouring pages
        // instead of blank space.
        mViewPager.setClipToPadding(false);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPointLayout = new LinearLayout(context);
        mPointLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Added after the pager, so the dots draw over the pictures.
        addView(mPointLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Runs for swipes, timer turns and code changes alike, so the dots stay in step with the
        // current page.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
                if (mOnBannerChangeListener != null) {
                    mOnBannerChangeListener.onBannerChange(position);
                }
            }
        });
    }

    private int dp2px(int dp) {
        // Rounds to nearest: 5 dp at density 2.75 is 13.75, plus 0.5 gives 14 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * urls are picture addresses when isNet is true, otherwise local file paths.
     */
    public BannerViewPager initBanner(List<String> urls, boolean isNet) {
        // Copies the entries, so later adds or removes on the caller's list don't reach the
        // adapter; nothing shows until finishConfig sets it.
        mUrls.clear();
        mUrls.addAll(urls);
        this.isNet = isNet;
        return this;
    }

    /**
     * pageMargin is the gap between pages and sideMargin the part of the pages beside that shows
     * at each side, both in dp.
     */
    public BannerViewPager addPageMargin(int pageMargin, int sideMargin) {
        mViewPager.setPageMargin(dp2px(pageMargin));
        // The padding narrows each page by sideMargin on both sides, and with clipping off the
        // neighbours fill that space.
        mViewPager.setPadding(dp2px(sideMargin), 0, dp2px(sideMargin), 0);
        return this;
    }

    /**
     * Shows a dot per page of the given size in dp.
     */
    public BannerViewPager addPoint(int pointSize) {
        mPointSize = dp2px(pointSize);
        return this;
    }

    public BannerViewPager addPointBottom(int bottom) {
        ((LayoutParams) mPointLayout.getLayoutParams()).bottomMargin = dp2px(bottom);
        mPointLayout.requestLayout();
        return this;
    }

    /**
     * Turns to the next page every given number of seconds, once finishConfig has run.
     */
    public BannerViewPager addStartTimer(int seconds) {
        // Only stored; finishConfig, or a later attach, starts the timer.
        mTimerSeconds = seconds;
        return this;
    }

    public BannerViewPager addRoundCorners(int radius) {
        mRoundCorners = dp2px(radius);
        return this;
    }

    public BannerViewPager finishConfig() {
        // A new adapter every time, so calling initBanner and then finishConfig again rebuilds the
        // pages.
        mViewPager.setAdapter(new BannerAdapter());
        mPointLayout.removeAllViews();
        // Dots appear only for two or more pages; a single picture gets none.
        if (mPointSize > 0 && mUrls.size() > 1) {
            for (int i = 0; i < mUrls.size(); i++) {
                View point = new View(getContext());
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                point.setBackground(drawable);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mPointSize, mPointSize);
                // Half a dot on each side leaves one full dot's width between neighbours.
                params.leftMargin = mPointSize / 2;
                params.rightMargin = mPointSize / 2;
                mPointLayout.addView(point, params);
            }
        }
        // Marks the first dot, the page a new adapter starts on.
        selectPoint(0);
        // Removing any pending turn first stops repeated finishConfig calls from running two
        // loops.
        stopTimer();
        if (mTimerSeconds > 0) {
            mHandler.postDelayed(mTurnPage, mTimerSeconds * 1000L);
        }
        return this;
    }

    public BannerViewPager addBannerListener(OnClickBannerListener listener) {
        mOnClickBannerListener = listener;
        return this;
    }

    public BannerViewPager onBannerChangeListener(OnBannerChangeListener listener) {
        mOnBannerChangeListener = listener;
        return this;
    }

    public BannerViewPager stopTimer() {
        mHandler.removeCallbacks(mTurnPage);
        return this;
    }

    private void selectPoint(int position) {
        for (int i = 0; i < mPointLayout.getChildCount(); i++) {
            // The cast relies on every dot carrying the GradientDrawable set in finishConfig; with
            // no dots the loop does nothing.
            GradientDrawable drawable = (GradientDrawable) mPointLayout.getChildAt(i).getBackground();
            // The current dot is opaque white; the others use alpha 0x80, about half.
            drawable.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
        }
    }

    /**
     * A banner scrolled back into view turns on again if it had a timer.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Waits for finishConfig, which sets the adapter; stopping first keeps a single pending
        // turn.
        if (mTimerSeconds > 0 && mViewPager.getAdapter() != null) {
            stopTimer();
            mHandler.postDelayed(mTurnPage, mTimerSeconds * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Also drops the Handler's hold on the Runnable, which refers back to this view.
        stopTimer();
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Outline clipping exists from Lollipop on; on older systems pages keep square
            // corners.
            if (mRoundCorners > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // Built from the view's size at the time of the call, with the radius
                        // already in px.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRoundCorners);
                    }
                });
                imageView.setClipToOutline(true);
            }
            // isNet picks the source: the address string as given, or a File built from the path.
            if (isNet) {
                Glide.with(container.getContext()).load(mUrls.get(position)).into(imageView);
            } else {
                Glide.with(container.getContext()).load(new File(mUrls.get(position))).into(imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickBannerListener != null) {
                        // Reports the position captured when the page was built, which is its
                        // adapter position.
                        mOnClickBannerListener.onBannerClick(position);
                    }
                }
            });
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages removed here are rebuilt and their pictures loaded again when they come back
            // near the current page.
            container.removeView((View) object);
        }
    }
}
