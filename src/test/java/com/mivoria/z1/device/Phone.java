/*
 * Sets up one account for a test and then acts for it. The constructor signs up, builds a home
 * with a hub and a light, logs in, and saves the session, user and house where the app's screens
 * read them. The public fields and the methods then let a test read or change the cloud as another
 * phone of the account would. device, call and body all carry the session from that login.
 * dialogText reads back whatever dialog the app showed last.
 */
package com.mivoria.z1.device;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.io.IOException;
import java.util.Map;

/**
 * One signed-up account with a home, a hub and a light in it (StandIns.homeWithDevice), signed in
 * on the phone under test as LoginActivity leaves it, and read back from the stand-in as a second
 * phone of the account would.
 */
public final class Phone {

    /**
     * Session from the login below; call and body send it with every request.
     */
    public final String session;
    public final String lightId;
    /**
     * Read from the cloud's record of the light rather than passed in, so it is the home that
     * homeWithDevice actually made.
     */
    public final String houseId;

    public Phone(String number, String lightName) throws Exception {
        // as a new start of the app: ToastUtil keeps its message dialog in a static field, which
        // an earlier test in this JVM may have left bound to a closed screen
        java.lang.reflect.Field message = com.mivoria.z1.utils.ToastUtil.class.getDeclaredField("dialog");
        // The field is static, so set with a null receiver; once it is cleared, the next message
        // builds its dialog on the current screen.
        message.setAccessible(true);
        message.set(null, null);
        StandIns.signUp(number, "secret1");
        lightId = StandIns.homeWithDevice(number, "secret1", lightName);
        // Logs in with the same number and password used at sign-up. The data object supplies both
        // the session and the userId saved below.
        JSONObject login = StandIns.post("login", Map.of("mobile", number, "password", "secret1")).getJSONObject("data");
        session = login.getString("session");
        houseId = device(lightId).getString("houseId");
        // These three keys stand in for a pass through LoginActivity, so screens built afterwards
        // act as this signed-in account.
        SharedpreferencesUtil.save("sessionId", session);
        SharedpreferencesUtil.save("userId", login.getString("userId"));
        SharedpreferencesUtil.save("houseId", houseId);
    }

    /** The device as the cloud keeps it (subset/info), null once it is gone. */
    public JSONObject device(String id) throws IOException {
        // getJSONObject gives null when the reply has no data, so a deleted device reads as null.
        return StandIns.post("subset/info", Map.of("session", session, "deviceId", id)).getJSONObject("data");
    }

    /** A control command from a second phone of the account, as the light pages send it. */
    public JSONObject control(String deviceId, String oper, String body) throws IOException {
        // deviceType "008" and hub ACCF23000001 are fixed, so this only addresses lights on that
        // hub. oper names the command, such as "power" or "brightness".
        return body("subset/control", body, "deviceId", deviceId, "deviceType", "008", "ziId", "ACCF23000001", "oper", oper);
    }

    /**
     * A route called by a second phone of this account as NetWorkUtil.requestPostByAsyBody calls
     * it: the parameters in the query, a JSON body.
     */
    public JSONObject body(String path, String body, String... params) throws IOException {
        // session comes first in the query, so every later parameter is appended with "&".
        StringBuilder url = new StringBuilder(StandIns.cloud().baseUrl() + "api/" + path + "?session=" + session);
        // params are name/value pairs. The i + 1 bound drops a trailing name that has no value:
        // three params give one pair. Only the values are URL-encoded.
        for (int i = 0; i + 1 < params.length; i += 2) {
            url.append('&').append(params[i]).append('=').append(java.net.URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        okhttp3.Request request = new okhttp3.Request.Builder().url(url.toString())
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), body)).build();
        // try-with-resources closes the response. Each call uses a new OkHttpClient.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return com.alibaba.fastjson.JSON.parseObject(response.body().string());
        }
    }

    /** The texts of the dialog shown last (ToastUtil's messages are dialogs), "" if none. */
    public static String dialogText() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        if (dialog != null) {
            // Walks the decor view in tree order, wrapping each text in brackets. A title "a" and
            // a button "b" read "[a][b]".
            texts(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    /**
     * Visits every view, appending a TextView's text and then descending into groups. A TextView
     * inside a group is still collected.
     */
    private static void texts(android.view.View view, StringBuilder text) {
        if (view instanceof android.widget.TextView) {
            text.append('[').append(((android.widget.TextView) view).getText()).append(']');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** A route of the stand-in called by a second phone of this account. */
    public JSONObject call(String path, String... params) throws IOException {
        // Posts a form through StandIns.post, unlike body. A repeated name keeps its last value,
        // and a param named "session" would replace this Phone's session.
        Map<String, String> form = new java.util.HashMap<>();
        form.put("session", session);
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.put(params[i], params[i + 1]);
        }
        return StandIns.post(path, form);
    }
}
