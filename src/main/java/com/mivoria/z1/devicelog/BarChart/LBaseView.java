/*
 * Holds the shared animation state of the charts. One ValueAnimator, made in the constructor,
 * writes each step into scale and requests a redraw, and subclasses read scale while drawing.
 * Nothing here starts the animator, so scale stays 1 until a subclass runs it.
 */
package com.mivoria.z1.devicelog.BarChart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the chart views: the grow-in animation (scale runs from 0 to 1 and the chart redraws on
 * each step) and dp conversion.
 */
public class LBaseView extends View {
    /**
     * Height factor of the bars; 1 draws them in full.
     */
    protected float scale = 1;
    protected ValueAnimator animator;
    /**
     * Whether startCliclkAnimation replays the animation.
     */
    protected boolean canClickAnimation = false;

    public LBaseView(Context context) {
        this(context, null);
    }

    public LBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Runs from 0 to 1 over 1000 ms, so the bars grow from nothing to full height
                // during that second.
                scale = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
    }

    /**
     * Converts with this view's context, so the result follows the screen density.
     */
    protected int dp2px(int dp) {
        return Utils.dp2px(getContext(), dp);
    }
}
