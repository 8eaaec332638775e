/*
 * Holds one boolean state and paints the track, its outline and the thumb from it on every draw.
 * performClick and setOpened both go through the same state change, which also requests a redraw.
 * Size defaults to 50 by 30 dp, and all drawing is scaled from the padded height.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap toggles it before the click
 * listener runs, so the listener reads the new state with isOpened(). setOpened changes the
 * state without calling the listener.
 */
public class SwitchView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Default open-state colours, used until setColor replaces them.
     */
    private int colorPrimary = 0xFF398DEE;
    private int colorPrimaryDark = 0xFF2F7BD6;
    private boolean opened;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    /**
     * The open track is filled with the first color and outlined with the second.
     */
    public void setColor(int newColorPrimary, int newColorPrimaryDark) {
        colorPrimary = newColorPrimary;
        colorPrimaryDark = newColorPrimaryDark;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // Goes through setOpened, so a tap also triggers the redraw.
        setOpened(!opened);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps an exact size from the parent, or caps the 50 by 30 dp default by an
        // at-most limit.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = height / 2;
        // The stroke grows with the height but is never under 1 px; for example, a 60 px high
        // track gets a 3 px stroke.
        float stroke = Math.max(1, height / 20);
        // The rectangle is inset by half the stroke, so the centred outline stays inside the
        // padded area and is not clipped.
        rect.set(left + stroke / 2, top + stroke / 2, left + width - stroke / 2, top + height - stroke / 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(opened ? colorPrimary : 0xFFE5E5E5);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(opened ? colorPrimaryDark : 0xFFD5D5D5);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // For example, a 60 px track has radius 30 and stroke 3, so the thumb radius is 24,
        // leaving a 6 px ring of track around it.
        float thumbRadius = radius - stroke * 2;
        // The thumb's centre sits one radius in from the right end when open and from the left end
        // when closed.
        float cx = opened ? left + width - radius : left + radius;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }
}
