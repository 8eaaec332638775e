/*
 * Drives an A1 hub's screens through a Phone account. Each test first creates the hub and its
 * devices with phone.call or phone.body, then opens a screen with the extras its caller would
 * pass. It acts on the UI and checks both the Intent that was started and the record the cloud now
 * holds, read back with phone.device. waitUntil polls until the asynchronous loads are done, and
 * nextScreen reads the Intent a click started. The volume test also lets real time pass and
 * advances the main looper by hand.
 */
package com.mivoria.z1.device;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static com.mivoria.z1.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.childdevice.ChildDeviceListActivity;
import com.mivoria.z1.device.fan.FanLearnActivity;
import com.mivoria.z1.device.tv.FanListActivity;
import com.mivoria.z1.device.tv.TvControlActivity;
import com.mivoria.z1.device.tv.TvListOneActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.version4.devicelist.SortModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;

/**
 * An A1 hub's lists: its device list read from the cloud with its add menu, a set-top box and a
 * TV added by the brand picked on their brand list, a TV's brand list changing the TV's brand, and
 * a TV page's held volume key.
 */
@RunWith(RobolectricTestRunner.class)
public class A1RemoteListsTest {

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void theHubListCountsItsLightsAndAddsAFanFromItsMenu() throws Exception {
        Phone phone = new Phone("13300000301", "客厅灯");
        String hub = "ACCF20000301";
        phone.call("device/aiDevice/add", "ziId", hub, "houseId", phone.houseId);
        for (String room : new String[]{"卧室", "书房"}) {
            // Adds two devices of type "008" under the hub, one per room, which the list later
            // counts as "2盏灯设备".
            phone.call("subset/add", "ziId", hub, "deviceType", "008", "addressName", room);
        }
        // the hub's place in the home's hub list, as the main page hands it on
        JSONArray hubs = phone.call("appliance/listByAi", "houseId", phone.houseId).getJSONArray("obj");
        // Linear search for the hub's index in the list. If the hub were missing, getJSONObject
        // would run past the array's end and throw instead of looping forever.
        int position = 0;
        while (!hub.equals(hubs.getJSONObject(position).getString("ziId"))) {
            position++;
        }
        Intent open = new Intent().putExtra("isShowAll", true).putExtra("position", position)
                .putExtra("name", "网关").putExtra("ziId", hub);
        ChildDeviceListActivity page = Robolectric.buildActivity(ChildDeviceListActivity.class, open).setup().get();
        waitUntil("the hub's lights counted", () -> show(page).contains("2盏灯设备"));

        page.findViewById(R.id.bt_device_add).performClick();
        waitUntil("the add menu", () -> withText(page.getWindow().getDecorView(), "风扇") != null);
        ((View) withText(page.getWindow().getDecorView(), "风扇").getParent()).findViewById(R.id.iv_click).performClick();
        Intent fan = nextScreen(page);
        assertEquals(FanLearnActivity.class.getName(), fan.getComponent().getClassName());
        // The cloud record for the id handed to the fan page has type "003" and sits under this
        // hub, so the menu both created the device and opened its page.
        assertEquals("003", phone.device(fan.getStringExtra("id")).getString("deviceType"));
        assertEquals(hub, phone.device(fan.getStringExtra("id")).getString("ziId"));
    }

    @Test
    public void aBrandPickedForATvIsKeptAndHandedBack() throws Exception {
        Phone phone = new Phone("13300000302", "客厅灯");
        String tv = phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId, "deviceType", "004",
                "deviceBrand", "未知品牌").getJSONObject("data").getString("id");
        Intent open = new Intent().putExtra("ziId", "ACCF23000001").putExtra("nameTag", "name").putExtra("id", tv);
        TvListOneActivity page = Robolectric.buildActivity(TvListOneActivity.class, open).setup().get();
        // The title shows as soon as setup returns, but the brand names arrive later from the
        // cloud, hence the wait.
        assertTrue(show(page).contains("[选择电视品牌]"));
        waitUntil("the brands", () -> show(page).contains("美的"));

