/*
 * Both tests bind a hub to a new phone account, have the run play a light controller near it, and
 * use listed() to go from the hand search screen to the light list it starts. listed() waits for
 * the search to enable its button, taps it, and builds the next screen from the intent the search
 * started. It then measures and lays out the list so its rows exist as child views. The second
 * test also carries a light type chosen on ModifyLightTypeActivity back to the list as an activity
 * result before adding.
 */
package com.mivoria.z1.ybl.light;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.devicea2.HubLink;
import com.mivoria.z1.version5.light.ModifyLightTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The list of lights a hub heard, as a person picks from it: a controller of type 1f with two
 * lights is listed with both; a single controller (model 8) is added with the light type edited
 * on the list.
 */
@RunWith(RobolectricTestRunner.class)
public class YblLightListTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    /** The list the hand search opens for the lights the hub heard, laid out. */
    private static YblLightListActivity listed(String hub, String deviceModel) throws Exception {
        YblHandSearchActivity search = Robolectric.buildActivity(YblHandSearchActivity.class, new Intent().putExtra("ziId", hub)
                .putExtra("deviceAddress", "1").putExtra("icon", "").putExtra("deviceModel", deviceModel).putExtra("deviceType", "008")).setup().get();
        // The test takes the button becoming enabled as the sign that the light was found.
        waitUntil("the light found", () -> search.findViewById(R.id.bt_restart_config).isEnabled());
        search.findViewById(R.id.bt_restart_config).performClick();
        YblLightListActivity list = Robolectric.buildActivity(YblLightListActivity.class, nextScreen(search)).setup().get();
        RecyclerView rows = list.findViewById(R.id.smr_child_device_list);
        // Measured and laid out at 1000 by 2000, so getChildAt(0) in the tests returns a bound
        // row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void aTwoLightControllerOfType1fIsListedWithBothLights() throws Exception {
        Phone phone = new Phone("13100000211", "客厅灯");
        String hub = HubLink.bind(phone, "13100000211");
        phone.call("run/playDevice", "ziId", hub, "deviceType", "008", "yblId", "Y211", "yblType", "1f", "lightCount", "2");
        HubLink.open(phone);
        RecyclerView rows = listed(hub, "2").findViewById(R.id.smr_child_device_list);
        // the two-light row, with the second light's keys
        assertNotNull(rows.getChildAt(0).findViewById(R.id.tv_two_open2));
    }

    @Test
    public void aSingleControllerIsAddedWithTheLightTypeEditedOnTheList() throws Exception {
        Phone phone = new Phone("13100000212", "客厅灯");
        String hub = HubLink.bind(phone, "13100000212");
        phone.call("run/playDevice", "ziId", hub, "deviceType", "008", "yblId", "Y212", "yblType", "02", "lightCount", "1");
        HubLink.open(phone);
        YblLightListActivity list = listed(hub, "8");
        RecyclerView rows = list.findViewById(R.id.smr_child_device_list);
        // The row is chosen first, so the type picked afterwards must reach a row that is already
        // chosen.
        rows.getChildAt(0).findViewById(R.id.cb_device_choose_one).performClick();

        // the light's type, picked after the row was chosen: 筒灯
        rows.getChildAt(0).findViewById(R.id.tv_one_ybl_icon).performClick();
        Intent edit = nextScreen(list);
        ModifyLightTypeActivity type = Robolectric.buildActivity(ModifyLightTypeActivity.class, edit).setup().get();
        type.findViewById(R.id.iv_tong_deng).performClick();
        type.findViewById(R.id.bt_sure_config).performClick();
        // Robolectric does not pass results between separately built activities, so the type
        // screen's result code and intent are handed to the list here.
        shadowOf(list).receiveResult(edit, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());

        list.findViewById(R.id.bt_restart_config).performClick();
        String added = nextScreen(list).getStringExtra("id");
        // After the 筒灯 choice, the saved device's subType is "1".
        assertEquals("1", phone.device(added).getString("subType"));
    }
}
