/*
 * Checks that the mode, temperature and wind keys on a fresh-air unit's page reach the device
 * record. The account registers the fixed hub HUB and adds a "049" device under it. It opens
 * DeviceControlByRoomActivity with the main list's extras, taps each key by its label through
 * Finger, and waits for the matching lastInfo field: model, temp and speed.
 */
package com.mivoria.z1.version5.fragment;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;

import android.content.Intent;

import com.mivoria.z1.Finger;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A fresh-air unit's page (FreshAirFragment), as the main list opens it for a "049" device. */
@RunWith(RobolectricTestRunner.class)
public class FreshAirKeysTest {

    /**
     * Used both to register the hub and as the ziId of the device and of the page, so every call
     * in the test names the same hub.
     */
    private static final String HUB = "ACCF23100491";

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void theModeTemperatureAndWindKeysReachTheUnit() throws Exception {
        Phone phone = new Phone("13100000491", "客厅灯");
        phone.call("device/aiDevice/add", "ziId", HUB, "houseId", phone.houseId);
        String id = phone.body("subset/add", "{}", "ziId", HUB, "houseId", phone.houseId, "deviceType", "049",
                "deviceModel", "1", "name", "新风", "addressId", "1").getJSONObject("data").getString("id");
        Intent intent = new Intent().putExtra("ziId", HUB).putExtra("id", id)
                .putExtra("parentBean", "{\"devices\":[" + phone.device(id).toJSONString() + "]}");
        DeviceControlByRoomActivity page = Robolectric.buildActivity(DeviceControlByRoomActivity.class, intent).setup().get();
        waitUntil("the unit's page", () -> show(page).contains("[新风]"));

        // The taps run in order, and each one waits for its field, so a later command is never
        // sent before the earlier one is recorded.
        Finger.tap(page, "制冷");
        waitUntil("cooling at the unit", () -> "cold".equals(phone.device(id).getJSONObject("lastInfo").getString("model")));
        Finger.tap(page, "温度+");
        // Expects 27, one degree above the starting temperature. The test sets no temperature
        // itself, so it relies on the unit being added at 26.
        waitUntil("one degree up at the unit", () -> "27".equals(phone.device(id).getJSONObject("lastInfo").getString("temp")));
        Finger.tap(page, "自动风");
        waitUntil("automatic wind at the unit", () -> "auto".equals(phone.device(id).getJSONObject("lastInfo").getString("speed")));
    }
}
