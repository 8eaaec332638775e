/*
 * Helpers the login, account and home tests use to read what the app showed and to act as the
 * user. Messages come from Robolectric's record of shown dialogs, and codes from the StandIns
 * cloud using the key the screen holds. List rows are found by walking the view tree from the
 * window's decor view. freshMessages belongs before a test builds its screen, because ToastUtil
 * keeps one dialog in a static field across tests; logIn writes the same preferences a login
 * leaves, so screens built afterwards act for that account.
 */
package com.mivoria.z1.login;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.ToastDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/**
 * What the account and home tests do as the person at the phone: read the short message the
 * screens show (ToastUtil's dialog), read the picture and SMS codes, tap a list row, and be
 * logged in.
 */
public final class OnPhone {

    private OnPhone() {
    }

    /** A new test starts without the message dialog an earlier screen may still hold. */
    public static void freshMessages() {
        // Sets ToastUtil's private static dialog to null by reflection; without this ToastUtil
        // could keep reusing a dialog an earlier test's screen created.
        ReflectionHelpers.setStaticField(ToastUtil.class, "dialog", null);
    }

    /** The text of the last short message a screen showed, or "" if none. */
    public static String message() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from newest to oldest so the latest ToastDialog wins; other dialog types are
        // skipped, and with no match the result is "", never null.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof ToastDialog) {
                return ((TextView) shown.get(i).findViewById(R.id.msg)).getText().toString();
            }
        }
        return "";
    }

    /**
     * The code drawn in the picture the screen showed last, read off it as a person would; the
     * screen keeps the picture's key in its field "randomString".
     */
    public static String picCode(Activity screen) throws Exception {
        // A one-element array lets the lambda hand the code out, since a lambda may only capture
        // effectively final locals.
        final String[] code = new String[1];
        StandIns.waitUntil("the picture code", () -> {
            // Read again on every poll because the screen may replace randomString when it loads a
            // new picture; null from lastPicCode keeps the wait going.
            String random = ReflectionHelpers.getField(screen, "randomString");
            code[0] = StandIns.cloud().lastPicCode(random);
            return code[0] != null;
        });
        return code[0];
    }

    /** The SMS code the phone got, once the screen says it was sent. */
    public static String smsCode(Activity screen, String phone) throws Exception {
        String sent = screen.getString(R.string.notice_sms);
        // Waits both for the screen's sent notice and for the cloud to record a code for this
        // number, so the value returned after the wait is not null.
        StandIns.waitUntil("the SMS to " + phone, () -> message().equals(sent) && StandIns.cloud().lastSmsCode(phone) != null);
        return StandIns.cloud().lastSmsCode(phone);
    }

    /**
     * Taps, in the list row that shows this text, the view the row listens on; false if no row
     * shows the text yet.
     */
    public static boolean tapRow(Activity screen, String text, int clickId) {
        // Takes the first visible TextView showing exactly this text, then climbs parents until
        // the view whose parent is a RecyclerView, which is the row; leaving the view tree ends
        // the climb with null and so false.
        View view = find(screen.getWindow().getDecorView(), text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // The result is performClick's, which is true only when a click listener on the clickId
        // view ran.
        return view != null && view.findViewById(clickId).performClick();
    }

    private static View find(View view, String text) {
        // Depth-first with children in order; a view that is not VISIBLE hides its whole subtree,
        // so text only inside hidden views is not found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the TextView's CharSequence by its characters, so styled text
        // matches as well as plain strings.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logged in on this phone, as the login screen leaves it; returns the session. */
    public static String logIn(String phone, String password) throws Exception {
        // Logs in by posting to the server directly, not through LoginActivity, and copies the
        // answer's session and userId into the same preferences the screen uses.
        JSONObject data = StandIns.post("login", Map.of("mobile", phone, "password", password)).getJSONObject("data");
        SharedpreferencesUtil.save("userphone", phone);
        SharedpreferencesUtil.save("sessionId", data.getString("session"));
        SharedpreferencesUtil.save("userId", data.getString("userId"));
        return data.getString("session");
    }
}
