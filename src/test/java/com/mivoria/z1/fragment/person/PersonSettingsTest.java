/*
 * Changes the app's language through the settings and language screens and follows the restart
 * Intent through the welcome and login screens, checking each language's texts. The language
 * checks are chained in order: English first, then traditional Chinese picked from a settings page
 * now in English, then simplified Chinese from one in traditional Chinese, so each pick starts in
 * the language the one before left. The second test starts a separate CloudServer and uses post to
 * build an account that only it holds. It then points the saved "server" at it and watches the
 * person center fill from it.
 */
package com.mivoria.z1.fragment.person;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.fragment.person.changeserver.SP;
import com.mivoria.z1.fragment.person.language.ChangeLanguageActivity;
import com.mivoria.z1.fragment.person.language.Languagetils;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.login.WelcomeActivity;
import com.mivoria.z1.mine.personcenter.PersonCenterActivity;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.language.LanguageType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.cloud.CloudServer;

/**
 * The settings of the "me" page: the language picked on the language screen is kept and the app
 * starts again in it, its pages reading that language's texts; the saved "server" is the one the next request goes to.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonSettingsTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void pickedLanguageIsKeptAndTheAppRestartsInIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The person at the phone allows what the start asks for.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The settings page is built so the language screen gets the Intent its row really sends,
        // not one made by hand.
        NormalSetingActivity settings = Robolectric.buildActivity(NormalSetingActivity.class).setup().get();
        settings.findViewById(R.id.rl_change_language).performClick();
        // Kept and used for both language screens below, so they open with the same extras.
        Intent toLanguage = nextScreen(settings);

        // Back leaves without applying the pick.
        ChangeLanguageActivity leave = Robolectric.buildActivity(ChangeLanguageActivity.class, toLanguage).setup().get();
        leave.findViewById(R.id.rl_two).performClick();
        leave.findViewById(R.id.rl_back).performClick();
        // The rl_two pick was never saved, so the stored type is still LANGUAGE_FOLLOW_SYSTEM.
        assertEquals(LanguageType.LANGUAGE_FOLLOW_SYSTEM, Languagetils.getLanguageType(app));

        ChangeLanguageActivity language = Robolectric.buildActivity(ChangeLanguageActivity.class, toLanguage).setup().get();
        language.findViewById(R.id.rl_three).performClick();
        // Picking a row moves the check mark: iv_three shows and iv_one is hidden.
        assertEquals(View.VISIBLE, language.findViewById(R.id.iv_three).getVisibility());
        assertEquals(View.INVISIBLE, language.findViewById(R.id.iv_one).getVisibility());
        StandIns.show(language);
        // Saving through iv_funtion stores the type and starts the restart read next.
        language.findViewById(R.id.iv_funtion).performClick();

        Intent restart = nextScreen(language);
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), restart.getComponent());
        // Masking keeps only these two bits, so other flags on the restart Intent do not fail the
        // check, while both bits must be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals(LanguageType.LANGUAGE_EN, Languagetils.getLanguageType(app));
        // Read from the Application's configuration, so the locale is applied to the whole app and
        // not only to the language screen.
        assertEquals("en", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        startsIn(restart, "Log in", "Forgot password", "General settings", "English");

        // The other two rows, each picked from the settings page of the language before.
        startsIn(pick(R.id.rl_two), "登入", "忘記密碼", "一般設定", "繁體中文");
        startsIn(pick(R.id.rl_one), "登录", "忘记密码", "通用设置", "简体中文");
    }

    /** Picks a row on the language screen opened from the settings page and saves it: the restart. */
    private static Intent pick(int row) throws Exception {
        // Goes through the settings row each time, so the language screen opens with the extras
        // that page sends in the language then in force.
        NormalSetingActivity settings = Robolectric.buildActivity(NormalSetingActivity.class).setup().get();
        settings.findViewById(R.id.rl_change_language).performClick();
        ChangeLanguageActivity language = Robolectric.buildActivity(ChangeLanguageActivity.class, nextScreen(settings)).setup().get();
        language.findViewById(row).performClick();
        language.findViewById(R.id.iv_funtion).performClick();
        return nextScreen(language);
    }

    /** The restarted app, signed out, leads to the login page; it (its strings and its layout's words) and the settings page read the language. */
    private static void startsIn(Intent restart, String loginWord, String forgotWord, String settingsTitle, String languageName) throws Exception {
        // An empty sessionId leaves the app signed out, so the welcome screen goes on to the login
        // page whose words are checked.
        SharedpreferencesUtil.save("sessionId", "");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, restart).setup().get();
        // The login page is built from the Intent the welcome screen started, not opened directly.
        String login = StandIns.show(Robolectric.buildActivity(LoginActivity.class, nextScreen(welcome)).setup().get());
        assertTrue(login, login.contains(loginWord));
        assertTrue(login, login.contains(forgotWord));
        NormalSetingActivity after = Robolectric.buildActivity(NormalSetingActivity.class).setup().get();
        // The page text serves both as the failure message and as the value checked.
        assertTrue(StandIns.show(after), StandIns.show(after).contains(settingsTitle));
        // tv_language shows the chosen language's own name, e.g. "English" after rl_three was
        // saved.
        assertEquals(languageName, ((TextView) after.findViewById(R.id.tv_language)).getText().toString());
    }

    /**
     * Sends a form POST to server.baseUrl() + "api/" + path, reading params as name/value pairs:
     * ("mobile", m, "password", p) gives two fields, and an odd count throws
     * ArrayIndexOutOfBoundsException on the last name. The response is closed by
     * try-with-resources once its body is parsed as JSON.
     */
    private static JSONObject post(OkHttpClient http, CloudServer server, String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + "api/" + path).post(form.build()).build();
        try (okhttp3.Response response = http.newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    @Test
    public void savedServerTakesTheNextRequest() throws Exception {
        CloudServer other = new CloudServer(0);
        other.start();
        try {
            // An account, and a nickname, that only the other server holds.
            OkHttpClient http = new OkHttpClient();
            // Asks the other server for a picture code under randomStr r1; the answer is closed
            // unread, as the next step takes the code the server recorded through lastPicCode.
            http.newCall(new Request.Builder().url(other.baseUrl() + "api/code?randomStr=r1").build()).execute().close();
            // Each step takes its code from what the other server recorded: the picture code here,
            // and the SMS code for registering.
            post(http, other, "sms/sendCode", "mobile", "12900000710", "randomStr", "r1", "code", other.lastPicCode("r1"));
            post(http, other, "register", "loginName", "12900000710", "password", "secret1", "smsCode", other.lastSmsCode("12900000710"));
            // Logging in gives the session and userId that both the nickname call and the app's
            // saved account use.
            JSONObject data = post(http, other, "login", "mobile", "12900000710", "password", "secret1").getJSONObject("data");
            // The nickname is saved only on the other server, so seeing it on the screen proves
            // where the app asked.
            post(http, other, "userInfo/saveUserInfo?session=" + data.getString("session"), "userName", "另一台服务器");
            SharedpreferencesUtil.save("userphone", "12900000710");
            SharedpreferencesUtil.save("sessionId", data.getString("session"));
            // The app is left holding this account's phone, session and userId, which only the
            // other server knows.
            SharedpreferencesUtil.save("userId", data.getString("userId"));

            // Saved before PersonCenterActivity is built, so its first request goes to the other
            // server.
            SP.getPublic().putString("server", other.baseUrl());
            PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
            TextView name = center.findViewById(R.id.tv_user_nickname);
            // Waited for, since the nickname comes from a network answer after setup returns.
            waitUntil("the other server's answer", () -> "另一台服务器".contentEquals(name.getText()));
        } finally {
            // Runs even when the wait fails: setUp's pointing is applied again before the other
            // server stops, so later tests do not keep its address.
            StandIns.pointAppAtStandIns();
            other.stop();
        }
    }
}
