/*
 * Standard horizontal ProgressBar with max 100, whose onDraw writes the percentage text centred
 * over the bar after the bar itself is drawn.
 */
package com.mivoria.z1.devicea2.tva2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with the percentage written over its middle, such as "45%".
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        // The horizontal style attribute is what gives the flat bar; the one-argument constructor
        // also comes through here.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setColor(0xFF333333);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setMax(100);
        // Room for the number above and below the bar.
        setMinimumHeight((int) (mTextPaint.getTextSize() * 1.5f));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer percentage, rounded down, and 0 when max is 0 or less. Progress 45 of 100 gives
        // 45; progress 1 of 3 gives 33.
        int percent = getMax() > 0 ? getProgress() * 100 / getMax() : 0;
        // ascent is negative, so subtracting half of descent plus ascent puts the middle of the
        // text on the view's middle line.
        float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(percent + "%", getWidth() / 2f, y, mTextPaint);
    }
}
