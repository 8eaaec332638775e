/*
 * Opens a scene-trigger panel's page the way its room does and checks that the page survives
 * lifecycle changes. addPanel registers a hub and a two-key panel of type 041 at the cloud.
 * openPanel builds DeviceControlByRoomActivity from that device's cloud JSON and waits until the
 * panel's name shows. Both tests use that pair before acting on the page.
 */
package com.mivoria.z1.ybl.card;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mivoria.z1.Finger;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.mine.Shown;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A scene-trigger panel's page (SituationalTriggerFragment), as the main list opens it for a "041" device. */
@RunWith(RobolectricTestRunner.class)
public class SituationalTriggerTest {

    /**
     * Both tests add this hub, each to its own Phone's home.
     */
    private static final String HUB = "ACCF23100411";

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    /** A two-key scene panel added on a new hub of the phone's home: its id. */
    private static String addPanel(Phone phone) throws Exception {
        phone.call("device/aiDevice/add", "ziId", HUB, "houseId", phone.houseId);
        // The panel is added on the hub registered just above, and keyCount 2 gives it two keys.
        return phone.body("subset/add", "{}", "ziId", HUB, "houseId", phone.houseId, "deviceType", "041",
                "deviceModel", "1", "name", "情景面板", "addressId", "1", "keyCount", "2").getJSONObject("data").getString("id");
    }

    /** The panel's page, as its room opens it, once it shows. */
    private static ActivityController<DeviceControlByRoomActivity> openPanel(Phone phone, String id) throws Exception {
        Intent intent = new Intent().putExtra("ziId", HUB).putExtra("id", id)
                .putExtra("parentBean", "{\"devices\":[" + phone.device(id).toJSONString() + "]}");
        ActivityController<DeviceControlByRoomActivity> controller = Robolectric.buildActivity(DeviceControlByRoomActivity.class, intent).setup();
        waitUntil("the panel's page", () -> show(controller.get()).contains("[情景面板]"));
        return controller;
    }

    @Test
    public void leavingRightAfterTheDeleteLeavesTheAppRunning() throws Exception {
        Phone phone = new Phone("13100000411", "客厅灯");
        String id = addPanel(phone);
        ActivityController<DeviceControlByRoomActivity> controller = openPanel(phone, id);
        DeviceControlByRoomActivity page = controller.get();

        Finger.tap(page, "删除设备");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        waitUntil("the delete answered", () -> "删除成功".equals(Shown.message()));
        // The device is already gone at the cloud before the page is torn down.
        assertNull(phone.device(id));
        // the person goes back before the page closes itself two seconds later
        controller.pause().stop().destroy();
        // Advancing the main looper three seconds runs the page's delayed close after its activity
        // is destroyed. The test passes as long as nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void thePanelsPageStaysWhenThePhoneIsTurned() throws Exception {
        Phone phone = new Phone("13100000412", "客厅灯");
        ActivityController<DeviceControlByRoomActivity> controller = openPanel(phone, addPanel(phone));

        // recreate runs the configuration-change path: the page is destroyed, rebuilt from the
        // same Intent, and must load its panel again.
        controller.recreate();
        waitUntil("the panel's page again", () -> show(controller.get()).contains("[情景面板]"));
    }
}
