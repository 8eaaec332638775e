package com.mivoria.z1.login;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.login.register.RegisterActivity;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.VerificationUtils;
import com.mivoria.z1.version4.MainActivity4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Sign-up on the register screen: the picture code, the SMS code, the password, the copyright
 * box, then the screen logs the new account in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        // Saved empty, so a non-empty session id afterwards can only come from this sign-up.
        SharedpreferencesUtil.save("sessionId", "");
        OnPhone.freshMessages();
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    /** Number and picture code typed, "get code" tapped. */
    private void askForSms(String phone, String picCode) {
        type(R.id.edit_username, phone);
        type(R.id.editText_code, picCode);
        register.findViewById(R.id.tv_getcode).performClick();
    }

    /** SMS code, copyright box, password, "sure". */
    private void finishSignUp(String smsCode, String password) {
        type(R.id.edit_code, smsCode);
        register.findViewById(R.id.iv_select_unnor_reveal).performClick();
        type(R.id.edit_pw, password);
        register.findViewById(R.id.bt_sure).performClick();
    }

    @Test
    public void signUpEndsLoggedInOnTheMainScreen() throws Exception {
        askForSms("13900000201", OnPhone.picCode(register));
        finishSignUp(OnPhone.smsCode(register, "13900000201"), "secret1");

        assertEquals(MainActivity4.class.getName(), nextScreen(register).getComponent().getClassName());
        // A session id is now saved, which shows the screen logged the new account in.
        assertNotEquals("", SharedpreferencesUtil.get("sessionId", ""));
        assertEquals("kept as its digest, not as plain text", VerificationUtils.passwordDigest("secret1"),
                SharedpreferencesUtil.get("password", ""));
        // Flag 1 from a fresh login confirms the account exists with this password.
        assertEquals(1, StandIns.post("login", Map.of("mobile", "13900000201", "password", "secret1")).getIntValue("flag"));
    }

    @Test
    public void takenNumberOrWrongPictureCodeGetsNoSms() throws Exception {
        StandIns.signUp("13900000202", "secret1");
        askForSms("13900000202", OnPhone.picCode(register));
        // The taken number is answered with 该手机号已注册 before any SMS is sent.
        waitUntil("the server's answer", () -> OnPhone.message().equals("该手机号已注册"));

        String shown = OnPhone.picCode(register);
        // A four-digit code sure to differ from the one shown: 1111 when the picture reads 0000,
        // otherwise 0000.
        String wrong = shown.equals("0000") ? "1111" : "0000";
        // randomString is read before the failed try, so the assertion after it can see it
        // replaced.
        String before = ReflectionHelpers.getField(register, "randomString");
        askForSms("13900000203", wrong);
        waitUntil("the server's answer", () -> OnPhone.message().equals("图片验证码错误"));
        assertNotEquals("a failed try shows a new picture", before, ReflectionHelpers.getField(register, "randomString"));
        // Neither the taken number nor the one with the wrong picture code got an SMS code.
        assertNull(StandIns.cloud().lastSmsCode("13900000202"));
        assertNull(StandIns.cloud().lastSmsCode("13900000203"));
    }

    @Test
    public void wrongSmsCodeMakesNoAccount() throws Exception {
        askForSms("13900000204", OnPhone.picCode(register));
        String sms = OnPhone.smsCode(register, "13900000204");
        // The same trick for the six-digit SMS code: the code typed always differs from the one
        // sent.
        finishSignUp(sms.equals("000000") ? "111111" : "000000", "secret1");
        waitUntil("the server's answer", () -> OnPhone.message().equals("短信验证码错误"));
        // 用户不存在 at login shows that no account was made.
        assertEquals("用户不存在", StandIns.post("login", Map.of("mobile", "13900000204", "password", "secret1")).getString("msg"));
    }
}
