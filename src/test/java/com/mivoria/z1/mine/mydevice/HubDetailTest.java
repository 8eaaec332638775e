/*
 * Pairs a hub the way the app's setup flow does, then checks that what the hub reported reaches
 * the screens. pairedHub must run first in each test. It signs in, creates a home and stores its
 * id, then starts a HubServer that reports to the cloud. It sends the hub the Wi‑Fi name and
 * password over UDP, waits until the hub is paired and binds it to the home. The tests read the
 * hub back from the main screen's card, the detail and volume pages, and the home's device count
 * and list. houseId is set by pairedHub and read by the second test.
 */
package com.mivoria.z1.mine.mydevice;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SeekBar;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.homemanage.DeviceNumberActivity;
import com.mivoria.z1.homemanage.MyNewHomeActivity;
import com.mivoria.z1.login.OnPhone;
import com.mivoria.z1.mine.SignedIn;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.MainActivity4;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubs.hub.HubServer;

/**
 * A hub paired by smart link, which told the cloud its model, firmware and volume when it joined
 * the home network, and bound to the home: its card on the main screen, its detail and volume
 * pages, and the home's device count.
 */
@RunWith(RobolectricTestRunner.class)
public class HubDetailTest {

    private HubServer hub;
    private String houseId;

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        OnPhone.freshMessages();
    }

    @After
    public void tearDown() {
        // hub is assigned only in pairedHub; each test's HubServer is stopped here so none
        // outlives its test.
        hub.stop();
    }

    /**
     * A signed-in phone whose one home has a hub that joined the router by smart link and was bound
     * to the home, as SearchDeviceActivity does it; gives the hub's name.
     */
    private String pairedHub(String number, String mac) throws Exception {
        String session = SignedIn.as(number, "secret1");
        houseId = StandIns.postBody("house/addHouse", session, "{\"name\":\"我的家\"}").getJSONObject("data").getString("id");
        SharedpreferencesUtil.save("houseId", houseId);
        // No ports are fixed here: the UDP port is read back later through hub.udpPort().
        hub = new HubServer(0, 0, mac);
        hub.reportTo(StandIns.cloud().baseUrl());
        hub.start();
        try (DatagramSocket link = new DatagramSocket()) {
            // The pairing datagram is the router name and its password, separated by a newline;
            // "MyHome-5G" is the name the detail page is later expected to show.
            byte[] pairing = "MyHome-5G\nrouter-pw1".getBytes(StandardCharsets.UTF_8);
            // The datagram goes to loopback at the hub's own UDP port. The socket closes when the
            // try block ends, and the wait below covers the time the hub takes to act on the
            // datagram.
            link.send(new DatagramPacket(pairing, pairing.length, InetAddress.getLoopbackAddress(), hub.udpPort()));
        }
        waitUntil("the hub on the home network", hub::paired);
        // The binding comes only after the hub reports that it is paired. Its fields follow the
        // add call the app makes, with this account as owner and the same Wi‑Fi name.
        StandIns.post("device/aiDevice/add", Map.of("session", session, "ziId", mac, "houseId", houseId,
                "deviceAddress", "1", "isOwner", "1", "wifiName", "MyHome-5G"));
        // The expected name is "网关" plus the MAC's last four characters; for "ACCF23400101" that
        // gives "网关0101".
        return "网关" + mac.substring(mac.length() - 4);
    }

    @Test
    public void theHubsCardOpensItsDetailAndVolume() throws Exception {
        String name = pairedHub("12400000101", "ACCF23400101");
        MainActivity4 main = Robolectric.buildActivity(MainActivity4.class).setup().get();
        // The tap is retried until a row with the hub's name appears and its cardView is clicked,
        // since the main screen fills its list after loading.
        waitUntil("the hub's card", () -> OnPhone.tapRow(main, name, R.id.cardView));

        Intent toDetail = nextScreen(main);
        assertEquals(DeviceDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, toDetail).setup().get();
        // The model appears only once the detail has loaded from the cloud, so the wait is on it,
        // and the Wi‑Fi name and firmware are checked after it. The brackets match a view's whole
        // text in show's output.
        waitUntil("the hub's model", () -> show(detail).contains("[智能网关H3]"));
        assertTrue(show(detail), show(detail).contains("[MyHome-5G]") && show(detail).contains("[1.0.0]"));

        detail.findViewById(R.id.rl_device_voice).performClick();
        DeviceVoiceActivity volume = Robolectric.buildActivity(DeviceVoiceActivity.class, nextScreen(detail)).setup().get();
        // 50 is the volume the hub reported when it joined, so the seek bar must open at the
        // cloud's value.
        assertEquals(50, ((SeekBar) volume.findViewById(R.id.pg_device_voice)).getProgress());
    }

    @Test
    public void theHomeCountsTheHubAndListsIt() throws Exception {
        String name = pairedHub("12400000102", "ACCF23400102");
        MyNewHomeActivity home = Robolectric.buildActivity(MyNewHomeActivity.class, new Intent()
                .putExtra("id", houseId).putExtra("name", "我的家").putExtra("isOwner", 1)).setup().get();
        // "1个设备" is the count for exactly one device; the list page must then agree with "已有1台设备"
        // and name the hub.
        waitUntil("the device count", () -> show(home).contains("[1个设备]"));

        home.findViewById(R.id.rl_home_number).performClick();
        DeviceNumberActivity devices = Robolectric.buildActivity(DeviceNumberActivity.class, nextScreen(home)).setup().get();
        waitUntil("the hub listed", () -> show(devices).contains("[已有1台设备]") && show(devices).contains("[" + name + "]"));
    }
}
