/*
 * Drives ModifyTypeActivity with the extras the device pages pass. Each test taps a type by its
 * label and confirms with bt_start_config. It then checks what reached the cloud, through Phone
 * calls, or the page's result intent. waitUntil polls for each outcome, so every check after a
 * click waits for the page to answer or close instead of assuming it already has.
 */
package com.mivoria.z1.version5;

import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mivoria.z1.Finger;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The type page of a device already added (ModifyTypeActivity), as the device pages open it. */
@RunWith(RobolectricTestRunner.class)
public class ModifyTypeTest {

    /**
     * Runs StandIns.pointAppAtStandIns before every test, so no test relies on setup left behind
     * by another.
     */
    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void aControllerTypeConfirmedAgainAfterAFailedUpdateSavesThePick() throws Exception {
        Phone phone = new Phone("13100002901", "客厅灯");
        // The hub id is built from the house id, so each test's phone gets a hub of its own.
        String hub = "ACCF2" + phone.houseId;
        phone.call("device/aiDevice/add", "ziId", hub, "houseId", phone.houseId);
        // the id the cloud gives the next device: the first update, before it is added, fails
        String before = phone.call("subset/add", "ziId", hub, "deviceType", "026").getJSONObject("data").getString("id");
        // The page is given the id one past the device just added. If subset/add gave "41", the
        // page updates "42", which no device has yet, so the first confirm fails. The subset/add
        // checked below then creates exactly "42".
        String id = String.valueOf(Long.parseLong(before) + 1);
        ModifyTypeActivity page = Robolectric.buildActivity(ModifyTypeActivity.class, new Intent().putExtra("ziId", hub)
                .putExtra("deviceId", id).putExtra("deviceType", "026").putExtra("deviceModel", "0")
                .putExtra("deviceName", "控制器").putExtra("addressId", "1")).setup().get();
        Finger.tap(page, "窗帘");
        page.findViewById(R.id.bt_start_config).performClick();
        // The failure must be shown before the device is added, or the later confirm would not be
        // a retry.
        waitUntil("the failure shown", () -> Phone.dialogText().contains("设备不存在"));
        // Checks that the cloud handed out the id the page was given, so the retry updates a
        // device that now exists.
        assertEquals(id, phone.call("subset/add", "ziId", hub, "deviceType", "026").getJSONObject("data").getString("id"));

        // Waits just past 2 s, so the second tap on the confirm button is not dropped for coming
        // too soon after the first.
        Thread.sleep(2100);
        page.findViewById(R.id.bt_start_config).performClick();
        waitUntil("the page closed", page::isFinishing);
        // The pick made before the failure is the one saved, read back as subType "0".
        assertEquals("0", phone.device(id).getString("subType"));
    }

    @Test
    public void aHubsTypeConfirmedKeepsItsRoom() throws Exception {
        Phone phone = new Phone("13100002902", "客厅灯");
        String hub = "ACCF2" + phone.houseId;
        phone.call("device/aiDevice/add", "ziId", hub, "houseId", phone.houseId);
        // Unlike the other tests, no deviceId extra is given here.
        ModifyTypeActivity page = Robolectric.buildActivity(ModifyTypeActivity.class, new Intent().putExtra("ziId", hub)
                .putExtra("deviceType", "000").putExtra("deviceModel", "0").putExtra("deviceName", "灯光")
                .putExtra("addressId", "3")).setup().get();
        Finger.tap(page, "筒灯");
        page.findViewById(R.id.bt_start_config).performClick();
        waitUntil("the page closed", page::isFinishing);
        // The room given as addressId "3" must come back unchanged as the result's devicePosition.
        assertEquals("3", shadowOf(page).getResultIntent().getStringExtra("devicePosition"));
    }

    @Test
    public void aWindowOpenersFirstLightTypeIsSavedAsPicked() throws Exception {
        Phone phone = new Phone("13100002903", "客厅灯");
        String hub = "ACCF2" + phone.houseId;
        phone.call("device/aiDevice/add", "ziId", hub, "houseId", phone.houseId);
        // The device starts as type "021" named "筒灯"; the tap below picks "灯光" for it.
        String id = phone.call("subset/add", "ziId", hub, "houseId", phone.houseId, "deviceType", "021", "name", "筒灯")
                .getJSONObject("data").getString("id");
        ModifyTypeActivity page = Robolectric.buildActivity(ModifyTypeActivity.class, new Intent().putExtra("ziId", hub)
                .putExtra("deviceId", id).putExtra("deviceType", "021").putExtra("deviceModel", "0")
                .putExtra("deviceName", "筒灯").putExtra("addressId", "1")).setup().get();
        Finger.tap(page, "灯光");
        page.findViewById(R.id.bt_start_config).performClick();
        waitUntil("the page closed", page::isFinishing);
        // Both the subType and the name follow the pick, read back as subType "0" and the name
        // "灯光".
        assertEquals("0", phone.device(id).getString("subType"));
        assertEquals("灯光", phone.device(id).getString("name"));
    }
}