        ListView brands = page.findViewById(R.id.listview_brand_list);
        // Row index 1 is expected to be "美的", the brand checked in the result and in the cloud
        // record.
        brands.getChildAt(1).performClick();
        waitUntil("the brand handed back", page::isFinishing);
        // 1009 is the result code the page finishes with, with the picked name in "deviceName".
        assertEquals(1009, shadowOf(page).getResultCode());
        assertEquals("美的", shadowOf(page).getResultIntent().getStringExtra("deviceName"));
        assertEquals("美的", phone.device(tv).getString("deviceBrand"));
    }

    @Test
    public void aSetTopBoxAndATvAreKeptWithTheBrandPickedAndOpenTheirPages() throws Exception {
        Phone phone = new Phone("13300000303", "客厅灯");
        String hub = "ACCF20000303";
        phone.call("device/aiDevice/add", "ziId", hub, "houseId", phone.houseId);
        // the brand lists as the hub's add menu (机顶盒, 006) and the A1 add (电视, 004) open them
        for (String kind : new String[]{"006", "004"}) {
            Intent open = new Intent().putExtra("ziId", hub).putExtra("nameTag", "").putExtra("deviceType", kind);
            FanListActivity page = Robolectric.buildActivity(FanListActivity.class, open).setup().get();
            ListView brands = page.findViewById(R.id.country_lvcountry);
            // Waits until the adapter exists and holds more than one entry.
            waitUntil("the brands", () -> brands.getAdapter() != null && brands.getAdapter().getCount() > 1);
            int meidi = 0;
            // Finds "美的" by scanning the adapter's SortModel names instead of assuming its index.
            while (!"美的".equals(((SortModel) brands.getAdapter().getItem(meidi)).getName())) {
                meidi++;
            }
            brands.performItemClick(brands.getChildAt(meidi), meidi, meidi);
            Intent control = nextScreen(page);
            assertEquals("美的", control.getStringExtra("tvName"));
            // The TV (004) is opened with assistFlag "1" and the set-top box (006) with "0".
            assertEquals("004".equals(kind) ? "1" : "0", control.getStringExtra("assistFlag"));
            JSONObject kept = phone.device(control.getStringExtra("id"));
            assertEquals(kind, kept.getString("deviceType"));
            assertEquals("美的", kept.getString("deviceBrand"));
        }
    }

    @Test
    public void aTvVolumeHoldWhoseTouchIsCancelledStopsSending() throws Exception {
        Phone phone = new Phone("13300000304", "客厅灯");
        String id = phone.body("subset/add", "{}", "ziId", "ACCF23000001", "houseId", phone.houseId,
                "deviceType", "004", "name", "电视").getJSONObject("data").getString("id");
        // Learns a key with oper "040A" for this TV before the page opens; the wait below for
        // volume up to be enabled relies on the page having it.
        phone.body("subset/study", "{}", "deviceId", id, "deviceType", "004", "ziId", "ACCF23000001", "oper", "040A");
        // The flag is static, so it stays false for any test that runs after this one in the JVM.
        Constans.isLocalControl = false;
        Intent open = new Intent().putExtra("ziId", "ACCF23000001").putExtra("id", id).putExtra("tvStateTag", "1")
                .putExtra("assistFlag", "0").putExtra("tvName", "电视");
        TvControlActivity page = Robolectric.buildActivity(TvControlActivity.class, open).setup().get();
        View volumeUp = page.findViewById(R.id.tv_tv_voladd);
        waitUntil("volume up offered", volumeUp::isEnabled);
        // Keeps t as the gesture's down time, so the later cancel event belongs to the same touch.
        long t = SystemClock.uptimeMillis();
        volumeUp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // held: the page times the hold by the wall clock and repeats the key on the looper
        Thread.sleep(250);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // each send of the held key shakes the phone once (sendAirControlOrder)
        ShadowVibrator shakes = shadowOf((Vibrator) page.getSystemService(Context.VIBRATOR_SERVICE));
        // A recorded pattern shows at least one send happened during the hold.
        assertNotNull(shakes.getPattern());
        volumeUp.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 1, 1, 0));
        // The vibrator record is cleared after the cancel. Any pattern seen after two more seconds
        // of looper time could then only come from a send made after the touch ended.
        ShadowVibrator.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shakes.getPattern());
    }
}
