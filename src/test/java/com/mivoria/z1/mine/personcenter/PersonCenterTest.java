/*
 * Runs the personal-centre screens: each test signs in with SignedIn.as, builds screens with
 * Robolectric and follows the intents they start with nextScreen. setUp clears the message record
 * and saves the +43 area before every test. The tests cover the nickname page's 20-character
 * limit, its refusal of a blank name and its save; the two-step phone change through
 * PhoneCheckAndModifyActivity; a wrong SMS code; and a password change through ModifyPwActivity
 * and EnterNewPwActivity. Each outcome is confirmed at the cloud by logging in afresh with
 * StandIns.post.
 */
package com.mivoria.z1.mine.personcenter;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.login.OnPhone;
import com.mivoria.z1.mine.SignedIn;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.VerificationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The personal centre: a new nickname is kept by the cloud and shown, and a phone change, checked
 * by an SMS to the old number and one to the new, moves the account to the new number.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        OnPhone.freshMessages();
        // The test numbers are valid Austrian mobile numbers, picked on the area screen as "+43".
        SharedpreferencesUtil.save("phoneArea", "+43");
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String nickNameAtCloud(String phone) throws Exception {
        // Logs in afresh and reads the nickname from the login answer's data, so it reports what
        // the cloud holds rather than what the screen shows.
        return StandIns.post("login", Map.of("mobile", phone, "password", "secret1")).getJSONObject("data").getString("nickName");
    }

    @Test
    public void newNicknameIsKeptAndShown() throws Exception {
        SignedIn.as("12900000701", "secret1");
        PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        TextView shown = center.findViewById(R.id.tv_user_nickname);
        // A new account's nickname starts out as its phone number.
        waitUntil("the account's nickname", () -> "12900000701".contentEquals(shown.getText()));

        center.findViewById(R.id.rl_user_nickname).performClick();
        Intent toNick = nextScreen(center);
        // A blank name is refused on the phone (the save button takes one tap per two seconds,
        // so this is tried on a screen of its own).
        NickNameActivity blank = Robolectric.buildActivity(NickNameActivity.class, toNick).setup().get();
        // A name keeps to 20 characters: a 21st is taken back.
        type(blank, R.id.editText, "一二三四五六七八九十一二三四五六七八九十");
        // This text has 21 characters; the field keeps only the first 20 and the number view reads
        // 0.
        type(blank, R.id.editText, "一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("一二三四五六七八九十一二三四五六七八九十", ((EditText) blank.findViewById(R.id.editText)).getText().toString());
        assertEquals("0", ((TextView) blank.findViewById(R.id.number)).getText().toString());
        type(blank, R.id.editText, "   ");
        blank.findViewById(R.id.iv_funtion).performClick();
        // A name made only of spaces is refused with nickname_null, and nothing is sent.
        assertEquals(blank.getString(R.string.nickname_null), OnPhone.message());

        // A second screen built from the same intent; it opens filled with the current nickname,
        // which is still the number.
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, toNick).setup().get();
        assertEquals("12900000701", ((EditText) nick.findViewById(R.id.editText)).getText().toString());
        type(nick, R.id.editText, "小林");
        nick.findViewById(R.id.iv_funtion).performClick();
        waitUntil("the nickname saved", nick::isFinishing);
        // The result is passed back by hand, since these activities are built separately; after
        // that the centre's label must read 小林.
        shadowOf(center).receiveResult(toNick, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("小林", shown.getText().toString());
        assertEquals("小林", nickNameAtCloud("12900000701"));

        // A new centre must load the name from the cloud, not from the earlier screen.
        PersonCenterActivity again = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        TextView shownAgain = again.findViewById(R.id.tv_user_nickname);
        waitUntil("the nickname from the cloud", () -> "小林".contentEquals(shownAgain.getText()));
    }

    /** Asks for an SMS to the typed number on the check/change screen and types the code it got. */
    private static void smsTo(PhoneCheckAndModifyActivity screen, String phone) throws Exception {
        type(screen, R.id.edit_username, phone);
        type(screen, R.id.editText_code, OnPhone.picCode(screen));
        screen.findViewById(R.id.tv_getcode).performClick();
        // The code typed is the one sent to this number, so it matches unless the test changes it
        // afterwards.
        type(screen, R.id.edit_code, OnPhone.smsCode(screen, phone));
    }

    @Test
    public void phoneChangeMovesTheAccountToTheNewNumber() throws Exception {
        SignedIn.as("12900000702", "secret1");
        ChangePhoneActivity choose = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        choose.findViewById(R.id.bt_msg).performClick();
        PhoneCheckAndModifyActivity check = Robolectric.buildActivity(PhoneCheckAndModifyActivity.class, nextScreen(choose)).setup().get();
        smsTo(check, "12900000702");
        // Checking the old number starts the same activity again, this time for the new number.
        check.findViewById(R.id.bt_forgetpw_next).performClick();

        Intent toChange = nextScreen(check);
        assertEquals(PhoneCheckAndModifyActivity.class.getName(), toChange.getComponent().getClassName());
        PhoneCheckAndModifyActivity change = Robolectric.buildActivity(PhoneCheckAndModifyActivity.class, toChange).setup().get();
        // The text shows the saved area and the old number with its middle four digits masked:
        // 12900000702 becomes 129****0702.
        assertEquals("更换手机号，下次登录使用新的手机号登录。当前绑定手机号+43129****0702",
                ((TextView) change.findViewById(R.id.tv_declare)).getText().toString());
        smsTo(change, "12900000703");
        change.findViewById(R.id.bt_forgetpw_next).performClick();

        assertEquals(LoginActivity.class.getName(), nextScreen(change).getComponent().getClassName());
        assertEquals("12900000703", SharedpreferencesUtil.get("userphone", ""));
        // The default "x" would come back if the key were missing, so reading "" shows the session
        // id was saved empty, not removed.
        assertEquals("", SharedpreferencesUtil.get("sessionId", "x"));
        assertEquals(1, StandIns.post("login", Map.of("mobile", "12900000703", "password", "secret1")).getIntValue("flag"));
        // The old number no longer has an account.
        assertEquals("用户不存在", StandIns.post("login", Map.of("mobile", "12900000702", "password", "secret1")).getString("msg"));
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        SignedIn.as("12900000704", "secret1");
        // Built directly with the msgCheck tag, without going through the choose screen.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PhoneCheckAndModifyActivity.class).putExtra("tag", "msgCheck");
        PhoneCheckAndModifyActivity check = Robolectric.buildActivity(PhoneCheckAndModifyActivity.class, intent).setup().get();
        smsTo(check, "12900000704");
        String sent = ((EditText) check.findViewById(R.id.edit_code)).getText().toString();
        // Types a six-digit code that differs from the one sent: 111111 when 000000 was sent,
        // otherwise 000000.
        type(check, R.id.edit_code, sent.equals("000000") ? "111111" : "000000");
        check.findViewById(R.id.bt_forgetpw_next).performClick();
        waitUntil("the cloud's answer", () -> OnPhone.message().equals("验证码错误"));
        // No next screen started, so the check stayed on this step.
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void thePasswordIsChangedKnowingTheOldOne() throws Exception {
        SignedIn.as("12900000705", "secret1");
        // as LoginActivity keeps it: the password's digest, not the password
        SharedpreferencesUtil.save("password", VerificationUtils.passwordDigest("secret1"));
        ModifyPwActivity old = Robolectric.buildActivity(ModifyPwActivity.class).setup().get();
        // more than 20 characters are refused with the screen's word
        type(old, R.id.editText_modifypw, "secret1secret1secret1");
        // The over-long text is refused while it is typed, before any tap.
        assertEquals("超过20字符", OnPhone.message());
        type(old, R.id.editText_modifypw, "secret1");
        old.findViewById(R.id.iv_funtion).performClick();
        // secret1 matches the digest saved above, so the tap opens the new-password screen.
        EnterNewPwActivity enter = Robolectric.buildActivity(EnterNewPwActivity.class, nextScreen(old)).setup().get();
        type(enter, R.id.edit_new_pw, "secret22");
        type(enter, R.id.edit_pw_sure, "secret22");
        enter.findViewById(R.id.iv_funtion).performClick();
        waitUntil("the change confirmed", () -> "修改成功".equals(OnPhone.message()));
        waitUntil("the screen closed", enter::isFinishing);
        // the new password is kept, not as plain text, so that the next change takes it as the old one
        assertFalse(SharedpreferencesUtil.get("password", "").contains("secret22"));
        // A second change takes secret22 as the old password, which works only if the saved value
        // was updated to it.
        ModifyPwActivity again = Robolectric.buildActivity(ModifyPwActivity.class).setup().get();
        type(again, R.id.editText_modifypw, "secret22");
        again.findViewById(R.id.iv_funtion).performClick();
        assertEquals(EnterNewPwActivity.class.getName(), nextScreen(again).getComponent().getClassName());
        assertEquals(1, StandIns.post("login", Map.of("mobile", "12900000705", "password", "secret22")).getIntValue("flag"));
        // Flag 0 for the old password: it no longer logs in.
        assertEquals(0, StandIns.post("login", Map.of("mobile", "12900000705", "password", "secret1")).getIntValue("flag"));
    }
}
