/*
 * Reads the bottom padding from the barCharts attributes, fixes the top padding at 50dp and leaves
 * all drawing to BarChart. The only exception is that onDraw is skipped while mDatas is empty.
 */
package com.mivoria.z1.devicelog.BarChart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.mivoria.z1.R;

/**
 * The bar chart as placed in layouts. It keeps room above the bars for the value and trophy and
 * below the base line for the icon and label (the bottomPadding attribute, 60dp by default), and
 * draws nothing until data is set.
 */
public class LBarChartView extends BarChart {

    public LBarChartView(Context context) {
        this(context, null);
    }

    public LBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With null attrs, as from the one-argument constructor, the default of 60dp applies.
        // getDimension returns pixels, and the int cast truncates them. recycle releases the
        // array.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.barCharts);
        setBootomDrawPadding((int) typedArray.getDimension(R.styleable.barCharts_bottomPadding, dp2px(60)));
        typedArray.recycle();
        setTopDrawPadding(dp2px(50));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // BarChart needs at least one value to find the largest ones.
        if (mDatas.isEmpty()) {
            return;
        }
        super.onDraw(canvas);
    }
}
