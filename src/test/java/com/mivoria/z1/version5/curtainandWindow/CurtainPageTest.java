/*
 * Adds a "009" device under a hub bound through HubLink and opens DeviceControlByRoomActivity on
 * it, passing the device's JSON as parentBean. It then checks that the device's name shows both
 * before and after the activity is recreated.
 */
package com.mivoria.z1.version5.curtainandWindow;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;

import android.content.Intent;

import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.devicea2.HubLink;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A curtain's page (Curtain5Fragment), as the main list opens it for a "009" device. */
@RunWith(RobolectricTestRunner.class)
public class CurtainPageTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void thePageStaysWhenThePhoneIsTurned() throws Exception {
        Phone phone = new Phone("13100000571", "客厅灯");
        String hub = HubLink.bind(phone, "13100000571");
        // phone.body sends "{}" as the request body, with the rest as parameters. The id returned
        // is used both in the intent and to read the device back.
        String id = phone.body("subset/add", "{}", "ziId", hub, "houseId", phone.houseId, "deviceType", "009",
                "deviceModel", "1", "subtype", "0", "name", "卧室窗帘", "addressId", "1").getJSONObject("data").getString("id");
        Intent intent = new Intent().putExtra("ziId", hub).putExtra("id", id)
                .putExtra("parentBean", "{\"devices\":[" + phone.device(id).toJSONString() + "]}");
        ActivityController<DeviceControlByRoomActivity> page =
                Robolectric.buildActivity(DeviceControlByRoomActivity.class, intent).setup();
        // The wait needs both StandIns.answered and the name, so a page still loading is not
        // judged.
        waitUntil("the curtain's page", () -> StandIns.answered() && show(page.get()).contains("卧室窗帘"));

        // After recreate, page.get() is the new activity, which must build the curtain's page
        // again.
        page.recreate();
        waitUntil("the curtain's page again", () -> StandIns.answered() && show(page.get()).contains("卧室窗帘"));
    }
}
