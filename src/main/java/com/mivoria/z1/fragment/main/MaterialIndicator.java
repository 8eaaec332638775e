/*
 * Draws one dim dot per adapter page and one bright dot over them at a fractional position.
 * setAdapter fixes the count, onMeasure sizes the view to fit the dots, and the page callbacks
 * move the bright dot and redraw. The count is read only in setAdapter, so a change in the number
 * of pages needs another setAdapter call.
 */
package com.mivoria.z1.fragment.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots for a ViewPager. Add it as the pager's page change listener and give it the pager's
 * adapter; the selected dot slides along with the swipe.
 */
public class MaterialIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private int mCount;
    private float mPosition;

    public MaterialIndicator(Context context) {
        this(context, null);
    }

    public MaterialIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 3dp dot radius and a 10dp gap between dot edges, converted to pixels once.
        mRadius = 3 * density;
        mGap = 10 * density;
        // The 0x66 alpha makes the unselected dots about 40% opaque white.
        mDotPaint.setColor(0x66FFFFFF);
        mSelectedPaint.setColor(0xFFFFFFFF);
    }

    public void setAdapter(PagerAdapter adapter) {
        mCount = adapter == null ? 0 : adapter.getCount();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Diameters plus gaps plus padding. Three dots at density 1 give 3 * 6 + 2 * 10 = 38 px.
        // With zero dots, Math.max keeps the gap count from going negative, so the width is just
        // the padding.
        int width = (int) (mCount * 2 * mRadius + Math.max(0, mCount - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or tighter size from the parent override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount == 0) {
            return;
        }
        float step = 2 * mRadius + mGap;
        // Centres the row on the view. At width 100 with the 38 px row, start = (100 - 38) / 2 + 3
        // = 34, the first dot's centre, and each next dot is 16 px further.
        float start = (getWidth() - (mCount * step - mGap)) / 2 + mRadius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(start + i * step, cy, mRadius, mDotPaint);
        }
        // Drawn last so that it covers the dim dots; at position 1.5 it sits halfway between the
        // second and third dots.
        canvas.drawCircle(start + mPosition * step, cy, mRadius, mSelectedPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Adding the offset slides the dot during a drag; 0.25 puts it a quarter of the way from
        // page 0 to page 1.
        mPosition = position + positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the position matters for drawing.
    }
}
