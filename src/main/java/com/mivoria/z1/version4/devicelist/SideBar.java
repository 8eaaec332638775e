/*
 * Draws the labels in equal bands down the view's height and maps a touch's y to the band under
 * it. choose holds the highlighted index. Touch handling changes it, calls the listener once for
 * each new band and redraws, and onDraw colours the chosen band. The listener and the text view
 * are both set after construction and may stay null.
 */
package com.mivoria.z1.version4.devicelist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index beside a sorted list: A to Z and "#" from top to bottom. Touching or sliding over a
 * letter reports it to the listener and shows it in the text view given by setTextView, which
 * hides again when the finger lifts.
 */
public class SideBar extends View {
    /**
     * This order is both the drawing order and the index order; the touch arithmetic divides the
     * height by this array's length.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView mTextDialog;
    /**
     * -1 means no letter is held; it is set back on lift or cancel.
     */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 11 scaled pixels; scaledDensity follows the user's font-size setting.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a height of 540 gives 27 bands of 20 px, with band i spanning i*20 to i*20+20.
        float singleHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? 0xFF398DEE : 0xFF666666);
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            // ascent is negative, so subtracting half of descent + ascent lowers the baseline
            // until the glyph is centred in its band.
            float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Uses the same band arithmetic as onDraw: y 45 in a 540 px view gives 45/540*27 = 2.25,
        // cast to 2, which is "C". The cast truncates toward zero, so y slightly above the top
        // still gives 0, while y past the bottom gives 27 or more and is ignored.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Only a change of band fires the listener, so sliding within one letter calls it
                // once.
                if (c != choose && c >= 0 && c < LETTERS.length) {
                    choose = c;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Claiming every event keeps the rest of the gesture, including the lift, coming to this
        // view.
        return true;
    }
}
