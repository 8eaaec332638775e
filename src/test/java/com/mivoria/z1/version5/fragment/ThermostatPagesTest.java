/*
 * Covers two heating pages opened through DeviceControlByRoomActivity. The first test shows a
 * thermostat's page picking up a state change made through a separate control call, with no tap on
 * the page. The second shows that releasing the floor heating slider without moving it sends the
 * current temperature and not some other value. Both tests bind a hub for a new account, add the
 * device under it, and open the page through the shared page helper.
 */
package com.mivoria.z1.version5.fragment;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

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

/** The thermostat (TempControlFragment, "040") and floor heating (FloorHeatingFragment, "050") pages. */
@RunWith(RobolectricTestRunner.class)
public class ThermostatPagesTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    /**
     * Builds the intent the main list passes: the hub as ziId, the device id, and a parentBean
     * JSON whose devices array holds only this device's record as read at the time of the call.
     */
    private static DeviceControlByRoomActivity page(Phone phone, String hub, String id) throws Exception {
        Intent intent = new Intent().putExtra("ziId", hub).putExtra("id", id)
                .putExtra("parentBean", "{\"devices\":[" + phone.device(id).toJSONString() + "]}");
        return Robolectric.buildActivity(DeviceControlByRoomActivity.class, intent).setup().get();
    }

    @Test
    public void aThermostatTurnedOnFromAnotherPhoneShowsOn() throws Exception {
        Phone phone = new Phone("13100000401", "客厅灯");
        String hub = HubLink.bind(phone, "13100000401");
        String id = phone.body("subset/add", "{}", "ziId", hub, "houseId", phone.houseId, "deviceType", "040",
                "deviceModel", "1", "name", "温控器", "addressId", "1").getJSONObject("data").getString("id");
        HubLink.open(phone);
        DeviceControlByRoomActivity page = page(phone, hub, id);
        // The page must first show the device as off. That way the on text checked later can only
        // come from the control call below.
        waitUntil("the thermostat shown off", () -> StandIns.answered() && show(page).contains("[已关闭]"));

        // The command goes through the phone's own control call rather than the page, as another
        // phone would send it. The page must learn of it without any tap.
        phone.body("subset/control", "{\"temp\":\"22\"}", "deviceId", id, "deviceType", "040", "ziId", hub, "oper", "open");
        waitUntil("the thermostat shown on at 22", () -> show(page).contains("[ 22]"));
    }

    @Test
    public void theFloorHeatingSliderReleasedUntouchedKeepsTheTemperature() throws Exception {
        Phone phone = new Phone("13100000501", "客厅灯");
        String hub = HubLink.bind(phone, "13100000501");
        String id = phone.body("subset/add", "{}", "ziId", hub, "houseId", phone.houseId, "deviceType", "050",
                "deviceModel", "1", "name", "地暖", "addressId", "1").getJSONObject("data").getString("id");
        // The heating is turned on at 26 before the page opens, so the page starts at that
        // temperature.
        phone.body("subset/control", "{\"temp\":\"26\"}", "deviceId", id, "deviceType", "050", "ziId", hub, "oper", "open");
        DeviceControlByRoomActivity page = page(phone, hub, id);
        waitUntil("the heating shown at 26", () -> StandIns.answered() && show(page).contains("[ 26]"));

        // the person taps the slider's thumb and lets go without moving it
        SeekBar slider = page.findViewById(R.id.sb_lightness);
        // Both listener calls go straight to the slider's registered listener through
        // Robolectric's shadow. No progress change happens between them, which is what an
        // untouched release looks like.
        shadowOf(slider).getOnSeekBarChangeListener().onStartTrackingTouch(slider);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // Matches any oper that starts with tempSet, so any temperature sent ends the wait. The
        // exact value is checked on the next line.
        waitUntil("the temperature sent", () -> StandIns.answered()
                && String.valueOf(phone.device(id).getJSONObject("lastInfo").getString("oper")).startsWith("tempSet"));
        // tempSet26 means the 26 set earlier was sent back unchanged by the untouched slider.
        assertEquals("tempSet26", phone.device(id).getJSONObject("lastInfo").getString("oper"));
    }
}
