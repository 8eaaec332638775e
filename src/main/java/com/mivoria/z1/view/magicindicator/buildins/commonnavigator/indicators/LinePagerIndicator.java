/*
 * Draws the indicator by reading the left and right edges of the current and next title views and
 * blending them by the scroll offset. The setters and the two IPagerIndicator callbacks only store
 * values and call invalidate(), so onDraw recomputes all geometry from the latest position, offset
 * and mode.
 */
package com.mivoria.z1.view.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rounded line at the bottom of the tab strip that slides from tab to tab with the pager. In
 * MODE_MATCH_EDGE it spans the whole tab, in MODE_WRAP_CONTENT only the tab's content; xOffset
 * shortens it by that many pixels at each end.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    /**
     * Starts empty so onDraw draws nothing until onPositionDataProvide supplies titles; the
     * caller's list is held by reference, so later changes to it show up on the next draw.
     */
    private List<View> titleViews = new ArrayList<>();
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float xOffset;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        // 3 dp in pixels: on a screen of density 2 the line is 6 px high.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        paint.setColor(0xFF398DEE);
    }

    /**
     * The line takes the first color given.
     */
    public void setColors(int... colors) {
        if (colors.length > 0) {
            paint.setColor(colors[0]);
            invalidate();
        }
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        this.titleViews = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    private float left(View title) {
        // Content edges are used only for CommonPagerTitleView titles; any other view falls back
        // to its own bounds even in MODE_WRAP_CONTENT. A tab from 0 to 100 with xOffset 10 gives a
        // line from 10 to 90.
        if (mode == MODE_WRAP_CONTENT && title instanceof CommonPagerTitleView) {
            return ((CommonPagerTitleView) title).getContentLeft() + xOffset;
        }
        return title.getLeft() + xOffset;
    }

    private float right(View title) {
        if (mode == MODE_WRAP_CONTENT && title instanceof CommonPagerTitleView) {
            return ((CommonPagerTitleView) title).getContentRight() - xOffset;
        }
        return title.getRight() - xOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleViews.isEmpty()) {
            return;
        }
        // Both indexes are clamped to the list, so on the last page next equals current and the
        // line stays put, and position -1 maps to the first tab.
        View current = titleViews.get(Math.min(Math.max(position, 0), titleViews.size() - 1));
        View next = titleViews.get(Math.min(Math.max(position + 1, 0), titleViews.size() - 1));
        // Linear blend: with current left 0, next left 100 and offset 0.25, the line starts at 25.
        float left = left(current) + (left(next) - left(current)) * positionOffset;
        float right = right(current) + (right(next) - right(current)) * positionOffset;
        // The line sits flush with the bottom of this view; a corner radius of half its height
        // makes the ends fully round.
        lineRect.set(left, getHeight() - lineHeight, right, getHeight());
        canvas.drawRoundRect(lineRect, lineHeight / 2, lineHeight / 2, paint);
    }
}
