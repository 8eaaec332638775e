package com.mivoria.z1.wifi;

import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.device.deviceadd.SearchFailActivity;
import com.mivoria.z1.gateway.AddLCSafeCompleteActivity;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.wifi.switcher.TuyaEzConfigActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Pairing a Tuya plug in EC mode with TuyaEzConfigActivity: the screen gets a pairing token from
 * the cloud, the activator sends the router's name and password on the network, and the plug,
 * played here on 127.0.0.1:6669, answers with its id; the screen then finds it among the devices
 * activated with the token and adds it.
 */
@RunWith(RobolectricTestRunner.class)
public class TuyaPairingTest {

    private static final String PHONE = "13600000201";
    private ActivityController<TuyaEzConfigActivity> controller;
    private DatagramSocket plug;
    /**
     * Written from the stage label's listener and read by waitUntil and the assertions;
     * copy-on-write, so a read during an append sees a consistent snapshot.
     */
    private final List<String> stages = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        // Set before any test opens the screen; the plug test binds its socket on loopback to hear
        // what is sent under this host.
        System.setProperty("tuya.activator.host", "127.0.0.1");
        StandIns.signUp(PHONE, "secret1");
        // The session comes from data.session in the login answer;
        // aRefusedPairingTokenEndsOnTheFailurePage later overwrites it with an empty value.
        SharedpreferencesUtil.save("sessionId", StandIns.post("login", Map.of("mobile", PHONE, "password", "secret1"))
                .getJSONObject("data").getString("session"));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The activity goes through pause, stop and destroy, so its lifecycle ends within this
            // test and does not run on into the next.
            controller.pause().stop().destroy();
        }
        if (plug != null) {
            // Closing the socket makes the answering thread's blocked receive throw, which ends
            // its endless loop through the catch.
            plug.close();
        }
    }

    private TuyaEzConfigActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuyaEzConfigActivity.class)
                .putExtra("ssid", "MyHome-5G").putExtra("password", "router-pw1").putExtra("houseId", "1")
                .putExtra("plugType", "1").putExtra("deviceAddress", "2");
        // setup() runs create, start and resume, so the screen may already be sending before the
        // watcher below is attached; the plug test holds its answer until then.
        controller = Robolectric.buildActivity(TuyaEzConfigActivity.class, intent).setup();
        TuyaEzConfigActivity screen = controller.get();
        ((TextView) screen.findViewById(R.id.tv_ap_stage)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change of the label appends its full new text, in the order the label
                // showed it.
                stages.add(s.toString());
            }
        });
        return screen;
    }

    @Test
    public void plugAnsweringIsFoundBoundAndActivated() throws Exception {
        plug = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 6669));
        // A one-slot array lets the lambda store the payload it heard; the test thread reads it
        // only after the activated stage is seen.
        String[] heard = new String[1];
        // the plug is switched on once the screen is open and watched, so no stage goes unseen
        CountDownLatch switchedOn = new CountDownLatch(1);
        Thread answering = new Thread(() -> {
            try {
                // Answers every pairing it hears, as a plug does until it is paired.
                while (true) {
                    // At most 512 bytes of one datagram are kept; a longer one is cut to this
                    // length.
                    DatagramPacket packet = new DatagramPacket(new byte[512], 512);
                    plug.receive(packet);
                    // The packet is received before waiting, so a packet sent while the screen was
                    // still opening stays queued in the socket and is answered once the watcher is
                    // in place.
                    switchedOn.await();
                    heard[0] = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                    byte[] id = "vdevo1600000201".getBytes(StandardCharsets.UTF_8);
                    // The reply goes back to the sender's own address and port, so the screen
                    // hears it on whatever port it sent from.
                    plug.send(new DatagramPacket(id, id.length, packet.getSocketAddress()));
                }
            } catch (Exception ignored) {
                // closed by the test
            }
        });
        answering.start();
        TuyaEzConfigActivity screen = open();
        // Released only after open() returns, when the watcher is attached.
        switchedOn.countDown();
        waitUntil("the plug activated", () -> stages.contains("ec激活成功"));
        assertEquals(List.of("发现设备", "绑定成功", "ec激活成功"), stages);
        // The payload must start with EZ, then the router name and the password, each followed by
        // a newline; anything after that is not checked.
        assertTrue(heard[0], heard[0].startsWith("EZ\nMyHome-5G\nrouter-pw1\n"));

        // the screen asks for the token's devices from its 15th second on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Intent added = StandIns.nextScreen(screen);
        assertEquals(AddLCSafeCompleteActivity.class.getName(), added.getComponent().getClassName());
        // The device id the next screen carries is looked up with the saved session to check what
        // was stored.
        JSONObject plug = StandIns.post("subset/info", Map.of("session", SharedpreferencesUtil.get("sessionId", ""),
                "deviceId", added.getStringExtra("deviceId"))).getJSONObject("data");
        assertEquals("010", plug.getString("deviceType"));
        // Address 2 is the deviceAddress extra that open() put into the intent.
        assertEquals("2", plug.getString("addressId"));
    }

    @Test
    public void aRefusedPairingTokenEndsOnTheFailurePage() throws Exception {
        // the account's session has run out, so the cloud refuses the token
        SharedpreferencesUtil.save("sessionId", "");
        TuyaEzConfigActivity screen = open();
        Intent next = StandIns.nextScreen(screen);
        assertEquals(SearchFailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void noPlugAnsweringEndsOnTheFailurePage() throws Exception {
        TuyaEzConfigActivity screen = open();
        TextView progress = screen.findViewById(R.id.tv_progress_text);
        // Waiting for 1% shows the countdown is running before the clock is moved on.
        waitUntil("the countdown", () -> progress.getText().toString().equals("1%"));
        // Advancing the main looper 100 seconds runs every posted countdown step through to its
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        Intent next = StandIns.nextScreen(screen);
        assertEquals(SearchFailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MyHome-5G", next.getStringExtra("ssid"));
        // No plug answered, so the stage label never changed.
        assertTrue(stages.isEmpty());
    }
}
