/*
 * Opens the device-list screen for type "017" on a new phone account and hub, taps one brand in
 * the brand list, confirms, and reads back from the cloud the device the screen created. The new
 * device's id comes from the "id" extra of the intent the page started, which nextScreen returns.
 */
package com.mivoria.z1.version4;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.version4.devicelist.DeviceList4Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Background music added from its brand list, as the hub's add menu opens it: the brand tapped is kept. */
@RunWith(RobolectricTestRunner.class)
public class MusicAddTest {

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void theTappedBrandIsKept() throws Exception {
        Phone phone = new Phone("13300000601", "客厅灯");
        String hub = "ACCF20000601";
        // The hub has to be in the house before the list page can add a device under its ziId.
        phone.call("device/aiDevice/add", "ziId", hub, "houseId", phone.houseId);
        Intent open = new Intent().putExtra("ziId", hub).putExtra("nameTag", "").putExtra("id", "").putExtra("deviceType", "017");
        DeviceList4Activity page = Robolectric.buildActivity(DeviceList4Activity.class, open).setup().get();
        // The brands load after setup, so the screen text is polled until one of them shows.
        waitUntil("the brands", () -> show(page).contains("美的"));

        // sorted by spelling: 格力, 海尔, 美的; the second is tapped
        ListView brands = page.findViewById(R.id.country_lvcountry);
        // Position 1 is the second row, so in the sorted order above the brand expected below is
        // 海尔. A change in the sort or in the list's contents changes which brand is picked.
        brands.performItemClick(brands.getChildAt(1), 1, 1);
        // Tapping a brand only asks. Nothing is added until the confirm dialog's sure button is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        // The device is read from the cloud, not from the page, so the assertions check what was
        // stored.
        JSONObject music = phone.device(nextScreen(page).getStringExtra("id"));
        assertEquals("017", music.getString("deviceType"));
        assertEquals("海尔", music.getString("brand"));
    }
}
