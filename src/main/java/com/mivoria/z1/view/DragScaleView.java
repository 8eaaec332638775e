/*
 * Lets the user move and resize an image view by changing its translation and scale properties.
 * Each event goes first to the ScaleGestureDetector, whose callback sets the scale, and then to a
 * switch that tracks the last raw finger position for dragging.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Image that one finger drags around and two fingers pinch to scale (0.5x to 3x).
 */
public class DragScaleView extends AppCompatImageView {
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public DragScaleView(Context context) {
        this(context, null);
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new scale builds on the current scaleX and is clamped: 2.8 × 1.2 = 3.36
                // becomes 3.
                float scale = Math.max(0.5f, Math.min(3f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because translating the view moves its own
                // coordinate system along with the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, lastX and lastY are reset to the screen position
                // of the finger that stays. It is found by adding that finger's in-view offset
                // from pointer 0, scaled to screen size, so the next drag step does not jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getRawX() + (event.getX(keep) - event.getX()) * getScaleX();
                lastY = event.getRawY() + (event.getY(keep) - event.getY()) * getScaleY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with two fingers only refresh lastX and lastY.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    setTranslationX(getTranslationX() + event.getRawX() - lastX);
                    setTranslationY(getTranslationY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        return true;
    }
}
