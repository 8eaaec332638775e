/*
 * Plays WeChat's side of quick login. After LoginActivity is up, weChatAnswers builds a successful
 * SendAuth.Resp carrying a code and delivers it through the SDK's MMessageActV2 channel, which
 * starts the app's WXEntryActivity. For a WeChat account with no phone yet, the login screen then
 * opens WxRegisterActivity, where the test binds a number with picture and SMS codes as on the
 * register screen. Order matters: the login screen must exist before the answer arrives, and
 * WXEntryActivity is built from the intent the SDK started.
 */
package com.mivoria.z1.login;

import static com.mivoria.z1.StandIns.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.login.register.WxRegisterActivity;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * WeChat quick login: WeChat, which is not here, answers the login screen's request at the app's
 * .wxapi.WXEntryActivity through the SDK's own channel; a WeChat account bound to no phone yet
 * binds one (WxRegisterActivity) and reaches the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        SharedpreferencesUtil.save("sessionId", "");
        OnPhone.freshMessages();
    }

    /** WeChat's answer to SendAuth: the authorisation code, sent as WeChat sends it to the app. */
    private static void weChatAnswers(String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is the SDK's success value, so the answer counts as a granted authorisation
        // and its code is used.
        resp.errCode = 0;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Adds the token key entry that WeChat itself puts in such a bundle, next to the fields
        // resp.toBundle wrote.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // targetPkgName and the sendresp content address the answer to this app, so it arrives at
        // the app's .wxapi.WXEntryActivity.
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // Robolectric records the activity start instead of running it; the test checks where the
        // intent points, then builds WXEntryActivity from that same intent.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    }

    @Test
    public void aNewWeChatAccountBindsAPhoneAndReachesTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        weChatAnswers("wx13900000401");

        // The bind screen is looked for among the login screen's started activities, so it is the
        // login screen that opens it once the WeChat step has its answer.
        Intent next = nextScreen(login);
        assertEquals(WxRegisterActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent, so whatever that intent carries from the WeChat step
        // reaches the bind screen.
        WxRegisterActivity bind = Robolectric.buildActivity(WxRegisterActivity.class, next).setup().get();
        ((EditText) bind.findViewById(R.id.edit_username)).setText("13900000401");
        ((EditText) bind.findViewById(R.id.editText_code)).setText(OnPhone.picCode(bind));
        bind.findViewById(R.id.tv_getcode).performClick();
        ((EditText) bind.findViewById(R.id.edit_code)).setText(OnPhone.smsCode(bind, "13900000401"));
        bind.findViewById(R.id.iv_select_unnor_reveal).performClick();
        bind.findViewById(R.id.bt_sure).performClick();

        assertEquals(MainActivity4.class.getName(), nextScreen(bind).getComponent().getClassName());
        // A non-empty session shows the bind flow also logged the phone in, not only linked the
        // account.
        assertNotEquals("", SharedpreferencesUtil.get("sessionId", ""));
        // the WeChat account is now the phone's: its next quick login goes straight in
        assertEquals(1, StandIns.post("login/quickLogin", Map.of("code", "wx13900000401")).getIntValue("flag"));
    }
}
