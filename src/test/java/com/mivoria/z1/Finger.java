/*
 * Simulates taps by sending a down and an up event at a view's centre through the root view, so
 * the window's own hit testing and touch interception decide which view reacts, unlike
 * performClick. The text form first finds a visible, laid-out TextView with the recursive shown
 * search and then hands it to the view form. Both forms idle the main looper before and after, so
 * pending layout and posted work settle around the touch.
 */
package com.mivoria.z1;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A finger on the screen: touches the middle of what shows there, so the touch goes down the
 * window's views as a person's does and reaches whichever view takes it.
 */
public final class Finger {

    private Finger() {
    }

    /** Touches the middle of the visible text that reads exactly this. */
    public static void tap(Activity activity, String text) {
        // Idling first lets a pending layout pass run, so widths are set when shown checks them.
        shadowOf(Looper.getMainLooper()).idle();
        TextView shown = shown(activity.getWindow().getDecorView(), text);
        assertNotNull("no visible \"" + text + "\" on " + activity.getClass().getSimpleName(), shown);
        tap(shown);
    }

    /**
     * Touches the middle of this view (a picture, say) where it shows in its window, once a
     * scrolling page holding it has brought it on screen, as a person scrolls to it first.
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        // The immediate flag scrolls without animation, and the view's full bounds are asked into
        // view, so the window location read next is where the view now sits on screen.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // For example, a view at window position (40, 200) that is 100 x 60 px is touched at (90,
        // 230).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        // Both events share one down time, so they form one gesture; the up's event time is 50 ms
        // later, which makes a short tap.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView shown(View view, String text) {
        // An invisible or gone view hides its whole subtree, so the search does not go below it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A zero width skips a matching text that has not been laid out. The search runs in
        // pre-order, so the first match in tree order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getWidth() > 0) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
