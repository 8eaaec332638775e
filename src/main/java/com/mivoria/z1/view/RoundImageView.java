/*
 * Image view that clips its image to a rounded rectangle with 12-pixel corners. onLayout caches
 * the view's size, and onDraw builds a path from that size, clips the canvas to it, and only then
 * lets the superclass draw the image. Below API 18 the view uses a software layer, because
 * clipPath is not supported with hardware acceleration there.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class RoundImageView extends AppCompatImageView {
    public RoundImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    // 防止多次绘制，但当视图位置改变值才改变
    float width, height;

    /**
     * The cached size changes only on layout, so it is 0 before the first layout and onDraw skips
     * the clip until then.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.width = getWidth();
        this.height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A view under 12 pixels wide or at most 12 high gets no path and draws unclipped; for a
        // 100 by 50 view the top edge runs from x 12 to x 88, then curves to (100, 12) with its
        // control point at the corner (100, 0).
        if (width < 12 || height <= 12) {
        } else {
            Path path = new Path();
            path.moveTo(12, 0);
            path.lineTo(width - 12, 0);
            path.quadTo(width, 0, width, 12);
            path.lineTo(width, height - 12);
            path.quadTo(width, height, width - 12, height);
            path.lineTo(12, height);
            path.quadTo(0, height, 0, height - 12);
            path.lineTo(0, 12);
            path.quadTo(0, 0, 12, 0);
            // The clip must be set before super.onDraw so that the image drawing is limited to the
            // rounded path.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

}
