/*
 * Clips an image view's drawing to a centred circle whose diameter is the view's shorter side.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Shows its image clipped to the largest circle that fits the view, e.g. a user avatar.
 */
public class CircleImageView extends AppCompatImageView {
    /**
     * Reused and rebuilt on every draw, so a change of size needs no extra handling.
     */
    private final Path path = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        path.reset();
        // For a 200×100 view the circle is centred at (100, 50) with radius 50, so the left and
        // right ends of the image are cut off.
        path.addCircle(width / 2, height / 2, Math.min(width, height) / 2, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        // restore removes the clip, so drawing after onDraw is not clipped.
        canvas.restore();
    }
}
