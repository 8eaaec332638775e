/*
 * Drives LoginActivity under Robolectric: each test builds the screen, types a phone number and
 * password, taps the login button, then reads what the screen showed through OnPhone.message() and
 * the saved preferences. setUp points the app at StandIns and blanks sessionId and userphone, so a
 * value left by another test cannot pass for a successful login. It also clears ToastUtil's held
 * dialog, so message() sees only this test's text. Checks that reach the server poll with
 * waitUntil because the answer arrives later; checks that stay on the phone assert straight after
 * the click.
 */
package com.mivoria.z1.login;

import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.mivoria.z1.Finger;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The login screen's rules: the server's answer to a wrong password is shown, and a number that
 * is no phone number or a password under 6 characters is turned down on the phone. Each account
 * the screen turns down exists on the stand-in with exactly what was typed, so a request that
 * got through would log in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        SharedpreferencesUtil.save("sessionId", "");
        SharedpreferencesUtil.save("userphone", "");
        OnPhone.freshMessages();
    }

    /**
     * A fresh screen for every attempt, so each try starts with empty fields; the returned
     * activity lets the caller inspect what it showed and started.
     */
    private LoginActivity typeAndLogIn(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_pw)).setText(password);
        login.findViewById(R.id.bt_sure).performClick();
        return login;
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        StandIns.signUp("13900000101", "secret1");
        LoginActivity login = typeAndLogIn("13900000101", "secret2");
        // Polled rather than asserted at once, since the server's answer is not there when
        // performClick returns; waitUntil reports the given label if the text never appears.
        waitUntil("the server's answer", () -> OnPhone.message().equals("密码错误"));
        // Not logged in means both an empty sessionId and no started activity, because a
        // successful login would save a session and move to another screen.
        assertEquals("", SharedpreferencesUtil.get("sessionId", ""));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void invalidNumberOrShortPasswordNeverReachesTheServer() throws Exception {
        // a number typed with spaces is turned down too
        StandIns.signUp("139 0000 0105", "secret1");
        // Asserted immediately after the click: a refusal made on the phone is already on screen,
        // whereas a request would need waitUntil.
        LoginActivity login = typeAndLogIn("139 0000 0105", "secret1");
        assertEquals(login.getString(R.string.phone_error), OnPhone.message());

        StandIns.signUp("1390000010", "secret1");
        login = typeAndLogIn("1390000010", "secret1");
        assertEquals(login.getString(R.string.phone_error), OnPhone.message());

        // The number is valid here, so only the password rule can refuse it: five characters, one
        // under the six-character minimum.
        StandIns.signUp("13900000102", "abc12");
        login = typeAndLogIn("13900000102", "abc12");
        assertEquals(login.getString(R.string.password_error), OnPhone.message());

        // One request that does go out: by its answer, any earlier one would have been answered too.
        ((EditText) login.findViewById(R.id.edit_pw)).setText("abc123");
        // abc123 is long enough to pass the phone-side check yet differs from the signed-up abc12,
        // so the server refuses it and the test still ends logged out.
        login.findViewById(R.id.bt_sure).performClick();
        waitUntil("the server's answer", () -> OnPhone.message().equals("密码错误"));
        assertEquals("", SharedpreferencesUtil.get("sessionId", ""));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void eachClearButtonEmptiesItsOwnField() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.edit_username);
        EditText password = login.findViewById(R.id.edit_pw);
        phone.setText("13900000103");
        password.setText("secret1");

        // Clearing the phone field must leave the password untouched, which would catch an icon
        // wired to the wrong field.
        Finger.tap(login.findViewById(R.id.iv_clean_phone));
        assertEquals("", phone.getText().toString());
        assertEquals("secret1", password.getText().toString());
        Finger.tap(login.findViewById(R.id.clean_password));
        assertEquals("", password.getText().toString());
    }
}
