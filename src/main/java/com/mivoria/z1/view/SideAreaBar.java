/*
 * Draws a fixed column of index entries and turns the vertical touch position into an entry index.
 * onTouchEvent maps the finger's Y to a slot and stores it in choose. When the slot changes, it
 * notifies the listener, updates the text view and calls invalidate, so onDraw repaints that slot
 * in the highlight colour. Lifting or cancelling resets choose to -1 and hides the text view. Both
 * the listener and the text view are optional and are checked for null before use.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Index bar beside the area list: "常用" (the common areas) and A to Z from top to bottom.
 * Touching or sliding over an entry reports it to the listener and shows it in the text view
 * given by setTextView, which hides again when the finger lifts.
 */
public class SideAreaBar extends View {
    public static final String[] LETTERS = {"常用", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * One paint is shared by all entries: onDraw changes its colour per entry, and the constructor
     * sets the text size once.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /**
     * Index of the highlighted entry, or -1 when none. Comparing against it lets the listener fire
     * only when the finger enters a new slot.
     */
    private int choose = -1;

    public SideAreaBar(Context context) {
        this(context, null);
    }

    public SideAreaBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideAreaBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Uses scaledDensity, so 11 units follow the user's font-size setting as well as the
        // screen density.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every entry gets an equal slice of the height; for example, 540 px over 27 entries gives
        // 20 px per slot.
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? 0xFF398DEE : 0xFF666666);
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the glyph box is centred in its slot.
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, y = 100 on a 540 px bar gives 100 / 540 * 27 = 5, which is "E". Positions
        // below the bar give indexes past the end, and the check further down ignores them.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Sliding within the same slot does nothing. Sliding off the ends keeps the last
                // valid choice.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textDialog != null) {
                        textDialog.setText(LETTERS[index]);
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every event, including the first down, makes the move and up events
        // keep coming to this view.
        return true;
    }
}
