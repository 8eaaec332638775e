/*
 * Walks the two-step panel flow. LightClickActivity is opened with addressId "3" and two lights,
 * and starting the configuration must fire an intent for LightTestAndModifyActivity. That page is
 * built from the same intent and saved with no renames. The hub's "008" devices are then read
 * back, and both must carry the room's addressId.
 */
package com.mivoria.z1.version5.light;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A two-way panel added through the version5 steps: the hub learns it (LightClickActivity,
 * subset/study), and its lights are saved without renaming any (LightTestAndModifyActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class LightTestAndModifyTest {

    @Before
    public void setUp() throws Exception {
        // Sends Robolectric's log output to standard out, so the app's log lines appear in the
        // test run.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void lightsNotRenamedAreSavedInTheRoomChosen() throws Exception {
        Phone phone = new Phone("13100000901", "客厅灯");
        // The hub id is built from the house id, so each account gets its own hub.
        String hub = "ACCF2" + phone.houseId;
        phone.call("device/aiDevice/add", "ziId", hub, "houseId", phone.houseId);
        // as the panel count screen (LightTwoActivity) opens it for the second bedroom
        LightClickActivity click = Robolectric.buildActivity(LightClickActivity.class, new Intent().putExtra("ziId", hub)
                .putExtra("addressId", "3").putExtra("deviceModel", "0").putExtra("lightNumber", "2")).setup().get();
        click.findViewById(R.id.iv_select_unnor_reveal).performClick();
        click.findViewById(R.id.bt_start_config).performClick();
        Intent tryIt = nextScreen(click);
        // Only the target class is checked. The extras carry over because the next page is built
        // from this same intent.
        assertEquals(LightTestAndModifyActivity.class.getName(), tryIt.getComponent().getClassName());

        LightTestAndModifyActivity page = Robolectric.buildActivity(LightTestAndModifyActivity.class, tryIt).setup().get();
        // Tapping bt_restart_config saves the lights, and the wait below treats the page finishing
        // as the end of the save.
        page.findViewById(R.id.bt_restart_config).performClick();
        waitUntil("the page closed", page::isFinishing);
        // subset/online for type "008" lists the lights the hub now holds. Two are expected,
        // matching lightNumber "2".
        JSONArray lights = phone.call("subset/online", "ziId", hub, "deviceType", "008").getJSONArray("data");
        assertEquals(2, lights.size());
        // Both lights must be in room "3", as passed to LightClickActivity, even though neither
        // was renamed.
        assertEquals("3", lights.getJSONObject(0).getString("addressId"));
        assertEquals("3", lights.getJSONObject(1).getString("addressId"));
    }
}
