/*
 * Walks a 433 wall socket through its two add steps and checks what the hub was told and what the
 * cloud saved. stepOne builds the extras the add list passes, next ticks and confirms, and
 * nextScreen hands each step's intent to the next. The hub's log proves each try reached the hub.
 * socketIn finds the saved socket, and the second test checks that a hub outside the account
 * learns nothing.
 */
package com.mivoria.z1.new433;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.new433.switcher.SwitcherStepOneActivity;
import com.mivoria.z1.new433.switcher.SwitcherStepTwoActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding a 433 wall socket through its step screens as the add list opens them: step one asks the
 * hub to learn it (subset/study), step two tries it (subset/test) and saves it (subset/add).
 */
@RunWith(RobolectricTestRunner.class)
public class SwitcherAddTest {

    /**
     * Added to the account only in the first test; the second test uses it unadded to trigger the
     * cloud's refusal.
     */
    private static final String HUB = "ACCF23100101";

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    private static Intent stepOne(String ziId) {
        // deviceType "010" is the socket type that socketIn looks for; name and addressId "2" are
        // checked back after saving.
        return new Intent().putExtra("ziId", ziId).putExtra("largeClass", "1").putExtra("deviceAddress", "2")
                .putExtra("deviceType", "010").putExtra("addressId", "2").putExtra("isFirst", "1")
                .putExtra("plugType", "1").putExtra("name", "卧室插座");
    }

    /** Ticks the confirm box and taps Next, as the person does. */
    private static void next(SwitcherStepOneActivity step) {
        step.findViewById(R.id.iv_select_unnor_reveal).performClick();
        step.findViewById(R.id.bt_start_config).performClick();
    }

    /** The titles of the hub's log, newest first. */
    private static String hubLog(Phone phone) throws Exception {
        // Fifty records cover every try these tests make, so no title is cut off the end.
        JSONArray records = phone.call("device/log/page", "ziId", HUB, "limit", "50")
                .getJSONObject("data").getJSONArray("records");
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < records.size(); i++) {
            // Every title, the last one included, is followed by ';', so the prefix "测试 power;"
            // matches a newest record of exactly "测试 power" and not "测试 poweroff".
            titles.append(records.getJSONObject(i).getString("title")).append(';');
        }
        return titles.toString();
    }

    private static JSONObject socketIn(Phone phone) throws Exception {
        JSONArray all = phone.call("appliance/manage/list", "houseId", phone.houseId).getJSONArray("data");
        for (int i = 0; i < all.size(); i++) {
            if ("010".equals(all.getJSONObject(i).getString("deviceType"))) {
                // Returns the first socket only, or null when the account has none, which the
                // second test asserts.
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void aLearnedSocketIsTriedThenSavedInTheHome() throws Exception {
        Phone phone = new Phone("13100000101", "客厅灯");
        // the account's own hub (Phone's shared one belongs to the first account of the run)
        phone.call("device/aiDevice/add", "ziId", HUB, "houseId", phone.houseId);
        SwitcherStepOneActivity one = Robolectric.buildActivity(SwitcherStepOneActivity.class,
                stepOne(HUB)).setup().get();
        next(one);
        Intent learned = nextScreen(one);
        assertEquals(SwitcherStepTwoActivity.class.getName(), learned.getComponent().getClassName());

        SwitcherStepTwoActivity two = Robolectric.buildActivity(SwitcherStepTwoActivity.class, learned).setup().get();
        // the first try turns the socket off, the next one on again
        two.findViewById(R.id.tv_open_light).performClick();
        // the next try is chosen by what the page took from the answer (off), not by the hub's log
        java.lang.reflect.Field on = SwitcherStepTwoActivity.class.getDeclaredField("isOpen");
        on.setAccessible(true);
        // Waiting on the isOpen field as well keeps the second tap from running before the page
        // has taken in the first answer; otherwise it could send poweroff again.
        waitUntil("the hub told to turn it off", () -> Requests.settled() && hubLog(phone).contains("测试 poweroff") && !on.getBoolean(two));
        two.findViewById(R.id.tv_open_light).performClick();
        // startsWith reads the newest title, so this passes only once "power" has been logged
        // after the earlier "poweroff".
        waitUntil("the hub told to turn it on", () -> hubLog(phone).startsWith("测试 power;"));

        two.findViewById(R.id.bt_sure_config).performClick();
        Intent control = nextScreen(two);
        assertEquals(DeviceControlByRoomActivity.class.getName(), control.getComponent().getClassName());
        JSONObject socket = socketIn(phone);
        assertEquals("卧室插座", socket.getString("name"));
        // The plugType extra "1" is kept as the socket's subType "1".
        assertEquals("1", socket.getString("subType"));
        assertEquals("2", socket.getString("addressId"));
        assertEquals(socket.getString("id"), control.getStringExtra("id"));
    }

    @Test
    public void aHubNotInTheAccountLearnsNothing() throws Exception {
        Phone phone = new Phone("13100000102", "客厅灯");
        SwitcherStepOneActivity one = Robolectric.buildActivity(SwitcherStepOneActivity.class,
                stepOne(HUB)).setup().get();
        next(one);
        waitUntil("the cloud's answer", () -> Phone.dialogText().contains("设备不存在"));
        // On the refusal no next step is started and no socket is saved, so the flow stops at step
        // one.
        assertNull(shadowOf(one).getNextStartedActivity());
        assertNull(socketIn(phone));
    }
}
