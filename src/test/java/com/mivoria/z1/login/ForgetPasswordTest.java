/*
 * Drives the forgotten-password flow as the login link opens it: askForSms types the number and
 * the picture code and taps get-code, then the SMS code is typed and next is tapped. Before each
 * test, setUp empties the saved session id, clears the message record and builds ForgetPWActivity,
 * so every test starts from the same screen. The tests check that the new password reaches
 * SetPassWordActivity, the main screen and the cloud, that an unregistered number gets no SMS, and
 * that a wrong SMS code starts no next screen.
 */
package com.mivoria.z1.login;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.login.forgetpw.ForgetPWActivity;
import com.mivoria.z1.login.forgetpw.SetPassWordActivity;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.version4.MainActivity4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * A forgotten password, from the login screen's link: number and picture code, the SMS code, then
 * the new password twice, after which the screen logs in with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    private ForgetPWActivity forget;

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        // An empty session id, so the screen runs as a phone that is not signed in.
        SharedpreferencesUtil.save("sessionId", "");
        OnPhone.freshMessages();
        // The tag names the screen that opened this one, as the login link does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPWActivity.class).putExtra("tag", "LoginActivity");
        forget = Robolectric.buildActivity(ForgetPWActivity.class, intent).setup().get();
    }

    private void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void askForSms(String phone) throws Exception {
        type(forget, R.id.edit_username, phone);
        // The picture code is read from what the screen shows, so the typed code matches it.
        type(forget, R.id.editText_code, OnPhone.picCode(forget));
        forget.findViewById(R.id.tv_getcode).performClick();
    }

    @Test
    public void newPasswordIsTheOneTheNextLoginTakes() throws Exception {
        // The account must exist first, since an unregistered number gets no SMS at all.
        StandIns.signUp("13900000301", "secret1");
        askForSms("13900000301");
        type(forget, R.id.edit_code, OnPhone.smsCode(forget, "13900000301"));
        forget.findViewById(R.id.bt_forgetpw_next).performClick();

        Intent next = nextScreen(forget);
        assertEquals(SetPassWordActivity.class.getName(), next.getComponent().getClassName());
        SetPassWordActivity setPw = Robolectric.buildActivity(SetPassWordActivity.class, next).setup().get();
        type(setPw, R.id.edit_userpass, "newpw12");
        type(setPw, R.id.edit_pw_twice, "newpw12");
        setPw.findViewById(R.id.bt_sure).performClick();

        assertEquals(MainActivity4.class.getName(), nextScreen(setPw).getComponent().getClassName());
        // The number the password was reset for is kept as the saved phone number.
        assertEquals("13900000301", SharedpreferencesUtil.get("userphone", ""));
        assertEquals("kept as its digest, not as plain text", VerificationUtils.passwordDigest("newpw12"),
                SharedpreferencesUtil.get("password", ""));
        // The old password now fails at the server with 密码错误, so the change reached the cloud and
        // not only the phone.
        assertEquals("密码错误", StandIns.post("login", Map.of("mobile", "13900000301", "password", "secret1")).getString("msg"));
    }

    @Test
    public void unregisteredNumberGetsNoSms() throws Exception {
        askForSms("13900000302");
        waitUntil("the answer", () -> OnPhone.message().equals("该手机号未注册"));
        // A null last code means the cloud sent nothing to this number.
        assertNull(StandIns.cloud().lastSmsCode("13900000302"));
    }

    @Test
    public void wrongSmsCodeStaysOnTheScreen() throws Exception {
        StandIns.signUp("13900000303", "secret1");
        askForSms("13900000303");
        String sms = OnPhone.smsCode(forget, "13900000303");
        // Types a six-digit code that differs from the one sent: if 000000 was sent, 111111 goes
        // in, otherwise 000000.
        type(forget, R.id.edit_code, sms.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.bt_forgetpw_next).performClick();
        waitUntil("the server's answer", () -> OnPhone.message().equals("验证码错误"));
        // No started activity means the flow stayed on the SMS step.
        assertNull(shadowOf(forget).getNextStartedActivity());
    }
}
