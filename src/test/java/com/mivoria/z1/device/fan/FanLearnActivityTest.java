/*
 * Opens FanLearnActivity for a fan that has one learned key, then checks that tapping the switch
 * key sends that key to the cloud. The device is created through phone.body and key "0301" is
 * learned for it. The page is built with the extras its caller gives it. Once the page has enabled
 * the key, the test clicks it and polls the record's lastInfo until its oper is "0301".
 */
package com.mivoria.z1.device.fan;

import static com.mivoria.z1.StandIns.waitUntil;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The A1 fan page in control mode: a learned key works the fan. */
@RunWith(RobolectricTestRunner.class)
public class FanLearnActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void aLearnedKeyTappedWorksTheFan() throws Exception {
        Phone phone = new Phone("12700000002", "客厅灯");
        String id = phone.body("subset/add", "{}", "ziId", "ACCF23000001", "houseId", phone.houseId,
                "deviceType", "003", "name", "风扇").getJSONObject("data").getString("id");
        phone.body("subset/study", "{}", "deviceId", id, "deviceType", "003", "ziId", "ACCF23000001", "oper", "0301");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FanLearnActivity.class)
                .putExtra("ziId", "ACCF23000001").putExtra("fanStateTag", "1")
                .putExtra("fanName", "风扇").putExtra("id", id);
        FanLearnActivity page = Robolectric.buildActivity(FanLearnActivity.class, intent).setup().get();
        // Waits for the page to enable the key before clicking it; a click on a disabled view does
        // nothing.
        waitUntil("the learned key enabled", () -> page.findViewById(R.id.tv_fan_open).isEnabled());

        page.findViewById(R.id.tv_fan_open).performClick();
        waitUntil("the switch key (0301) sent to this fan", () -> {
            JSONObject last = phone.device(id).getJSONObject("lastInfo");
            // lastInfo is null until a command has reached this device, hence the check before
            // reading oper.
            return last != null && "0301".equals(last.getString("oper"));
        });
    }
}
