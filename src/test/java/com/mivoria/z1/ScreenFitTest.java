/*
 * Walks the login, register, forgotten-password, main-tab and person-centre screens by sending
 * touches to control centres. On each screen it checks that every clickable or editable control
 * that shows something has a size, lies within the window or inside a scrolling container, and is
 * the view a touch at its centre reaches. fits waits until the app's network calls are done, then
 * check recurses from the decor view and passes down whether an ancestor scrolls. touched repeats
 * the hit test from the topmost child down, and isInside also accepts a hit on a descendant of the
 * control. The account and the home are seeded over HTTP before any screen starts.
 */
package com.mivoria.z1;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivoria.z1.login.forgetpw.ForgetPWActivity;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.login.register.RegisterActivity;
import com.mivoria.z1.login.WelcomeActivity;
import com.mivoria.z1.mine.personcenter.PersonCenterActivity;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.MainActivity4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start walked by touch on a phone of 360 x 740 dp, laid out with native graphics: on each
 * screen every control that shows something has a size, lies on the screen (or in a list or
 * scroller that brings it there) and is the one a touch at its centre reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h740dp")
public class ScreenFitTest {

    @Test
    public void theStartFitsThePhoneAndEachControlTakesATouch() throws Exception {
        // The server comes first, so signUp and homeWithDevice can reach it.
        StandIns.pointAppAtStandIns();
        StandIns.signUp("13800000041", "secret1");
        StandIns.homeWithDevice("13800000041", "secret1", "客厅灯");
        // Clears any stored session so the start goes through the login screen built below.
        SharedpreferencesUtil.save("sessionId", "");
        // Granted up front, so the screens find location and storage already permitted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextScreen(welcome)).setup().get();
        fits(login);
        // Register and forgotten-password are both opened from the same login screen; nextScreen
        // takes each Intent in turn, so the two do not mix.
        Intent register = touchOpens(login, R.id.tv_register);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        fits(Robolectric.buildActivity(RegisterActivity.class, register).setup().get());
        Intent forget = touchOpens(login, R.id.txt_forget_pw);
        assertEquals(ForgetPWActivity.class.getName(), forget.getComponent().getClassName());
        fits(Robolectric.buildActivity(ForgetPWActivity.class, forget).setup().get());

        ((EditText) login.findViewById(R.id.edit_username)).setText("13800000041");
        ((EditText) login.findViewById(R.id.edit_pw)).setText("secret1");
        // The fields are filled directly; only the touch on the login button is exercised.
        Intent next = touchOpens(login, R.id.bt_sure);
        assertEquals(MainActivity4.class.getName(), next.getComponent().getClassName());
        MainActivity4 main = Robolectric.buildActivity(MainActivity4.class, next).setup().get();
        // Waits for the requests to be finished and the device name to be drawn, so the list is
        // complete before it is checked.
        waitUntil("the device list", () -> StandIns.answered() && StandIns.show(main).contains("客厅灯"));
        fits(main);
        // The home tab comes last, so the loop ends back on the home page; each tab is checked
        // only after its requests are answered.
        for (int tab : new int[] {R.id.rb_scene_page, R.id.rb_message_page, R.id.rb_me_page, R.id.rb_main_page}) {
            touch(main, main.findViewById(tab));
            waitUntil("the tab's page", StandIns::answered);
            fits(main);
        }
        // Goes back to the me tab so that rl_person_top is on screen to be touched.
        touch(main, main.findViewById(R.id.rb_me_page));
        Intent person = touchOpens(main, R.id.rl_person_top);
        assertEquals(PersonCenterActivity.class.getName(), person.getComponent().getClassName());
        fits(Robolectric.buildActivity(PersonCenterActivity.class, person).setup().get());
    }

    /** Touches the view's centre and gives the screen that touch opened. */
    private static Intent touchOpens(Activity activity, int id) throws Exception {
        // Relies on the touch starting an activity; otherwise nextScreen fails after its 10 s
        // wait.
        touch(activity, activity.findViewById(id));
        return nextScreen(activity);
    }

