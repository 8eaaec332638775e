/*
 * Drives the remote pages for a TV or a set-top box on an A1 hub. controller() reports the hub,
 * binds it to the phone, adds the remote, teaches it the named keys and opens the hub link. It
 * then builds the page from the room-list entry the cloud returns. Sends are counted through the
 * hub's device log, where a send's title ends with the key's name. Tests compare those counts
 * after touches driven through the main looper, waiting on StandIns.answered before each count.
 */
package com.mivoria.z1.version4.fragment;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.Finger;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.LightMenuTest;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.devicea2.HubLink;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/**
 * A TV ("004", TvA1Fragment) or a set-top box ("006", TvA1BoxFragment) on an A1 hub, on the page
 * the home list opens for it (DeviceControlByRoomActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class TvA1KeysTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    /** The remote on an A1 hub of the phone's own, with these keys learned, on its page. */
    private static DeviceControlByRoomActivity page(Phone phone, String number, String type, String... learned) throws Exception {
        // Only the built activity is needed here; the rotation test keeps the controller so it can
        // recreate the page.
        return controller(phone, number, type, learned).get();
    }

    private static ActivityController<DeviceControlByRoomActivity> controller(Phone phone, String number, String type, String... learned)
            throws Exception {
        // The hub id is "ACCF2" plus the number from its fifth character on: for 13100000571 that
        // gives ACCF20000571. The test helpers rebuild the same id to read the hub's log.
        String hub = "ACCF2" + number.substring(4);
        // The hub's report, with deviceVersion "1" and subVersion "A", goes to the cloud before
        // HubLink binds it to the phone.
        StandIns.post("device/aiDevice/report", Map.of("ziId", hub, "deviceVersion", "1", "subVersion", "A"));
        HubLink.bind(phone, number);
        String id = phone.call("subset/add", "ziId", hub, "houseId", phone.houseId, "deviceType", type, "name", "电视")
                .getJSONObject("data").getString("id");
        for (String oper : learned) {
            // Only the keys passed in are studied, so any other key stays unlearned, as the digit
            // in the learn-mode test does.
            phone.body("subset/study", "{}", "deviceId", id, "deviceType", type, "ziId", hub, "oper", oper);
        }
        HubLink.open(phone);
        // the device as the home's room list carries it, with its hub's infrared
        JSONObject device = phone.call("appliance/list", "houseId", phone.houseId).getJSONArray("data").stream()
                .flatMap(room -> ((JSONObject) room).getJSONArray("devices").stream())
                .map(d -> (JSONObject) d).filter(d -> id.equals(d.getString("id"))).findFirst().get();
        Intent intent = new Intent().putExtra("ziId", hub).putExtra("id", id)
                .putExtra("parentBean", "{\"devices\":[" + device.toJSONString() + "]}");
        return Robolectric.buildActivity(DeviceControlByRoomActivity.class, intent).setup();
    }

    private static long volumeSends(Phone phone, String hub) throws Exception {
        return sends(phone, hub, "volplus");
    }

    private static long sends(Phone phone, String hub, String oper) throws Exception {
        // Reads up to 1000 of the hub's log records and counts those whose title ends with the
        // key's name, so a count stays the same only if nothing new was logged for that key.
        return phone.call("device/log/page", "ziId", hub, "limit", "1000").getJSONObject("data").getJSONArray("records")
                .stream().filter(r -> ((JSONObject) r).getString("title").endsWith(oper)).count();
    }

    /** Taps the direction pad halfway out from its middle, below (1) or above (-1). */
    private static void tapPad(View pad, int below) {
        float x = pad.getWidth() / 2f;
        // For a 300 by 200 pad: x is 150, and y is 100 + 200/3, about 166.7, below the middle, or
        // about 33.3 above it.
        float y = pad.getHeight() / 2f + below * Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Down and up come 50 ms apart at one point, then the main looper runs whatever the touch
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds volume up, has the touch cancelled (as a parent taking the gesture does), and counts sends after. */
    private static void aCancelledHoldStopsSending(String number, String type) throws Exception {
        Phone phone = new Phone(number, "客厅灯");
        String hub = "ACCF2" + number.substring(4);
        DeviceControlByRoomActivity page = page(phone, number, type, "volplus");
        View volumeUp = page.findViewById(R.id.tv_tv_voladd);
        waitUntil("volume up offered", volumeUp::isEnabled);
        long t = SystemClock.uptimeMillis();
        // A down with no up holds the key, and two or more logged sends show it repeating.
        volumeUp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitUntil("the held key repeating", () -> volumeSends(phone, hub) >= 2);
        // The gesture ends with CANCEL, not UP, so the page must stop the repeat on a cancel too.
        volumeUp.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 1, 1, 0));
        waitUntil("the sends answered", StandIns::answered);
        long sent = volumeSends(phone, hub);
        // The looper's clock moves 3 seconds, so any repeat still scheduled would run and raise
        // the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil("the sends answered", StandIns::answered);
        assertEquals(sent, volumeSends(phone, hub));
    }

    @Test
    public void aBoxVolumeHoldWhoseTouchIsCancelledStopsSending() throws Exception {
        aCancelledHoldStopsSending("13100000571", "006");
    }

    @Test
    public void aTvVolumeHoldWhoseTouchIsCancelledStopsSending() throws Exception {
        aCancelledHoldStopsSending("13100000572", "004");
    }

    @Test
    public void learnModeFromTheMenuLetsAnUnlearnedDigitBeLearned() throws Exception {
        Phone phone = new Phone("13100000573", "客厅灯");
        DeviceControlByRoomActivity page = page(phone, "13100000573", "004");
        waitUntil("the key list read", StandIns::answered);
        page.findViewById(R.id.iv_funtion).performClick();
        LightMenuTest.tap(ShadowDialog.getLatestDialog(), "学习模式");
        waitUntil("the key list read", StandIns::answered);

        Finger.tap(page.findViewById(R.id.tv_tv_one));
        Intent guide = shadowOf(page).getNextStartedActivity();
        // A null guide reads as 0, so an unstarted guide fails the assertion instead of throwing;
        // 21 is the learnGuide value the digit's tap must pass.
        assertEquals(21, guide == null ? 0 : guide.getIntExtra("learnGuide", 0));
    }

    @Test
    public void theTvAndBoxPagesComeBackAfterARotation() throws Exception {
        for (String[] remote : new String[][]{{"13100000574", "004"}, {"13100000575", "006"}}) {
            Phone phone = new Phone(remote[0], "客厅灯");
            ActivityController<DeviceControlByRoomActivity> page = controller(phone, remote[0], remote[1]);
            waitUntil("the page loaded", StandIns::answered);
            // recreate() destroys the activity and builds it again from its saved state, as a
            // rotation does, and the remote's name given at subset/add must show again.
            page.recreate();
            waitUntil("the page loaded again", StandIns::answered);
            assertTrue(show(page.get()).contains("电视"));
        }
    }

    @Test
    public void downThenUpTappedQuicklySendsDownAndUp() throws Exception {
        for (String[] remote : new String[][]{{"13100000576", "004"}, {"13100000577", "006"}}) {
            Phone phone = new Phone(remote[0], "客厅灯");
            String hub = "ACCF2" + remote[0].substring(4);
            DeviceControlByRoomActivity page = page(phone, remote[0], remote[1], "down", "up");
            waitUntil("the key list read", StandIns::answered);
            View pad = page.findViewById(R.id.pieChartView);
            tapPad(pad, 1);
            tapPad(pad, -1);
            // Both taps come within about 100 ms; idling a second lets any delayed or repeated
            // send run before counting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitUntil("the sends answered", StandIns::answered);
            // Exactly one of each shows the second tap was not swallowed and the first was not
            // repeated.
            assertEquals(1, sends(phone, hub, "down"));
            assertEquals(1, sends(phone, hub, "up"));
        }
    }
}
