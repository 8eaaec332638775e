/*
 * Opens a 433 curtain's room control page and checks that its buttons reach the cloud and that the
 * page shows the new state. The first test keeps the ActivityController so it can pause and resume
 * the page, and the page shows a changed state only after that. The second test binds a hub
 * through HubLink, opens the push link, and checks that a push about one curtain does not move
 * another curtain's slider.
 */
package com.mivoria.z1.new433;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.devicea2.HubLink;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A 433 curtain's control page (Curtain5Fragment), as the main list opens it for a "009" device. */
@RunWith(RobolectricTestRunner.class)
public class CurtainControlTest {

    /**
     * Used only by the first test; the second gets its hub id from HubLink.bind.
     */
    private static final String HUB = "ACCF23100201";

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void openStopAndCloseReachTheCloudAndShow() throws Exception {
        Phone phone = new Phone("13100000201", "客厅灯");
        phone.call("device/aiDevice/add", "ziId", HUB, "houseId", phone.houseId);
        // a single curtain (no gauze linked), as the curtain step screens save it
        String id = phone.body("subset/add", "{\"children\":[],\"controlKeys\":[]}", "ziId", HUB,
                "houseId", phone.houseId, "deviceType", "009", "deviceModel", "1", "subtype", "0",
                "name", "窗帘", "addressId", "1").getJSONObject("data").getString("id");
        // parentBean carries the device JSON exactly as the cloud returns it, wrapped in a devices
        // array, so the page reads the same fields the main list would give it.
        Intent intent = new Intent().putExtra("ziId", HUB).putExtra("id", id)
                .putExtra("parentBean", "{\"devices\":[" + phone.device(id).toJSONString() + "]}");
        ActivityController<DeviceControlByRoomActivity> page =
                Robolectric.buildActivity(DeviceControlByRoomActivity.class, intent).setup();
        // The shown text joins the curtain's name with its state, so "窗帘已关闭" only matches a device
        // named "窗帘".
        waitUntil("the curtain shown closed", () -> show(page.get()).contains("窗帘已关闭"));

        page.get().findViewById(R.id.tv_first_control).performClick();
        waitUntil("the curtain open at the cloud", () -> "1".equals(phone.device(id).getString("openFlag")));
        // Each change is read back only on resume, which is why every button's result on screen is
        // checked after a pause and resume.
        page.pause().resume();
        waitUntil("the curtain shown open", () -> show(page.get()).contains("窗帘已开启"));

        page.get().findViewById(R.id.tv_second_control).performClick();
        // Stop leaves openFlag as it was, so the stop is proven by the oper of the cloud's
        // lastInfo instead.
        waitUntil("the curtain stopped at the cloud",
                () -> "stop".equals(phone.device(id).getJSONObject("lastInfo").getString("oper")));

        page.get().findViewById(R.id.tv_third_control).performClick();
        waitUntil("the curtain closed at the cloud", () -> "0".equals(phone.device(id).getString("openFlag")));
        // Read after the wait, so close has already replaced the earlier stop as the last
        // operation.
        JSONObject last = phone.device(id).getJSONObject("lastInfo");
        assertEquals("close", last.getString("oper"));
        page.pause().resume();
        waitUntil("the curtain shown closed again", () -> show(page.get()).contains("窗帘已关闭"));
    }

    @Test
    public void anotherCurtainsTravelLeavesThisPagesSlider() throws Exception {
        Phone phone = new Phone("13100000202", "客厅灯");
        String hub = HubLink.bind(phone, "13100000202");
        // two curtains with a travel slider (model "2")
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            // Model "2" gives each curtain a travel slider; the names differ ("窗帘0", "窗帘1") so the
            // screen text tells the two apart.
            ids[i] = phone.body("subset/add", "{\"children\":[],\"controlKeys\":[]}", "ziId", hub,
                    "houseId", phone.houseId, "deviceType", "009", "deviceModel", "2", "subtype", "0",
                    "name", "窗帘" + i, "addressId", "1").getJSONObject("data").getString("id");
        }
        HubLink.open(phone);
        // the hub just bound comes on line a moment later: that push in before the one looked for
        waitUntil("the hub on line on the link", () -> HubLink.lastPush().contains("\"online\"") && HubLink.lastPush().contains(hub));
        // The page is opened for the first curtain only; the travel change below targets the
        // second.
        Intent intent = new Intent().putExtra("ziId", hub).putExtra("id", ids[0])
                .putExtra("parentBean", "{\"devices\":[" + phone.device(ids[0]).toJSONString() + "]}");
        DeviceControlByRoomActivity page = Robolectric.buildActivity(DeviceControlByRoomActivity.class, intent).setup().get();
        waitUntil("the curtain shown closed", () -> show(page).contains("窗帘0已关闭"));

        // a second phone sets the other curtain to 30%
        phone.body("subset/control", "{\"travelControl\":\"30\"}", "deviceId", ids[1], "deviceType", "009",
                "ziId", hub, "oper", "travelControl");
        // The page must not react to a push it only received and did not act on, so the wait first
        // confirms the link holds this exact push.
        waitUntil("the other curtain's push", () -> HubLink.lastPush().contains("\"travelControl\":\"30\""));
        // the link hands the push on to the page right after it keeps it
        Thread.sleep(200);
        // The sleep leaves time for the hand-off described above; idling the main looper then runs
        // whatever that hand-off posted before the screen is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // "[30%]" would show only if the first curtain's slider had taken the second curtain's
        // travel value.
        assertFalse(show(page).contains("[30%]"));
    }
}
