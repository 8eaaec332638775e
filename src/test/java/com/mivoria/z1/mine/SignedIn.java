/*
 * Gives the mine tests a logged-in phone. It tries a direct login first, signs the number up only
 * when that fails, then writes userphone, sessionId and userId to the app's preferences. Because
 * of the login-first check, calling it again for the same number reuses the account and only
 * refreshes the session.
 */
package com.mivoria.z1.mine;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.io.IOException;
import java.util.Map;

/**
 * A phone that has signed up and logged in: the app's settings hold what LoginActivity keeps
 * after a login, so the screens under test talk to the stand-in as this account.
 */
public final class SignedIn {

    private SignedIn() {
    }

    /** Signs the number up (once) and stores its session as LoginActivity does; gives the session. */
    public static String as(String phone, String password) throws IOException {
        JSONObject login = StandIns.post("login", Map.of("mobile", phone, "password", password));
        // flag 1 means the login worked; any other value leads to signUp and a second login with
        // the same password.
        if (login.getIntValue("flag") != 1) {
            StandIns.signUp(phone, password);
            login = StandIns.post("login", Map.of("mobile", phone, "password", password));
        }
        JSONObject data = login.getJSONObject("data");
        SharedpreferencesUtil.save("userphone", phone);
        SharedpreferencesUtil.save("sessionId", data.getString("session"));
        SharedpreferencesUtil.save("userId", data.getString("userId"));
        return data.getString("session");
    }
}
