/*
 * A view that draws progress as a ring. setProgress stores a clamped value and asks for a redraw.
 * onDraw fits the largest centred circle into the view, draws the full grey ring, then draws the
 * done part on top of it.
 */
package com.mivoria.z1.fragment.scene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress from 0 to 100: a grey ring with the done part drawn over it clockwise from the top.
 */
public class CircularProgressBar extends View {
    /**
     * Progress is measured against 100, so the arc sweeps 3.6 degrees per unit.
     */
    private static final int MAX = 100;
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp converted to pixels: a density of 2 gives an 8 px stroke.
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(strokeWidth);
        mBackPaint.setColor(0xFFDDDDDD);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        // Rounded ends on the progress arc only; the background ring is a closed circle.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(0xFF6CC30B);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        // 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so that the stroke is not cut off at the view's
        // edges.
        float half = mBackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        // A 200 by 100 view gives size 100, left 50 and top 0, so the ring is centred.
        float top = (getHeight() - size) / 2;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mOval, 0, 360, false, mBackPaint);
        // -90 degrees starts at the top. Progress 45 sweeps 162 degrees clockwise.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mProgressPaint);
    }
}
