/*
 * Drives a hub's do-not-disturb through DeviceDetailActivity and DeviceVoiceSetActivity and reads
 * the result back from the cloud. Each test makes a Phone account and binds a hub to it with
 * HubLink.bind. noDisturb fetches the hub's detail from the cloud and unpacks its noDisturb
 * object. The first test sets the period once on its own page, then toggles the detail page's box
 * off and on, checking that the cloud's open flag follows each toggle. The second test switches
 * the volume off at the cloud and waits for the open period page to show it.
 */
package com.mivoria.z1.mine.mydevice;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.devicea2.HubLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A hub's do-not-disturb on its detail page: set on its own page the first time, then switched
 * off and on again from the detail page's box, the cloud keeping the period.
 */
@RunWith(RobolectricTestRunner.class)
public class HubDoNotDisturbTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    private static JSONObject noDisturb(Phone phone, String hub) throws Exception {
        // Returns null while the cloud holds no period, because fastjson's getJSONObject gives
        // null for a missing key; the first wait after saving relies on this.
        return phone.call("device/aiDevice/detail", "ziId", hub).getJSONObject("data").getJSONObject("noDisturb");
    }

    @Test
    public void doNotDisturbIsSetThenSwitchedTwice() throws Exception {
        Phone phone = new Phone("13600000701", "客厅灯");
        String hub = HubLink.bind(phone, "13600000701");
        // the hub's model, as the cloud holds it for a paired hub
        phone.call("device/aiDevice/add", "ziId", hub, "houseId", phone.houseId, "standardName", "语音管家", "standardCode", "A1");
        ActivityController<DeviceDetailActivity> controller = Robolectric.buildActivity(DeviceDetailActivity.class, new Intent()
                .putExtra("ziId", hub).putExtra("deviceVersion", "1.0.0").putExtra("isOwner", 1).putExtra("deviceName", "语音管家")
                .putExtra("devicePosition", "1")).setup();
        DeviceDetailActivity detail = controller.get();
        // Waits for the version text to read the intent's 1.0.0 before the box is touched.
        waitUntil("the hub's detail", () -> "1.0.0".contentEquals(((TextView) detail.findViewById(R.id.tv_device_solid_version)).getText()));
        CheckBox box = detail.findViewById(R.id.cb_voice_set);

        // none set yet: the box opens the period's page, which saves it
        box.performClick();
        // The period page is built from the intent that the box's tap started.
        DeviceVoiceSetActivity period = Robolectric.buildActivity(DeviceVoiceSetActivity.class, nextScreen(detail)).setup().get();
        period.findViewById(R.id.iv_funtion).performClick();
        waitUntil("the period kept", () -> noDisturb(phone, hub) != null);
        // Pauses and resumes the detail screen; after that the period text must fill in and the
        // box must be checked.
        controller.pause().resume();
        waitUntil("the period read back", () -> ((TextView) detail.findViewById(R.id.tv_voice_stage_set)).length() > 0);
        assertTrue(box.isChecked());

        box.performClick();
        // Each wait needs both the box and the cloud's open flag, "0" for off and "1" for on, so a
        // box that flips without reaching the cloud still times out.
        waitUntil("switched off", () -> !box.isChecked() && "0".equals(noDisturb(phone, hub).getString("open")));
        box.performClick();
        waitUntil("switched on again", () -> box.isChecked() && "1".equals(noDisturb(phone, hub).getString("open")));
        // The period outlasts the off-and-on toggle: its start is still 00:00.
        assertEquals("00:00", noDisturb(phone, hub).getString("startTime"));
    }

    @Test
    public void theHubsVolumeSwitchedOffElsewhereShowsOnTheOpenPage() throws Exception {
        Phone phone = new Phone("13600000702", "客厅灯");
        String hub = HubLink.bind(phone, "13600000702");
        HubLink.open(phone);
        // Opened with the volume on and a period of 00:00 - 20:00, so the later 音量已关闭 comes from
        // the change made at the cloud.
        DeviceVoiceSetActivity period = Robolectric.buildActivity(DeviceVoiceSetActivity.class, new Intent()
                .putExtra("ziId", hub).putExtra("voiceSwitch", "1").putExtra("voiceId", "").putExtra("voiceControl", "5")
                .putExtra("voiceControlRe", "6").putExtra("voiceTime", "00:00 - 20:00")).setup().get();
        // the hub's volume switched off from another phone of the account
        phone.call("device/aiDevice/volumeSwitch", "ziId", hub, "open", "0");
        waitUntil("the volume shown off", () -> "音量已关闭".contentEquals(((TextView) period.findViewById(R.id.tv_voice_stage)).getText()));
    }
}

