/*
 * Runs smart-link pairing end to end. The test signs in, adds a house, starts a HubServer that
 * reports to the StandIns cloud, and points the smart-link sender at the hub's UDP port through
 * system properties. SearchDeviceActivity then sends the router's name and password, and the hub's
 * answer makes the page bind the hub to the house. The test checks the bind at the cloud and on
 * the page, then idles 30 seconds of looper time so the countdown ends and the page starts
 * SearchWaitActivity.
 */
package com.mivoria.z1.device.deviceadd;

import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.mine.SignedIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import stubs.hub.HubServer;

/**
 * Adding a hub by smart link (SearchDeviceActivity): the phone sends the router's name and
 * password, the hub on this machine joins the router and answers with its MAC, and the screen
 * binds it to the home and, when its countdown ends, goes on to the waiting screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDeviceActivityTest {

    /**
     * Created inside the test rather than in a setup method, so it can report to the cloud's base
     * URL after the app is pointed at it.
     */
    private HubServer hub;

    @After
    public void tearDown() {
        hub.stop();
    }

    @Test
    public void theHubJoinsTheRouterAndIsBoundToTheHome() throws Exception {
        StandIns.pointAppAtStandIns();
        // SignedIn.as returns the session that the later cloud calls use.
        String session = SignedIn.as("12500000101", "secret1");
        // The house is created with a JSON body. Its id is passed to the page and used to list the
        // bound hubs.
        String houseId = StandIns.postBody("house/addHouse", session, "{\"name\":\"我的家\"}").getJSONObject("data").getString("id");
        hub = new HubServer(0, 0, "ACCF23500101");
        // Set before start, so the hub reports to this cloud once it joins the router.
        hub.reportTo(StandIns.cloud().baseUrl());
        hub.start();
        // The sender goes to loopback at the hub's UDP port and gives up after 5000 ms.
        System.setProperty("smartlink.host", "127.0.0.1");
        System.setProperty("smartlink.port", String.valueOf(hub.udpPort()));
        System.setProperty("smartlink.timeout", "5000");

        SearchDeviceActivity search = Robolectric.buildActivity(SearchDeviceActivity.class, new Intent()
                .putExtra("ssid", "MyHome-5G").putExtra("password", "router-pw1")
                .putExtra("addressTypeCode", "2").putExtra("houseId", houseId)).setup().get();
        // Polled until exactly one hub is listed for the house. A duplicate bind would make the
        // count 2 and time out.
        waitUntil("the hub bound to the home", () -> StandIns.post("device/aiDevice/list",
                Map.of("session", session, "houseId", houseId)).getJSONArray("data").size() == 1);
        // The hub stores the intent's password in WSKEY, after "WPA2PSK,AES,".
        assertEquals("WPA2PSK,AES,router-pw1", hub.setting("WSKEY"));
        JSONObject bound = StandIns.post("device/aiDevice/list", Map.of("session", session, "houseId", houseId))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("ACCF23500101", bound.getString("ziId"));
        assertEquals("MyHome-5G", bound.getString("wifiName"));
        // wifiName comes from the intent's ssid. ziId and standardCode "H3-D" come from the hub's
        // own report.
        assertEquals("H3-D", bound.getString("standardCode"));
        // the page counts the bind from its answer (its "添加") before its countdown is run out
        waitUntil("the bind counted on the page", () -> StandIns.show(search).contains("[添加]"));

        // 30 seconds of looper time run the page's countdown to its end without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // nextScreen reads the intent the page started when the countdown ended.
        assertEquals(SearchWaitActivity.class.getName(), StandIns.nextScreen(search).getComponent().getClassName());
    }
}
