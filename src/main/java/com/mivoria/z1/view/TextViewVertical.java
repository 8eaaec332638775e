/*
 * Measures and draws the text as a single column. onMeasure takes the widest single character as
 * the width and one font line per character as the height. onDraw skips TextView's normal drawing
 * and paints each character alone, centred on the padded width and stacked from a vertically
 * centred top. Both methods share lineHeight, so the measured size and the drawn column agree.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * Text written top to bottom, one character under the other, centred horizontally. The text
 * itself (getText) stays as set.
 */
public class TextViewVertical extends AppCompatTextView {

    public TextViewVertical(Context context) {
        super(context);
    }

    public TextViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The height comes from the font metrics rather than from each glyph, so every row has the
     * same height.
     */
    private float lineHeight() {
        TextPaint paint = getPaint();
        return paint.descent() - paint.ascent();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = getText();
        TextPaint paint = getPaint();
        float charWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            // The width is that of the widest character; for example, if "1" measures 6 px and a
            // CJK character 14 px, the column is 14 px wide plus padding.
            charWidth = Math.max(charWidth, paint.measureText(text, i, i + 1));
        }
        int width = (int) Math.ceil(charWidth) + getPaddingLeft() + getPaddingRight();
        // For example, 4 characters with a 20 px line need 80 px plus top and bottom padding.
        int height = (int) Math.ceil(lineHeight() * text.length()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        TextPaint paint = getPaint();
        // TextView's own drawing is not called, so the current text colour (which follows state
        // lists) is copied onto the paint by hand.
        paint.setColor(getCurrentTextColor());
        float lineHeight = lineHeight();
        // Any spare height is split evenly above and below the column. When the text overflows,
        // Math.max makes it start at the top padding.
        float top = getPaddingTop() + Math.max(0, (getHeight() - getPaddingTop() - getPaddingBottom()
                - lineHeight * text.length()) / 2);
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < text.length(); i++) {
            float x = centerX - paint.measureText(text, i, i + 1) / 2;
            // ascent is negative, so subtracting it puts each baseline one ascent below its row's
            // top.
            float y = top + lineHeight * i - paint.ascent();
            canvas.drawText(text, i, i + 1, x, y, paint);
        }
    }
}
