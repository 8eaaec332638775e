/*
 * Draws a rectangular outline with rounded corners whose top edge is broken by a text label, like
 * a titled border. The label text, text color, line color and corner size come from XML
 * attributes, which are read once when the view is built. onDraw measures the label with the text
 * paint and places the top border at half the text height. It then draws, in turn, the corner
 * arcs, the edges on each side of the label, the label itself, and the left, bottom and right
 * edges. Each position is offset by the view's padding.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mivoria.z1.R;

public class RoundBreakRectangle extends View {

    private String mText = "text";
    private int mTextColor;
    private int mLineColor;
    private int leftLineWidth = 50;
    private Paint mLinePaint;
    private Paint mTextPaint;
    private int mRadius;
    private Paint mRoundPaint;
    /**
     * Gap in pixels left between the label and the border line on each side of it.
     */
    private int textSpace = 5 ;

    public RoundBreakRectangle(Context context) {
        super(context);
        init(context, null);
    }

    public RoundBreakRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundBreakRectangle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The one-argument constructor passes null attrs, so every value read below falls back to
        // its default; recycle below releases the array after use.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundBreakRectangle);
        // keep the default text when the attribute is not set
        String text = array.getString(R.styleable.RoundBreakRectangle_text);
        if (text != null) {
            mText = text;
        }
        mTextColor = array.getColor(R.styleable.RoundBreakRectangle_textColor, Color.BLACK);
        mLineColor = array.getColor(R.styleable.RoundBreakRectangle_lineColor, Color.BLACK);
        // Used as the width and height of each corner arc's bounding box, so the drawn curve has a
        // radius of mRadius / 2; straight edges start mRadius / 2 in from a corner so they meet
        // the arcs.
        mRadius = array.getInteger(R.styleable.RoundBreakRectangle_radius, 10);
        array.recycle();

        mLinePaint = new Paint();
        mLinePaint.setColor(this.mLineColor);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(1);

        mTextPaint = new Paint();
        mTextPaint.setColor(this.mTextColor);
        mTextPaint.setAntiAlias(true);

        mRoundPaint = new Paint();
        mRoundPaint.setColor(this.mLineColor);
        mRoundPaint.setAntiAlias(true);
        mRoundPaint.setStrokeWidth(1);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        Rect bounds = new Rect();
        // The text is measured with the paint's default text size, so the label's box, and the
        // border's vertical position, depend only on that size and on mText.
        mTextPaint.getTextBounds(mText, 0, mText.length(), bounds);
        int height = bounds.height();
        int width = bounds.width();


        // draw LeftTopRound
        float halfHeight = height / 2;
        float leftTopLeft = getPaddingLeft();
        float leftTopTop = getPaddingTop() + halfHeight;
        float leftTopRight = getPaddingLeft() + mRadius;
        float leftTopBottom = getPaddingTop() + mRadius + halfHeight;
        RectF ovalLeftTop = new RectF(leftTopLeft, leftTopTop, leftTopRight, leftTopBottom);
        // Starting at -180 and sweeping 90 degrees covers the upper-left quarter, from the left
        // point of the oval to its top point; with useCenter false no lines run to the oval's
        // centre.
        canvas.drawArc(ovalLeftTop, -180, 90, false, mRoundPaint);

        //  draw left line
        float leftLineStartX = getPaddingLeft() + mRadius / 2;
        float leftLineStartY = getPaddingTop() + halfHeight;
        // With paddingLeft 0 and mRadius 10 this line runs from x 5 to x 55, because leftLineWidth
        // is 50.
        float leftLineStopX = getPaddingLeft() + mRadius / 2 + leftLineWidth;
        float leftLineStopY = getPaddingTop() + halfHeight;
        canvas.drawLine(leftLineStartX, leftLineStartY, leftLineStopX, leftLineStopY, mLinePaint);

        //  draw text
        float textStartX = getPaddingLeft() + mRadius / 2 + leftLineWidth+textSpace;
        // The baseline sits at the measured text height, so the glyphs span about 0..height and
        // their middle lines up with the border at halfHeight; the text starts textSpace after the
        // left line, at x 60 in the example above.
        float textStartY = height;
        canvas.drawText(mText, textStartX, textStartY, mTextPaint);

        // draw right line
        float rightLineStartX = getPaddingLeft() + mRadius / 2 + leftLineWidth + width+2*textSpace;
        // Leaves the width of the label plus a textSpace gap on each side; with a label 40 pixels
        // wide the line starts at 55 + 40 + 10 = 105.
        float rightLineStartY = halfHeight;
        // Stops half a radius before the right padding edge, where the top-right arc begins.
        float rightLineStopX = (float) (getWidth() - getPaddingRight() - mRadius / 2);
        float rightLineStopY = halfHeight;
        canvas.drawLine(rightLineStartX, rightLineStartY, rightLineStopX, rightLineStopY, mLinePaint);


        // draw rightTopRound
        float rightTopLeft = (float) (getWidth() - getPaddingRight() - mRadius);
        float rightTopTop = halfHeight;
        float rightTopRight = (float) (getWidth() - getPaddingRight());
        float rightTopBottom = halfHeight + mRadius;
        RectF ovalRightTop = new RectF(rightTopLeft, rightTopTop, rightTopRight, rightTopBottom);
        // 270 to 360 degrees draws the upper-right quarter, from the top point of the oval to its
        // right point.
        canvas.drawArc(ovalRightTop, 270, 90, false, mRoundPaint);


        //draw leftLine
        float rightLineStartX1 = getPaddingLeft();
        float rightLineStartY1 = getPaddingTop() + mRadius;
        float rightLineStopX1 = getPaddingLeft();
        float rightLineStopY1 = getHeight() - getPaddingBottom() - mRadius / 2;
        canvas.drawLine(rightLineStartX1, rightLineStartY1, rightLineStopX1, rightLineStopY1, mLinePaint);

        // draw leftBottomRound
        float leftBottomLeft = getPaddingLeft();
        float leftBottomTop = getHeight() - getPaddingBottom() - mRadius;
        float leftBottomRight = getPaddingLeft() + mRadius;
        float leftBottomBottom = getHeight() - getPaddingBottom();
        RectF ovalLeftBottom = new RectF(leftBottomLeft, leftBottomTop, leftBottomRight, leftBottomBottom);
        // 90 to 180 degrees draws the lower-left quarter, from the bottom point of the oval to its
        // left point.
        canvas.drawArc(ovalLeftBottom, 90, 90, false, mRoundPaint);

        // draw BottomLine
        float bottomLineStartX = getPaddingLeft() + mRadius / 2;
        // One pixel is subtracted so the 1-pixel stroke stays inside the last visible row rather
        // than on the view's outer edge.
        float bottomLineStartY = getHeight() - getPaddingBottom() - 1;
        float bottomLineStopX = (float) (getWidth() - getPaddingRight() - mRadius / 2);
        float bottomLineStopY = getHeight() - getPaddingBottom() - 1;
        canvas.drawLine(bottomLineStartX, bottomLineStartY, bottomLineStopX, bottomLineStopY, mLinePaint);

        // draw rightBottomRound
        float rightBottomLeft = (float) (getWidth() - getPaddingRight() - mRadius);
        float rightBottomTop = getHeight() - getPaddingBottom() - mRadius;
        float rightBottomRight = (float) (getWidth() - getPaddingRight());
        float rightBottomBottom = getHeight() - getPaddingRight();
        RectF ovalRightBottom = new RectF(rightBottomLeft, rightBottomTop, rightBottomRight, rightBottomBottom);
        // 0 to 90 degrees draws the lower-right quarter, from the right point of the oval to its
        // bottom point.
        canvas.drawArc(ovalRightBottom, 0, 90, false, mRoundPaint);


        //draw rightLine
        float rightLineStartX2 = (float) (getWidth() - getPaddingRight() - 1);
        float rightLineStartY2 = getPaddingTop() + mRadius;
        float rightLineStopX2 = (float) (getWidth() - getPaddingRight() - 1);
        float rightLineStopY2 = getHeight() - getPaddingRight() - mRadius / 2;
        canvas.drawLine(rightLineStartX2, rightLineStartY2, rightLineStopX2, rightLineStopY2, mRoundPaint);


    }


    private void drawText(Canvas canvas) {

    }

    private void drawLine(Canvas canvas) {
    }

    private void drawRound(Canvas canvas) {
    }


}