    /** A finger put down and lifted at the view's centre, through the window as a person touches it. */
    private static void touch(Activity activity, View view) {
        int[] at = centre(view);
        long now = SystemClock.uptimeMillis();
        // Both events share one timestamp, so they form one tap.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
            // Sent through the Activity, so the window and any intercepting parents decide which
            // view receives it.
            activity.dispatchTouchEvent(event);
            // Recycled after dispatch because obtain hands out events from a shared pool.
            event.recycle();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Integer halves: a 101 px wide view at x = 10 gives 10 + 50 = 60.
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    private static void fits(Activity activity) throws Exception {
        // Waiting until the requests are answered means lists filled from the network are in the
        // tree before it is checked.
        waitUntil(activity.getClass().getSimpleName(), StandIns::answered);
        View decor = activity.getWindow().getDecorView();
        // Starts with scrolled false, since the decor view itself is not inside a scroller.
        check(decor, decor, false, activity.getClass().getSimpleName());
    }

    private static void check(View root, View view, boolean scrolled, String screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only views a person can act on and can see are checked: views with a click listener or
        // edit fields, and only if they show something.
        if ((view.hasOnClickListeners() || view instanceof EditText) && showsSomething(view)) {
            // The label uses the id's resource entry name when the view has an id, and the view's
            // toString otherwise.
            String what = screen + " " + (view.getId() == View.NO_ID ? view : view.getResources().getResourceEntryName(view.getId()));
            assertTrue(what + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            // the part of it that its parents (a list, a scroller) show; the rest is scrolled to
            Rect shown = new Rect();
            // getGlobalVisibleRect returns false when clipping leaves none of the view showing,
            // such as a row scrolled out of its list.
            boolean inSight = view.getGlobalVisibleRect(shown);
            // Inside a scroller the touch goes to the centre of the visible part. For example, a
            // row from y 600 to 800 clipped at 700 is touched at 650 rather than at 700.
            int[] at = scrolled ? new int[] {shown.centerX(), shown.centerY()} : centre(view);
            // Bounds are measured against the root view's size.
            boolean onScreen = at[0] >= 0 && at[0] < root.getWidth() && at[1] >= 0 && at[1] < root.getHeight();
            // A view under a scroller may lie off screen, since scrolling can bring it there.
            assertTrue(what + " is off the screen", onScreen || scrolled);
            // The hit test runs only when the point is on screen and, inside a scroller, some of
            // the view is visible; otherwise the point would fall on whatever covers the hidden
            // part.
            if (onScreen && (inSight || !scrolled)) {
                View reached = touched(root, at[0], at[1]);
                // A hit on a clickable child of the control also counts.
                assertTrue(what + " is covered by " + reached, reached == view || isInside(reached, view));
            }
        }
        // Once any ancestor scrolls, every view below it is treated as scrolled.
        boolean scrolls = scrolled || view instanceof ScrollView || view instanceof HorizontalScrollView
                || view instanceof AbsListView || view instanceof android.support.v7.widget.RecyclerView
                || view instanceof android.support.v4.view.ViewPager;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            check(root, ((ViewGroup) view).getChildAt(i), scrolls, screen);
        }
    }

    /** A word, a picture or a background, itself or in a child: something a person can find. */
    private static boolean showsSomething(View view) {
        // && binds tighter than ||, so the text length matters only for TextViews. An edit field
        // always counts, even when empty, and so does any view with a background.
        if (view.getBackground() != null || view instanceof EditText
                || view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return true;
        }
        // An image decides on its drawable alone.
        if (view instanceof ImageView) {
            Drawable picture = ((ImageView) view).getDrawable();
            return picture != null;
        }
        // Only visible children can make a group count as showing something.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && showsSomething(child)) {
                return true;
            }
        }
        return false;
    }

    /** The view a touch at x, y goes to: the topmost one under it that takes touches. */
    private static View touched(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Bounds are in window coordinates, the same as the caller's point, so views at any depth
        // compare directly. A gone or invisible subtree cannot take the touch.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        // The last child is drawn on top, so it is searched first, as a ViewGroup orders touch
        // dispatch. For a view that is not a group, the start index of -1 skips the loop.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = touched(((ViewGroup) view).getChildAt(i), x, y);
            if (found != null) {
                return found;
            }
        }
        // A view that takes no clicks passes the touch up, so its caller may return an enclosing
        // clickable parent instead.
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean isInside(View view, View parent) {
        // Starts from the parent, so the view itself does not count as inside; a null view gives
        // false.
        for (Object up = view == null ? null : view.getParent(); up instanceof View; up = ((View) up).getParent()) {
            if (up == parent) {
                return true;
            }
        }
        return false;
    }
}
