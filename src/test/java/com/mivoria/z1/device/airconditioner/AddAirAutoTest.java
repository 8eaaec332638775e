/*
 * Runs one-key matching end to end. matching takes the intent the previous screen started, builds
 * AddAirAutoActivity from it and waits until the push link reaches the saved userId. remoteSends
 * retries the frame until the hub listens. The first frame fails, the fail screen's retry returns
 * to matching, and the second frame's groups become extras for DeviceControlByRoomActivity. The
 * test then checks the cloud for exactly one air conditioner, turns it on, and reopens it by id.
 */
package com.mivoria.z1.device.airconditioner;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.device.tv.AddByHandActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.cloud.AirMatchRoutes;
import stubs.cloud.PushLink;

/**
 * One-key air-conditioner matching, from the hand search's "not found": the screen asks the hub
 * to listen, the remote's frame comes back on the push link and the infrared library (its
 * stand-in) reads the code groups from it; an unreadable frame ends in the fail screen, whose
 * retry starts the matching again. The groups go on to the A1 page in add mode, whose confirm key
 * keeps the air conditioner, once, and takes it into control; opened again from its room, it gets
 * its hub's A1 page.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAirAutoTest {

    /** The matching screen started from from, once the push link is up. */
    private static ActivityController<AddAirAutoActivity> matching(android.app.Activity from) throws Exception {
        // Asserting the class before building catches a wrong route with a clear message, rather
        // than a cast or setup failure.
        Intent next = nextScreen(from);
        assertEquals(AddAirAutoActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AddAirAutoActivity> match = Robolectric.buildActivity(AddAirAutoActivity.class, next).setup();
        // The userId that Phone saved at login. The frame comes back only over this user's push
        // link, so matching waits for it.
        String userId = SharedpreferencesUtil.get("userId", "");
        waitUntil("the push link", () -> PushLink.of(StandIns.cloud()).reaches(userId));
        return match;
    }

    /** The remote pointed at the listening hub sends this frame. */
    private static void remoteSends(String hex) throws Exception {
        // play fails until the hub has been asked to listen, so waitUntil keeps retrying it. This
        // also waits out the screen's listen request.
        waitUntil("the hub listening", () -> AirMatchRoutes.of(StandIns.cloud()).play("ACCF23000001", hex));
    }

    @Test
    public void theFramesGroupsGoOnToThePageThatKeepsTheAirConditionerAndAnUnreadableFrameFails() throws Exception {
        StandIns.pointAppAtStandIns();
        // Puts hub ACCF23000001 on record with deviceVersion "1" and subVersion "A" before the
        // account is made.
        StandIns.post("device/aiDevice/report", Map.of("ziId", "ACCF23000001", "deviceVersion", "1", "subVersion", "A"));
        Phone phone = new Phone("13700000251", "客厅灯");
        // the hand search as the brand list opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddByHandActivity.class)
                .putExtra("ziId", "ACCF23000001").putExtra("tmp_group_list", "12,300").putExtra("tmp_brand", "全部品牌");
        AddByHandActivity byHand = Robolectric.buildActivity(AddByHandActivity.class, intent).setup().get();
        byHand.findViewById(R.id.bt_loss_auto).performClick();

        // one group, 7, with a wrong check byte
        ActivityController<AddAirAutoActivity> match = matching(byHand);
        // the person looks at another app and comes back: the countdown keeps its pace
        match.pause().resume();
        // The countdown is read after one idle second, so the timer has ticked at least once.
        TextView left = match.get().findViewById(R.id.bt_sec);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int before = Integer.parseInt(left.getText().toString().replace("秒", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three idle seconds must lower the count by exactly three: 58 becomes 55. A second timer
        // started by resume would lower it by six.
        assertEquals(before - 3, Integer.parseInt(left.getText().toString().replace("秒", "")));
        // Count byte 01, then group 0007, then 0A, where 01 + 00 + 07 would give 08.
        remoteSends("0100070A");
        Intent failed = nextScreen(match.get());
        assertEquals(AirAutoFailActivity.class.getName(), failed.getComponent().getClassName());
        // the finished screen goes, and its ticks with it
        match.pause().stop().destroy();
        AirAutoFailActivity fail = Robolectric.buildActivity(AirAutoFailActivity.class, failed).setup().get();
        // The retry's intent is read by matching(fail), so this click must start
        // AddAirAutoActivity again.
        fail.findViewById(R.id.bt_restart).performClick();

        // groups 7 and 300 (0x012C), check byte 0x02 + 0x07 + 0x01 + 0x2C = 0x36
        match = matching(fail);
        remoteSends("020007012C36");
        Intent control = nextScreen(match.get());
        assertEquals("air", control.getStringExtra("id"));
        // GroupNum holds the count, and GroupNum1, GroupNum2 hold the groups in frame order, 7
        // then 300. No GroupNum3 exists for two groups.
        assertEquals(2, control.getIntExtra("GroupNum", 0));
        assertEquals(7, control.getIntExtra("GroupNum1", 0));
        assertEquals(300, control.getIntExtra("GroupNum2", 0));
        assertFalse(control.hasExtra("GroupNum3"));

        // the homes the main screen read
        Constans.homeListEntity = new HomeListEntity();
        Constans.homeListEntity.setData(Collections.singletonList(new HomeListEntity.DataBean()));
        DeviceControlByRoomActivity page = Robolectric.buildActivity(DeviceControlByRoomActivity.class, control).setup().get();
        waitUntil("the A1 page", () -> page.findViewById(R.id.tv_air_top_test) != null);
        // In add mode, the title's function icon is the confirm key that keeps the air conditioner
        // and shows the control screen.
        page.findViewById(R.id.title_aircondition).findViewById(R.id.iv_funtion).performClick();
        waitUntil("the page in control", () -> page.findViewById(R.id.rl_main_screen).isShown());
        // Filters the house's appliances to type "001". Exactly one must exist, so confirming kept
        // the air conditioner once.
        List<Object> airs = phone.call("appliance/manage/list", "houseId", phone.houseId).getJSONArray("data").stream()
                .filter(d -> "001".equals(((JSONObject) d).getString("deviceType"))).collect(Collectors.toList());
        assertEquals(1, airs.size());
        String air = ((JSONObject) airs.get(0)).getString("id");
        page.findViewById(R.id.tv_fan_open).performClick();
        // The on state is read from the device's lastInfo.openFlag, not from its top level.
        waitUntil("the air conditioner on", () -> "1".equals(phone.device(air).getJSONObject("lastInfo").getString("openFlag")));

        // Opened with only id and ziId, as from its room, with no groups. It must still find its
        // hub's A1 page.
        DeviceControlByRoomActivity again = Robolectric.buildActivity(DeviceControlByRoomActivity.class,
                new Intent().putExtra("id", air).putExtra("ziId", "ACCF23000001")).setup().get();
        waitUntil("its A1 page", () -> again.findViewById(R.id.tv_air_top_test) != null);
    }
}
