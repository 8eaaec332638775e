/*
 * Each test signs in, creates a house and keeps its id both in a field and in preferences under
 * houseId, then marks the phone's active network as connected Wi-Fi. A loopback UDP socket plays
 * the camera: its address and port go into the softap.host and softap.port system properties, and
 * a daemon thread records every datagram it gets in heard and answers each one with the same
 * device id. The tests hand Business a user token, start SoftAPActivity with the Wi-Fi and device
 * extras, wait until heard holds the expected text, then advance the main looper past the 35 s
 * recheck. They finish by checking the next screen and the camera list on the server. tearDown
 * closes the socket, which ends the answering thread, and clears both properties.
 */
package com.lorreno.demo;

import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.manager.SoftAPActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.gateway.AddLCSafeCompleteActivity;
import com.mivoria.z1.mine.SignedIn;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Adding a camera over its hotspot: the phone finds it, sends it the router's Wi-Fi, and binds it
 * to the house on the app's server. The camera is this test, answering on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraAddTest {

    /**
     * Bound in setUp to a free loopback port; closing it in tearDown makes the blocked receive
     * throw, which is how the answering thread stops.
     */
    private DatagramSocket camera;
    /**
     * Synchronized because the answering thread adds to it while the test thread calls contains on
     * it inside waitUntil.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    /**
     * The session from SignedIn.as, sent with houseId in every later server post.
     */
    private String session;
    private String houseId;

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        session = SignedIn.as("13500000061", "secret1");
        houseId = StandIns.postBody("house/addHouse", session, "{\"name\":\"看家的家\"}")
                .getJSONObject("data").getString("id");
        SharedpreferencesUtil.save("houseId", houseId);
        // The phone is on Wi-Fi (the camera's hotspot).
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Port 0 lets the system pick any free port, and getLocalPort then reports the port that
        // was chosen.
        camera = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // Both properties are set before either test builds SoftAPActivity and are cleared in
        // tearDown, so they name this socket only while the test runs.
        System.setProperty("softap.host", "127.0.0.1");
        System.setProperty("softap.port", String.valueOf(camera.getLocalPort()));
        Thread answering = new Thread(() -> {
            // A single 512-byte buffer is reused for every packet; a longer datagram is cut to 512
            // bytes by receive.
            byte[] buffer = new byte[512];
            while (!camera.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    camera.receive(packet);
                    // Only getLength bytes are decoded, so leftover bytes from an earlier, longer
                    // packet in the shared buffer never leak into the text.
                    heard.add(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                    // The reply ignores what was received: every packet gets this same id back.
                    byte[] id = "6C0123456789".getBytes(StandardCharsets.UTF_8);
                    // The reply goes to the sender's own address and port, taken from the received
                    // packet.
                    camera.send(new DatagramPacket(id, id.length, packet.getSocketAddress()));
                } catch (Exception e) {
                    // Any exception ends the loop, including the SocketException raised when
                    // tearDown closes the socket; a failed send also stops all further answers.
                    return;
                }
            }
        }, "camera");
        // As a daemon, a thread still blocked in receive cannot keep the JVM alive after the tests
        // end.
        answering.setDaemon(true);
        answering.start();
    }

    @After
    public void tearDown() {
        camera.close();
        System.clearProperty("softap.host");
        System.clearProperty("softap.port");
    }

    @Test
    public void theCameraGetsTheWifiAndIsBoundToTheHouse() throws Exception {
        // The home screen has handed the camera SDK the account's token, with which the online check asks.
        Business.getInstance().setToken(StandIns.post("thirdDevice/userToken",
                Map.of("session", session, "houseId", houseId)).getJSONObject("data").getString("userToken"));
        // Here deviceAddress is 2 and scCode is empty; the devId matches the id the answering
        // thread sends back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoftAPActivity.class)
                .putExtra("devId", "6C0123456789").putExtra("devType", "IPC").putExtra("ssid", "家里的路由器")
                .putExtra("mPwd", "router-pw").putExtra("scCode", "").putExtra("deviceAddress", "2");
        SoftAPActivity add = Robolectric.buildActivity(SoftAPActivity.class, intent).setup().get();
        // The expected text is the device id, the SSID, the password, an empty line and nosc,
        // joined by newlines; heard must contain exactly this one datagram.
        waitUntil("the Wi-Fi sent to the camera", () -> heard.contains("6C0123456789\n家里的路由器\nrouter-pw\n\nnosc"));
        // The person switches back to the router; the app checks again after 35 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(36));
        // The screen the add activity started once the recheck, run by the idle above, found the
        // camera.
        Intent next = StandIns.nextScreen(add);
        assertEquals(AddLCSafeCompleteActivity.class.getName(), next.getComponent().getClassName());
        JSONArray cameras = StandIns.post("thirdDevice/deviceList", Map.of("session", session, "houseId", houseId))
                .getJSONArray("data");
        // Exactly one camera in the house, so the add flow bound it once and only once.
        assertEquals(1, cameras.size());
        assertEquals("6C0123456789", cameras.getJSONObject(0).getString("deviceId"));
        // The SSID passed as an extra is the one the server stored with the camera.
        assertEquals("家里的路由器", cameras.getJSONObject(0).getString("wifiName"));
    }

    @Test
    public void theRoomPickedOnTheClosingScreenIsKeptWithTheCamera() throws Exception {
        // the room step has picked the living room
        com.mivoria.z1.net.Constans.localAddAddressId = "1";
        Business.getInstance().setToken(StandIns.post("thirdDevice/userToken",
                Map.of("session", session, "houseId", houseId)).getJSONObject("data").getString("userToken"));
        // Only deviceAddress differs from the first test: it is 1 here, matching localAddAddressId
        // above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoftAPActivity.class)
                .putExtra("devId", "6C0123456789").putExtra("devType", "IPC").putExtra("ssid", "家里的路由器")
                .putExtra("mPwd", "router-pw").putExtra("scCode", "").putExtra("deviceAddress", "1");
        SoftAPActivity add = Robolectric.buildActivity(SoftAPActivity.class, intent).setup().get();
        waitUntil("the Wi-Fi sent to the camera", () -> heard.contains("6C0123456789\n家里的路由器\nrouter-pw\n\nnosc"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(36));
        // The closing screen is built from the very intent the add screen started, so it gets the
        // extras that screen passed on.
        AddLCSafeCompleteActivity complete = Robolectric.buildActivity(AddLCSafeCompleteActivity.class,
                StandIns.nextScreen(add)).setup().get();

        // the main bedroom picked, then confirmed
        complete.findViewById(R.id.cb_position1).performClick();
        complete.findViewById(R.id.bt_sure_config).performClick();
        // The wait goes on until the latest toast is the success text, since saving the room is
        // asynchronous.
        waitUntil("the camera saved", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray cameras = StandIns.post("thirdDevice/deviceList", Map.of("session", session, "houseId", houseId))
                .getJSONArray("data");
        // The stored address is 2, not the 1 given earlier through localAddAddressId and the
        // extra, so the pick on the closing screen replaced the room chosen before.
        assertEquals("2", cameras.getJSONObject(0).getString("addressId"));
    }
}
