/*
 * Signs in, makes a house with two rooms and sets the app's current-house values by hand, then
 * opens the room picker for device type "022". A UDP socket on loopback plays the gateway. The
 * softap.host and softap.port properties point the app's search at it, and every datagram it gets
 * is answered with one fixed device id. After a room is picked and config is started, the picker
 * finishing marks the bind. The cloud must then hold exactly that id in room "2".
 */
package com.mivoria.z1.version5;

import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.login.OnPhone;
import com.mivoria.z1.mine.SignedIn;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mm.android.deviceaddmodule.CommonParam;
import com.mm.android.deviceaddmodule.LCDeviceEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * Adding an alarm gateway ("022"): after the room is picked, the camera vendor's add module finds
 * the gateway on the network and hands it to the room screen, which binds it to the house. The
 * gateway is this test, answering on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayAddTest {

    /**
     * Kept as a field so tearDown can close it, which also ends the answering thread.
     */
    private DatagramSocket gateway;

    @After
    public void tearDown() {
        // Closing makes the blocked receive throw, so the answering thread returns.
        gateway.close();
    }

    @Test
    public void theGatewayFoundIsBoundToTheHouseInTheRoomPicked() throws Exception {
        StandIns.pointAppAtStandIns();
        String session = SignedIn.as("12900000101", "secret1");
        // Address type codes "1" and "2" become the house's rooms. Room "2" is the one asserted
        // below, picked on screen as 主卧.
        String houseId = StandIns.postBody("house/addHouse", session, "{\"name\":\"我的家\",\"houseAddresses\":"
                + "[{\"addressTypeCode\":\"1\"},{\"addressTypeCode\":\"2\"}]}").getJSONObject("data").getString("id");
        // These values stand where the main screen leaves the current house. Position 0 selects
        // the only home in the list.
        SharedpreferencesUtil.save("houseId", houseId);
        HomeListEntity homes = new HomeListEntity();
        HomeListEntity.DataBean home = new HomeListEntity.DataBean();
        home.setId(houseId);
        homes.setData(Collections.singletonList(home));
        Constans.homeListEntity = homes;
        Constans.deviceNumListPosition = 0;
        // Port 0 lets the system pick a free port, which is read back below, so runs never clash
        // on a fixed one.
        gateway = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        System.setProperty("softap.host", "127.0.0.1");
        System.setProperty("softap.port", String.valueOf(gateway.getLocalPort()));
        Thread answering = new Thread(() -> {
            byte[] buffer = new byte[512];
            while (!gateway.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    gateway.receive(packet);
                    // Every datagram, whatever it holds, gets the same id back, sent to the
                    // sender's address.
                    byte[] id = "5J0ABCDEF012345".getBytes(StandardCharsets.UTF_8);
                    gateway.send(new DatagramPacket(id, id.length, packet.getSocketAddress()));
                } catch (Exception e) {
                    return;
                }
            }
        }, "gateway");
        // A daemon thread cannot keep the JVM alive if the close never comes.
        answering.setDaemon(true);
        answering.start();
        // the main screen starts the add module with the account's camera token
        CommonParam param = new CommonParam();
        param.setEnvirment("https://openapi.example");
        param.setContext(RuntimeEnvironment.getApplication());
        param.setAppId("app");
        param.setAppSecret("secret");
        // The add module is set up with a camera token that the cloud issues for this session.
        LCDeviceEngine.newInstance().init(param, StandIns.post("thirdDevice/userToken", Map.of("session", session))
                .getJSONObject("data").getString("userToken"));

        ChooseRoomActivity rooms = Robolectric.buildActivity(ChooseRoomActivity.class, new Intent()
                .putExtra("deviceType", "022").putExtra("deviceModel", "0").putExtra("houseId", houseId)).setup().get();
        // tapRow is polled until the 主卧 row exists and is tapped, since the rooms load after
        // setup.
        waitUntil("the rooms", () -> OnPhone.tapRow(rooms, "主卧", R.id.ll_bg));
        rooms.findViewById(R.id.bt_start_config).performClick();
        // Finishing the room screen is the signal that the bind is done, so the cloud is queried
        // only after it.
        waitUntil("the gateway bound", rooms::isFinishing);
        JSONArray gateways = StandIns.post("thirdDevice/findDevices", Map.of("session", session, "houseId", houseId,
                "deviceType", "022")).getJSONArray("data");
        assertEquals(1, gateways.size());
        assertEquals("5J0ABCDEF012345", gateways.getJSONObject(0).getString("deviceId"));
        assertEquals("2", gateways.getJSONObject(0).getString("addressId"));
    }
}
