package com.mivoria.z1.devicea2;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.devicea2.aira2.AirA2Activity;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An air conditioner's A2 page, opened as the home list and the hub's device list open it: it
 * reads the state and the next timer the cloud holds, its keys work that air conditioner, and it
 * shows the state the hub then reports.
 */
@RunWith(RobolectricTestRunner.class)
public class AirA2StateTest {

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void showsTheStateAndNextTimerAndItsKeysWorkIt() throws Exception {
        Phone phone = new Phone("13300000401", "客厅灯");
        String hub = HubLink.bind(phone, "13300000401");
        String air = phone.call("subset/add", "ziId", hub, "houseId", phone.houseId, "deviceType", "001",
                "deviceBrand", "格力", "rid", "1-1").getJSONObject("data").getString("id");
        // switched on, heating at 27 from another phone, and set to switch off in 90 minutes
        for (String oper : new String[]{"power", "heat", "tempUp"}) {
            phone.body("subset/control", "{}", "deviceId", air, "deviceType", "001", "ziId", hub, "oper", oper);
        }
        JSONObject offIn = phone.call("device/timer/selectTimerSwitch", "deviceId", air, "ziId", hub, "deviceType", "001")
                .getJSONArray("data").getJSONArray(0).getJSONObject(1);
        phone.call("timeManager/updateDeviceOnceTime", "id", offIn.getString("id"), "min", "90");

        HubLink.open(phone);
        Intent open = new Intent().putExtra("airStateTag", "1").putExtra("ziId", hub).putExtra("airName", "格力")
                .putExtra("cancelFlag", "0").putExtra("rid", "1-1").putExtra("id", air);
        AirA2Activity page = Robolectric.buildActivity(AirA2Activity.class, open).setup().get();
        waitUntil("the state and the timer", () -> show(page).contains("[ 27]") && show(page).contains("[1小时30分钟后关闭]"));

        // on: its key switches it off, on this air conditioner
        page.findViewById(R.id.tv_fan_open).performClick();
        waitUntil("switched off at the cloud", () -> "0".equals(phone.device(air).getJSONObject("lastInfo").getString("openFlag")));
        // the state the hub reports on the push link, drawn again
        waitUntil("shown off", () -> show(page).contains("[已关闭]"));

        page.findViewById(R.id.tv_timing).performClick();
        Intent timer = StandIns.nextScreen(page);
        assertEquals(SwitcherTimeActivity.class.getName(), timer.getComponent().getClassName());
        assertEquals(air, timer.getStringExtra("id"));
    }

    @Test
    public void itsEnergySavingKeySendsTheEnergySavingCommand() throws Exception {
        Phone phone = new Phone("13300000402", "客厅灯");
        String hub = HubLink.bind(phone, "13300000402");
        String air = phone.call("subset/add", "ziId", hub, "houseId", phone.houseId, "deviceType", "001",
                "deviceBrand", "格力", "rid", "1-1").getJSONObject("data").getString("id");
        Intent open = new Intent().putExtra("airStateTag", "1").putExtra("ziId", hub).putExtra("airName", "格力")
                .putExtra("cancelFlag", "0").putExtra("rid", "1-1").putExtra("id", air);
        AirA2Activity page = Robolectric.buildActivity(AirA2Activity.class, open).setup().get();

        page.findViewById(R.id.tv_save_power).performClick();
        waitUntil("energy saving (0109) sent to this air conditioner", () -> {
            JSONObject last = phone.device(air).getJSONObject("lastInfo");
            return last != null && "0109".equals(last.getString("oper"));
        });
    }
}
