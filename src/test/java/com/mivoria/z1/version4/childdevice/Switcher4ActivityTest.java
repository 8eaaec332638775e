/*
 * Opens a socket's page for a child device added under a new hub. It switches voice on through the
 * confirm dialog, then presses the on and the off control in turn, checking each at the cloud
 * through Phone. The steps share one page and one device. Each wait must pass before the next
 * click, so the off check proves that the flag went back after the on check saw "1".
 */
package com.mivoria.z1.version4.childdevice;

import static com.mivoria.z1.StandIns.waitUntil;

import android.content.Intent;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A 433 socket's own page: its voice switch and its on and off codes, held by the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Switcher4ActivityTest {

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void voiceAndPowerSwitchedOnThePageAreHeldByTheCloudAndShown() throws Exception {
        Phone phone = new Phone("12600000101", "卧室灯");
        String hub = "ACCF2" + phone.houseId;
        // The hub has to be in the house before a child device can be added under it.
        phone.call("device/aiDevice/add", "ziId", hub, "houseId", phone.houseId);
        // Type "010", deviceModel "1", subtype "0". The returned data supplies the id and the on
        // and off codes that the page sends.
        JSONObject socket = phone.call("subset/add", "ziId", hub, "deviceType", "010", "deviceModel", "1",
                "subtype", "0", "addressId", "2", "name", "插座").getJSONObject("data");
        String id = socket.getString("id");
        // deviceAddress "2" matches the addressId given at add. voiceFlag "0" makes the page start
        // with voice off.
        Intent intent = new Intent().putExtra("ziId", hub).putExtra("id", id).putExtra("addressName", "主卧")
                .putExtra("deviceAddress", "2").putExtra("voiceFlag", "0").putExtra("plugType", "0")
                .putExtra("largeClass", "1").putExtra("onInfrared", socket.getString("onInfrared"))
                .putExtra("offInfrared", socket.getString("offInfrared"));
        Switcher4Activity page = Robolectric.buildActivity(Switcher4Activity.class, intent).setup().get();

        // Voice changes only after the confirm dialog's sure button is pressed.
        page.findViewById(R.id.tv_child_voice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        waitUntil("voice on at the cloud", () -> "1".equals(phone.device(id).getString("voiceFlag")));
        waitUntil("voice shown on", () -> ((CheckBox) page.findViewById(R.id.tv_child_voice)).isChecked());

        // The first control sends the on code and the second the off code, each seen as the
        // cloud's openFlag.
        page.findViewById(R.id.tv_first_control).performClick();
        waitUntil("the socket on at the cloud", () -> "1".equals(phone.device(id).getString("openFlag")));
        page.findViewById(R.id.tv_second_control).performClick();
        waitUntil("the socket off at the cloud", () -> "0".equals(phone.device(id).getString("openFlag")));
    }
}
