package com.mivoria.z1.baiduai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 正在听写时显示的水波纹：三圈圆从中心向外扩散并渐隐，可见时一直播放。
 */
public class RippleView extends View {

    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION = 1500;
    private static final int DEFAULT_SIZE_DP = 120;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final long mStartTime = SystemClock.uptimeMillis();

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFF3F8EFC);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        long elapsed = SystemClock.uptimeMillis() - mStartTime;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            float fraction = ((elapsed + i * DURATION / RIPPLE_COUNT) % DURATION) / (float) DURATION;
            mPaint.setAlpha((int) (160 * (1 - fraction)));
            canvas.drawCircle(cx, cy, maxRadius * fraction, mPaint);
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
