/*
 * Tests a hub's safety sensor screens: the list, one sensor's detail and its move to another room,
 * and the add path through scan, hand entry and room choice. It also taps the list adapter on its
 * own, outside the sensor page. Cloud state is made with Phone requests, and each screen is built
 * from the Intent the previous one started, taken with nextScreen. Results are checked both in
 * what the pages show and in the device records the cloud keeps. waitUntil polls for the replies
 * to asynchronous requests before any check that depends on them.
 */
package com.mivoria.z1.devicea2.safedevice;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.Finger;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A hub's safety sensors listed on their page, one sensor's detail as the cloud keeps it, and the
 * sensor moved to another room from there; a sensor added from the list goes to the room ticked.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeDeviceListTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void theHubsSensorIsListedItsDetailShownAndItIsMovedToAnotherRoom() throws Exception {
        Phone phone = new Phone("13000000011", "客厅灯");
        // A smoke sensor (deviceType 014) under hub ACCF23000001; its id is what the list row must
        // open.
        String sensor = phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId,
                "deviceType", "014", "name", "厨房烟感").getJSONObject("data").getString("id");
        // its room, a low battery and armed, as the hub and the position page leave it
        phone.call("subset/modify", "deviceId", sensor, "addressName", "厨房", "powerFlag", "1", "voiceFlag", "1");

        // the sensor page, as the hub's child list opens it
        Intent intent = new Intent().putExtra("ziId", "ACCF23000001").putExtra("deviceAddress", "")
                .putExtra("devicePosition", "客厅").putExtra("deviceName", "网关");
        Activity list = Robolectric.buildActivity(SafeDeviceActivity.class, intent).setup().get();
        // The type name 烟雾报警器 follows from deviceType 014, and the room comes from the addressName
        // that subset/modify set.
        waitUntil("the sensor listed", () -> show(list).contains("[烟雾报警器]") && show(list).contains("[厨房]"));
        // There is exactly one row: the sensor added above.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.smr_child_device_list)).getAdapter().getItemCount());

        RecyclerView rows = list.findViewById(R.id.smr_child_device_list);
        // the row as the swipe list wraps it: the click is the row's own
        ((ViewGroup) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.swipe_content)).getChildAt(0).performClick();
        Intent opened = nextScreen(list);
        assertEquals(sensor, opened.getStringExtra("id"));
        Activity detail = Robolectric.buildActivity(SafeDeviceDetailActivity.class, opened).setup().get();
        // 电量低 shows the powerFlag of 1, and the checked defence box shows the voiceFlag of 1.
        waitUntil("the cloud's state shown", () -> show(detail).contains("[电量低]"));
        assertTrue(show(detail).contains("[布防状态]"));
        assertTrue(((CheckBox) detail.findViewById(R.id.cb_device_defence)).isChecked());

        // moved to 书房 (room 5, whose box is cb_position4), then saved unchanged
        detail.findViewById(R.id.rl_safe_position).performClick();
        Intent move = nextScreen(detail);
        Activity position = Robolectric.buildActivity(UpadateSafePosActivity.class, move).setup().get();
        // Box index is room id minus one: cb_position4 is room 5 (书房), as cb_position2 is room 3
        // and cb_position0 is room 1.
        position.findViewById(R.id.cb_position4).performClick();
        // iv_funtion saves, and the save is asynchronous, so the cloud's addressId is polled.
        position.findViewById(R.id.iv_funtion).performClick();
        waitUntil("moved to 书房", () -> "5".equals(phone.device(sensor).getString("addressId")));
        // A fresh position page opens with addressId 5 already set; saving it unchanged must still
        // get an answer and keep room 5.
        Activity again = Robolectric.buildActivity(UpadateSafePosActivity.class, move.putExtra("addressId", "5")).setup().get();
        again.findViewById(R.id.iv_funtion).performClick();
        // StandIns.answered is polled so that the save's reply has arrived before the record is
        // read.
        waitUntil("saved", StandIns::answered);
        assertEquals("5", phone.device(sensor).getString("addressId"));
    }

    @Test
    public void aSensorAddedFromTheListGoesToTheRoomTicked() throws Exception {
        Phone phone = new Phone("13000000012", "客厅灯");
        // the list of a hub in 客厅 (1), its add through the scan step to the hand-add page
        Intent intent = new Intent().putExtra("ziId", "ACCF23000001").putExtra("deviceAddress", "1")
                .putExtra("devicePosition", "客厅").putExtra("deviceName", "网关");
        Activity list = Robolectric.buildActivity(SafeDeviceActivity.class, intent).setup().get();
        list.findViewById(R.id.iv_scan_device).performClick();
        Activity scan = Robolectric.buildActivity(ScanCodeActivity.class, nextScreen(list)).setup().get();
        scan.findViewById(R.id.bt_scan_hand_add).performClick();
        Activity hand = Robolectric.buildActivity(HandAddCodeActivity.class, nextScreen(scan)).setup().get();
        // a smoke sensor's code (kind "03") with its checksum
        ((EditText) hand.findViewById(R.id.editText)).setText("010000000000A1B2C3D40302EE");
        // Confirming the code opens the room page.
        hand.findViewById(R.id.iv_funtion).performClick();

        // the room page opens on 客厅's box; 次卧 (room 3, box cb_position2) ticked
        Activity position = Robolectric.buildActivity(SafeDevicePositionActivity.class, nextScreen(hand)).setup().get();
        // deviceAddress 1 maps to box 0, following the rule of room id minus one.
        assertTrue(((CheckBox) position.findViewById(R.id.cb_position0)).isChecked());
        position.findViewById(R.id.cb_position2).performClick();
        position.findViewById(R.id.bt_sure_config).performClick();
        // Polled until the hub lists one device; that device must then have type 014 from the code
        // and room 3 from the tick.
        waitUntil("the sensor added", () -> phone.call("subset/online", "ziId", "ACCF23000001", "deviceType", "011")
                .getJSONArray("data").size() == 1);
        JSONObject sensor = phone.call("subset/online", "ziId", "ACCF23000001", "deviceType", "011")
                .getJSONArray("data").getJSONObject(0);
        assertEquals("014", sensor.getString("deviceType"));
        assertEquals("3", sensor.getString("addressId"));
    }

    @Test
    public void aTappedSensorRowReachesTheListenerGivenToTheAdapter() {
        // The entities carry only a type and a room, and these are all that the rows show.
        LightDetaiEntity smoke = new LightDetaiEntity();
        smoke.setAddressName("厨房");
        smoke.setDeviceType("014");
        LightDetaiEntity door = new LightDetaiEntity();
        door.setAddressName("客厅");
        door.setDeviceType("012");
        // List.of gives an immutable list, so it is copied into an ArrayList before the adapter
        // gets it.
        SafeDeviceAdapter adapter = new SafeDeviceAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(smoke, door)));
        List<Integer> tapped = new ArrayList<>();
        adapter.setmOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onClick(View view, int position, List<String> infos, int type) {
                // Only the position is recorded; the other arguments are ignored.
                tapped.add(position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });
        // A plain Activity hosts a RecyclerView with a linear layout manager, so the adapter's
        // rows are laid out and tappable without the sensor page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rows = new RecyclerView(host);
        rows.setLayoutManager(new LinearLayoutManager(host));
        rows.setAdapter(adapter);
        host.setContentView(rows);

        // 门磁报警器 is the text shown for deviceType 012, so the tap lands on the second row, and the
        // listener must receive position 1 exactly once.
        Finger.tap(host, "门磁报警器");
        assertEquals(Collections.singletonList(1), tapped);
    }
}
