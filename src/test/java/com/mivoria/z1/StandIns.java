/*
 * Shared test harness. It holds one CloudServer started on first use, points the app's stored
 * server URL and push address at it, and drives the Robolectric main looper until a condition
 * holds. waitUntil is the polling loop that nextScreen and the test bodies build on, and answered
 * reads the app's own OkHttp dispatcher to tell when requests are done. post, postBody, signUp and
 * homeWithDevice call the server over a separate client, as another client would, to seed accounts
 * and homes before a screen starts. show, withText and wheel are depth-first searches of a view
 * tree.
 */
package com.mivoria.z1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.fragment.person.changeserver.SP;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.login.WelcomeActivity;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.MainActivity4;

import java.io.IOException;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubs.cloud.CloudServer;
import stubs.cloud.DeviceRoutes;

/**
 * Runs the app as its host does: the cloud stand-in on this machine (one for the whole run, since
 * NetWorkUrl keeps the server it first saw), the app's settings pointed at it, and the main
 * looper turned until what a test waits for has happened.
 */
public final class StandIns {

    /**
     * Created on the first cloud() call and reused after that; nothing here stops it.
     */
    private static CloudServer cloud;
    /**
     * Kept apart from the app's client, so these requests never count in answered().
     */
    private static final OkHttpClient http = new OkHttpClient();

    private StandIns() {
    }

    /**
     * synchronized, so concurrent first calls start only one server.
     */
    public static synchronized CloudServer cloud() throws IOException {
        if (cloud == null) {
            cloud = new CloudServer(0);
            cloud.start();
        }
        return cloud;
    }

    /** Points the app's "server" setting and its push link at the stand-ins. */
    public static CloudServer pointAppAtStandIns() throws IOException {
        CloudServer server = cloud();
        SP.getPublic().putString("server", server.baseUrl());
        SharedpreferencesUtil.instans();
        SharedpreferencesUtil.save("port", "127.0.0.1:" + DeviceRoutes.of(server).pushPort());
        return server;
    }

    /** Turns the main looper (and its clock) until the condition holds, for up to 10 s. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is in wall-clock time, but each turn also moves the looper's clock on by
        // 100 ms. A 5 s delay in the app is therefore reached after 50 turns.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Checked after each turn, so even a condition that is already true gets one turn
            // first.
            if (condition.call()) {
                return;
            }
            // The real sleep gives OkHttp's background threads time to deliver their responses.
            Thread.sleep(20);
        }
        // The failure message names the step that timed out.
        fail("timed out waiting for " + what);
    }

    /**
     * Whether every request the app sent (NetWorkUtil) has been answered and its answer handled on
     * the main looper: a page has loaded before a person acts on it.
     */
    public static boolean answered() throws Exception {
        // Reflection reaches the private client field, since only its dispatcher knows how many
        // calls are still running.
        java.lang.reflect.Field client = com.mivoria.z1.net.NetWorkUtil.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        // counted before the turn too: a call done by then has posted its answer, which the turn handles
        boolean before = ((OkHttpClient) client.get(com.mivoria.z1.net.NetWorkUtil.instans())).dispatcher().runningCallsCount() == 0;
        shadowOf(Looper.getMainLooper()).idle();
        // The second count catches calls started by the callbacks just handled, such as a page
        // sending a follow-up request; both counts must be zero.
        return before && ((OkHttpClient) client.get(com.mivoria.z1.net.NetWorkUtil.instans())).dispatcher().runningCallsCount() == 0;
    }

