/*
 * Keeps one matrix that maps the picture onto the view. onLayout sizes the square frame and, once
 * per picture, fits the picture to it. Drags and the pinch detector each change the matrix and
 * then call keepFrameCovered to pull the picture back over the frame. onDraw dims everything
 * outside the frame, and clip maps the frame back through the inverted matrix to cut the square
 * out of the bitmap; setImageDrawable clears the fitted flag so a new picture is fitted again at
 * the next layout.
 */
package com.mivoria.z1.mine.personcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture cropper for the head icon. A square frame sits in the middle of the view with the area
 * outside it dimmed; the picture is moved with one finger and zoomed with two, and always covers
 * the frame. clip() returns the part of the picture inside the frame.
 */
public class ClipSquareImageView extends ImageView {
    /**
     * Picture-to-view transform; each change is pushed with setImageMatrix, which only takes
     * effect because the scale type is MATRIX.
     */
    private final Matrix mMatrix = new Matrix();
    private final RectF mFrame = new RectF();
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private float mLastX;
    private float mLastY;
    /**
     * False until the current picture has been fitted; stops later layouts from undoing the user's
     * zoom and position.
     */
    private boolean mInitialized;

    public ClipSquareImageView(Context context) {
        this(context, null);
    }

    public ClipSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mMaskPaint.setColor(0x99000000);
        mFramePaint.setColor(0xFFFFFFFF);
        mFramePaint.setStyle(Paint.Style.STROKE);
        // One density unit, so the frame line is one dp wide on any screen.
        mFramePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooms about the fingers' focus point; keepFrameCovered then zooms back in or
                // shifts if this left part of the frame uncovered.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mInitialized = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The frame side is 90% of the shorter view side: a 1000x800 view gives side 720 and frame
        // (140, 40, 860, 760).
        float side = Math.min(getWidth(), getHeight()) * 0.9f;
        mFrame.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        Drawable drawable = getDrawable();
        // side > 0 skips the fit while the view has no size yet, leaving it for a later layout.
        if (!mInitialized && drawable != null && side > 0) {
            // Start with the picture just covering the frame, centred on it.
            float scale = Math.max(side / drawable.getIntrinsicWidth(), side / drawable.getIntrinsicHeight());
            // The larger ratio makes the picture's shorter side equal the frame side: a 2000x1000
            // picture in a 720 frame gets max(0.36, 0.72) = 0.72, shows as 1440x720 and is shifted
            // by (-220, 40) to centre on the frame centre (500, 400).
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate(mFrame.centerX() - drawable.getIntrinsicWidth() * scale / 2,
                    mFrame.centerY() - drawable.getIntrinsicHeight() * scale / 2);
            setImageMatrix(mMatrix);
            mInitialized = true;
        }
    }

    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        // Needs a drawable, which every caller has already checked. Maps the picture's own bounds
        // through the matrix to find where it sits in the view now.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Zooms in or shifts the picture back so that no part of the frame is left empty.
     */
    private void keepFrameCovered() {
        RectF rect = getImageRect();
        // Scaling comes first: a 600x300 picture against a 720 frame gets max(1.2, 2.4) = 2.4 and
        // becomes 1440x720, at least the frame's size both ways.
        if (rect.width() < mFrame.width() || rect.height() < mFrame.height()) {
            float scale = Math.max(mFrame.width() / rect.width(), mFrame.height() / rect.height());
            mMatrix.postScale(scale, scale, mFrame.centerX(), mFrame.centerY());
            rect = getImageRect();
        }
        float dx = 0;
        float dy = 0;
        // Once the picture is at least as large as the frame, at most one edge per axis can lie
        // inside it, so one shift per axis is enough: a left edge at 200 against a frame edge at
        // 140 gives dx = -60.
        if (rect.left > mFrame.left) {
            dx = mFrame.left - rect.left;
        } else if (rect.right < mFrame.right) {
            dx = mFrame.right - rect.right;
        }
        if (rect.top > mFrame.top) {
            dy = mFrame.top - rect.top;
        } else if (rect.bottom < mFrame.bottom) {
            dy = mFrame.bottom - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        // The detector sees every event so it can follow pinches; its onScale does the zooming.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch running. The last point is still
                // updated, so a drag after a pinch starts from where the finger is now and does
                // not jump.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepFrameCovered();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue the drag from the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path mask = new Path();
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // The inner rectangle winds the other way, so under the default winding fill it cuts a
        // hole and the frame itself is not dimmed.
        mask.addRect(mFrame, Path.Direction.CCW);
        canvas.drawPath(mask, mMaskPaint);
        canvas.drawRect(mFrame, mFramePaint);
    }

    /**
     * The picture inside the frame at the picture's own resolution, or null when no bitmap is
     * shown.
     */
    public Bitmap clip() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Matrix inverse = new Matrix();
        // The inverse takes the frame from view coordinates back to the picture's: with the fit
        // above, frame (140, 40, 860, 760) maps to (500, 0, 1500, 1000).
        mMatrix.invert(inverse);
        RectF area = new RectF(mFrame);
        inverse.mapRect(area);
        int x = Math.max(0, Math.round(area.left));
        int y = Math.max(0, Math.round(area.top));
        // The side is the frame's width in picture units, cut down so the square stays inside the
        // bitmap; for a 2000x1000 bitmap in the example, x = 500, y = 0 and the side is min(1000,
        // 1500, 1000) = 1000.
        int size = Math.min(Math.round(area.width()), Math.min(bitmap.getWidth() - x, bitmap.getHeight() - y));
        if (size <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, x, y, size, size);
    }
}
