/*
 * Checks a hub's 433 light list and the light modify page against the cloud. panel adds a two-way
 * panel to the account's own hub in the living room. The list test then switches the second light
 * by its button and moves it through the room picker. Moving the light is checked both at the
 * cloud and on the redrawn list. A hub with no lights must give an empty adapter, and the modify
 * page must hand its changes back in its result intent.
 */
package com.mivoria.z1.new433;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static com.mivoria.z1.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.new433.light.LightModifyActivity;
import com.mivoria.z1.new433.light.LightNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A hub's 433 switch panels: the light list (LightNewActivity, as the hub's device list opens it)
 * shows a panel's lights, works them by their learned codes and moves one; the modify page sets a
 * light's position and kind.
 */
@RunWith(RobolectricTestRunner.class)
public class LightListTest {

    /** The account's own hub: a hub is bound to one account. */
    private static String hub(Phone phone) {
        // Built from the account's houseId, so two accounts in one run never share a hub.
        return "ACCF2" + phone.houseId;
    }

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    /** A two-way panel in the living room ("1") of the account's own hub, as the add steps leave it. */
    private static JSONArray panel(Phone phone) throws Exception {
        phone.call("device/aiDevice/add", "ziId", hub(phone), "houseId", phone.houseId);
        // Two empty items ask for two lights on one panel; the answer's data array lists them, and
        // index 1 is the panel's second way.
        return phone.body("subset/addMulti", "{\"items\":[{},{}]}", "ziId", hub(phone), "deviceType", "008",
                "deviceModel", "0", "addressId", "1").getJSONArray("data");
    }

    @Test
    public void aPanelsLightIsSwitchedByItsCodeAndMovedToAnotherRoom() throws Exception {
        Phone phone = new Phone("13100000601", "客厅灯");
        String second = panel(phone).getJSONObject(1).getString("id");
        LightNewActivity page = Robolectric.buildActivity(LightNewActivity.class,
                new Intent().putExtra("ziId", hub(phone)).putExtra("addressId", "1")).setup().get();
        waitUntil("the panel listed", () -> show(page).contains("客厅"));

        // The second way's open button is tied to the second light, which is why that light's
        // openFlag is the one watched.
        page.findViewById(R.id.tv_two_open_two).performClick();
        waitUntil("the second light on at the cloud", () -> "1".equals(phone.device(second).getString("openFlag")));

        // its position mark, then the second bedroom ("3") by its word in the picker
        page.findViewById(R.id.iv_edit_position_22).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The room is picked by its word, not by a view id, because the picker's boxes are matched
        // by their text here.
        withText(picker.getContentView(), "次卧").performClick();
        picker.getContentView().findViewById(R.id.tv_position_sure).performClick();
        waitUntil("the light moved at the cloud", () -> "3".equals(phone.device(second).getString("addressId")));
        // The list only shows "次卧" once it has been read again after the move; before that it
        // still shows the living room.
        waitUntil("the list read again", () -> show(page).contains("次卧"));
    }

    @Test
    public void aHubWithoutLightsOpensAnEmptyList() throws Exception {
        Phone phone = new Phone("13100000603", "客厅灯");
        phone.call("device/aiDevice/add", "ziId", hub(phone), "houseId", phone.houseId);
        LightNewActivity page = Robolectric.buildActivity(LightNewActivity.class,
                new Intent().putExtra("ziId", hub(phone)).putExtra("addressId", "1")).setup().get();
        waitUntil("the list read", Requests::settled);
        // No lights means no rows: the adapter must exist and report zero, rather than the page
        // failing on an empty answer.
        assertEquals(0, ((android.support.v7.widget.RecyclerView) page.findViewById(R.id.smr_parent_device_list)).getAdapter().getItemCount());
    }

    @Test
    public void thePositionAndKindSavedOnTheModifyPageAreHeldAndHandedBack() throws Exception {
        Phone phone = new Phone("13100000602", "客厅灯");
        String id = panel(phone).getJSONObject(0).getString("id");
        // as the light's page opens it
        LightModifyActivity page = Robolectric.buildActivity(LightModifyActivity.class, new Intent()
                .putExtra("lightType", "0").putExtra("lightId", id).putExtra("deviceAddress", "1")
                .putExtra("ziId", hub(phone))).setup().get();

        // As on the list, the second position box is the second bedroom, addressId "3".
        page.findViewById(R.id.cb_position2).performClick();
        page.findViewById(R.id.iv_tong_deng).performClick();
        page.findViewById(R.id.iv_funtion).performClick();
        waitUntil("the page closed", page::isFinishing);
        assertEquals("3", phone.device(id).getString("addressId"));
        // The iv_tong_deng kind is saved as subType "1" and handed back as lightType "1", the same
        // value under two names.
        assertEquals("1", phone.device(id).getString("subType"));
        Intent back = shadowOf(page).getResultIntent();
        assertEquals("次卧", back.getStringExtra("devicePosition"));
        assertEquals("1", back.getStringExtra("lightType"));
    }
}