    /** The activity the given one started last, waiting for it to be started. */
    public static Intent nextScreen(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil("a screen after " + from.getClass().getSimpleName(), () -> {
            // getNextStartedActivity consumes what it returns, so each call yields the next start;
            // polling covers starts made from async callbacks.
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** A screen as a person sees it: its name and the texts of its visible views. */
    public static String show(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        // Reads like "screen LoginActivity: [text] [text]", and it is also printed to the test
        // output.
        String line = "screen " + activity.getClass().getSimpleName() + ": " + text.toString().trim();
        System.out.println(line);
        return line;
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each non-empty text is wrapped in brackets, so a test can match a whole text such as
        // "[我的家]" and not part of a longer one.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /** The first view under view (itself included) that shows text, null if none does. */
    public static View withText(View view, String text) {
        // Unlike Finger's search, this checks no visibility or size, so hidden views match too;
        // the search runs in pre-order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first picker wheel (NumberPicker) in the view. */
    public static NumberPicker wheel(View view) {
        // Depth-first in pre-order; returns null when the tree holds no NumberPicker.
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = wheel(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The start of the build appId names (AppIdUtil.APP_ID, as that build's app_id resource does)
     * as a person follows it: welcome, login as the phone's account (password "secret1"), the main
     * screen.
     */
    public static MainActivity4 start(String appId, String phone) throws Exception {
        // Sets the static build id directly, so it keeps the last value set; each test sets its
        // own.
        AppIdUtil.APP_ID = appId;
        // An empty session makes the app start logged out, so the welcome screen leads to login.
        SharedpreferencesUtil.save("sessionId", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextScreen(welcome)).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_pw)).setText("secret1");
        // performClick is used rather than a touch, because only the login path matters here.
        login.findViewById(R.id.bt_sure).performClick();
        Intent next = nextScreen(login);
        // A failed login starts no main screen, or a different one, and fails here or in
        // nextScreen.
        assertEquals(MainActivity4.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity4.class, next).setup().get();
    }

    /** A form post to the stand-in as a second client (a hub, or another phone) would send it. */
    public static JSONObject post(String path, Map<String, String> params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        // The path is joined to baseUrl + "api/" with no separator; for example "login" becomes
        // baseUrl + "api/login".
        Request request = new Request.Builder().url(cloud().baseUrl() + "api/" + path).post(form.build()).build();
        // try-with-resources closes the response and releases its connection.
        try (okhttp3.Response response = http.newCall(request).execute()) {
            // The body is parsed as one JSON object; a body that is not JSON throws here.
            return JSON.parseObject(response.body().string());
        }
    }

    /** A JSON body post with the session in the query, as the app sends requestPostByAsyBody. */
    public static JSONObject postBody(String path, String session, String body) throws IOException {
        // The session goes in the query string and the JSON text goes in the body.
        Request request = new Request.Builder().url(cloud().baseUrl() + "api/" + path + "?session=" + session)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), body)).build();
        try (okhttp3.Response response = http.newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /**
     * Sets up, from another phone of the same account, a home with a hub and one device in it, as
     * the pairing screens would; returns the device's id.
     */
    public static String homeWithDevice(String phone, String password, String deviceName) throws IOException {
        // Logs in for a session; the hub and device calls below pass it as a form field, and the
        // house call passes it in the query.
        String session = post("login", Map.of("mobile", phone, "password", password)).getJSONObject("data").getString("session");
        String houseId = postBody("house/addHouse", session, "{\"name\":\"我的家\"}").getJSONObject("data").getString("id");
        post("device/aiDevice/add", Map.of("session", session, "ziId", "ACCF23000001", "houseId", houseId));
        // Returns the new device's id, read from the reply's "data".
        return post("subset/add", Map.of("session", session, "ziId", "ACCF23000001", "houseId", houseId,
                "deviceType", "008", "name", deviceName)).getJSONObject("data").getString("id");
    }

    /** Signs up a phone number the way a user does: picture code, SMS code read off the phone, register. */
    public static void signUp(String phone, String password) throws IOException {
        CloudServer server = cloud();
        // The random string is built from the phone number, so the picture code looked up below
        // belongs to this request.
        String random = "r" + phone;
        // The body is empty because the request only makes the server issue a picture code for the
        // random string; the response is closed unread.
        try (okhttp3.Response ignored = http.newCall(new Request.Builder()
                .url(server.baseUrl() + "api/code?randomStr=" + URLEncoder.encode(random, "UTF-8")).build()).execute()) {
        }
        // The picture code and then the SMS code are read back from the server, in the order a
        // user receives them.
        post("sms/sendCode", Map.of("mobile", phone, "randomStr", random, "code", server.lastPicCode(random)));
        post("register", Map.of("loginName", phone, "password", password, "smsCode", server.lastSmsCode(phone)));
    }
}
