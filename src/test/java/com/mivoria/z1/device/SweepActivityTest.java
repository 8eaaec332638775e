/*
 * Adds a sweeper through the cloud, with one learned key and an "on" state, then opens
 * SweepActivity for it. The test checks that only the learned key is enabled and that the state
 * ring shows. It then deletes the sweeper through the page's menu, reusing LightMenuTest.tap.
 * Every cloud call goes through Phone.body, with the parameters in the query and a JSON body.
 */
package com.mivoria.z1.device;

import static com.mivoria.z1.StandIns.waitUntil;

import android.content.Intent;
import android.view.View;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.sweep.SweepActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The sweeper page: its learned keys and state from the cloud, and deleting it through its menu. */
@RunWith(RobolectricTestRunner.class)
public class SweepActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void showsLearnedKeysAndStateAndDeletes() throws Exception {
        Phone phone = new Phone("12700000001", "客厅灯");
        // Type "005", named "扫地机", on the same hub as the light. The id from the reply identifies
        // it in every later call.
        String id = phone.body("subset/add", "{}", "ziId", "ACCF23000001", "houseId", phone.houseId,
                "deviceType", "005", "name", "扫地机").getJSONObject("data").getString("id");
        // Learns only the key with oper "0506". Keys never learned stay disabled, as the tv_along
        // check shows.
        phone.body("subset/study", "{}", "deviceId", id, "deviceType", "005", "ziId", "ACCF23000001", "oper", "0506");
        // openFlag "1" is stored as the sweeper's state, which the page reads to show the green
        // ring.
        phone.body("subset/control", "{}", "deviceId", id, "deviceType", "005", "ziId", "ACCF23000001", "oper", "0506", "openFlag", "1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SweepActivity.class)
                .putExtra("ziId", "ACCF23000001").putExtra("sweepStateTag", "1")
                .putExtra("sweepName", "扫地机").putExtra("id", id);
        SweepActivity page = Robolectric.buildActivity(SweepActivity.class, intent).setup().get();
        // only the learned open/close key can be pressed; the cloud's state lights the ring
        waitUntil("the learned key enabled", () -> page.findViewById(R.id.tv_sweep_open).isEnabled());
        waitUntil("the on state shown", () -> page.findViewById(R.id.iv_online_green_circle).getVisibility() == View.VISIBLE);
        org.junit.Assert.assertFalse(page.findViewById(R.id.tv_along).isEnabled());

        page.findViewById(R.id.iv_funtion).performClick();
        // The sweeper's menu labels its delete item "删除设备", not the light's "删除灯光".
        LightMenuTest.tap(ShadowDialog.getLatestDialog(), "删除设备");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        // Phone.device returns null once the cloud no longer holds the sweeper.
        waitUntil("the sweeper gone at the cloud", () -> phone.device(id) == null);
    }
}
