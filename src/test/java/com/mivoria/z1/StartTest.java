/*
 * Each test drives the start screens as Robolectric activities: it builds one, reads the intent it
 * started through nextScreen, checks the target class, and builds that next. setUp clears
 * sessionId and grants location and storage permissions, so each test starts signed out unless it
 * saves a session itself. show prints a screen as it is reached. The ad test sets the
 * startUpImgUrl property and clears it in finally, so other tests never see it.
 */
package com.mivoria.z1;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.mivoria.z1.login.AdinfoActivity;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.login.WelcomeActivity;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.version4.MainActivity4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, as a person follows it: welcome, login, the main screen. Run alone it prints each
 * screen it reaches (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        // Emptied so that WelcomeActivity, with no saved session, goes on to login.
        SharedpreferencesUtil.save("sessionId", "");
        // The person at the phone allows what the start asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void welcomeLeadsToLoginWithoutSession() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(welcome);
        Intent next = nextScreen(welcome);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is built from the intent welcome started, not a fresh one.
        show(Robolectric.buildActivity(LoginActivity.class, next).setup().get());
    }

    @Test
    public void aStartUpPictureShowsTheAdPageBeforeTheMainScreen() throws Exception {
        // the picture the cloud names at start: one it serves
        System.setProperty("startUpImgUrl", StandIns.cloud().baseUrl() + "api/code?randomStr=ad");
        try {
            // logged in at an earlier start, which kept that start's token
            SharedpreferencesUtil.save("sessionId", com.mivoria.z1.mine.SignedIn.as("13800000002", "secret1"));
            SharedpreferencesUtil.save("tokenId", StandIns.post("expose/getTokenAndVers", java.util.Map.of())
                    .getJSONObject("data").getString("token"));
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            Intent next = nextScreen(welcome);
            assertEquals(AdinfoActivity.class.getName(), next.getComponent().getClassName());
            AdinfoActivity ad = Robolectric.buildActivity(AdinfoActivity.class, next).setup().get();
            // The ad page moves on to the main screen.
            assertEquals(MainActivity4.class.getName(), nextScreen(ad).getComponent().getClassName());
        } finally {
            System.clearProperty("startUpImgUrl");
        }
    }

    @Test
    public void loginLeadsToMainWithTheDeviceList() throws Exception {
        StandIns.signUp("13800000001", "secret1");
        // The house with a device is created before login, so the main screen has a device to
        // list.
        StandIns.homeWithDevice("13800000001", "secret1", "客厅灯");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edit_pw)).setText("secret1");
        show(login);
        login.findViewById(R.id.bt_sure).performClick();
        Intent next = nextScreen(login);
        assertEquals(MainActivity4.class.getName(), next.getComponent().getClassName());
        // Login stores a non-empty session in preferences.
        assertTrue(!SharedpreferencesUtil.get("sessionId", "").isEmpty());
        assertEquals("kept as its digest, not as plain text", VerificationUtils.passwordDigest("secret1"),
                SharedpreferencesUtil.get("password", ""));

        MainActivity4 main = Robolectric.buildActivity(MainActivity4.class, next).setup().get();
        // Polls until the printed main screen lists the device created before login.
        waitUntil("the device list", () -> show(main).contains("客厅灯"));
    }
}
