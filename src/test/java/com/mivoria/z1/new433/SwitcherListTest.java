package com.mivoria.z1.new433;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.new433.switcher.SwitcherNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A hub's 433 sockets on their list page (SwitcherNewActivity, as the hub's device list opens
 * it): listed by room, switched by their learned codes, removed.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitcherListTest {

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void aSocketIsSwitchedOnAndOffByItsCodesThenRemoved() throws Exception {
        Phone phone = new Phone("13100000801", "客厅灯");
        String hub = "ACCF2" + phone.houseId;
        phone.call("device/aiDevice/add", "ziId", hub, "houseId", phone.houseId);
        String id = phone.call("subset/add", "ziId", hub, "deviceType", "010", "deviceModel", "0", "subtype", "0",
                "addressId", "6", "name", "插座").getJSONObject("data").getString("id");
        SwitcherNewActivity page = Robolectric.buildActivity(SwitcherNewActivity.class,
                new Intent().putExtra("ziId", hub).putExtra("deviceAddress", "6")).setup().get();
        waitUntil("the socket listed in its room", () -> show(page).contains("厨房"));

        page.findViewById(R.id.fl_curtains_stop).performClick();
        waitUntil("the socket on at the cloud", () -> "1".equals(phone.device(id).getString("openFlag")));
        page.findViewById(R.id.fl_curtains_close).performClick();
        waitUntil("the socket off at the cloud", () -> "0".equals(phone.device(id).getString("openFlag")));

        page.findViewById(R.id.iv_delete_child).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        waitUntil("the list read again without it", () -> !show(page).contains("厨房"));
        assertNull(phone.device(id));
    }
}
