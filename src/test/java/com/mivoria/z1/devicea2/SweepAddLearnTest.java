/*
 * Follows a sweeper from the brand library to a learned key. The brand's remotes are fetched from
 * the cloud and passed as "allData" to the try screen. Its confirm button keeps the sweeper and
 * starts a screen carrying the new device id. That id opens the sweeper's A2 page in learning
 * mode, where a press on the lower part of the ring leads to the learn guide and then the confirm
 * screen. A press on the confirm screen must reach the sweeper as "down". Each screen is built
 * from the intent the one before it started, and the device id is checked at every hop.
 */
package com.mivoria.z1.devicea2;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.LightMenuTest;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.devicea2.sweepa2.SweepA2Activity;
import com.mivoria.z1.devicea2.sweepa2.SweepLearnGuideA2Activity;
import com.mivoria.z1.devicea2.sweepa2.SweepTryA2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * A sweeper added from the brand library on its try screen, then a key of it learned from its A2
 * page: the guide and the confirm screen work on that sweeper.
 */
@RunWith(RobolectricTestRunner.class)
public class SweepAddLearnTest {

    @Before
    public void setUp() throws Exception {
        // Routes the app's log output to standard output, so the run's console shows it.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    /** A press and release low on the ring: its "down" sector. */
    private static void pressDown(View ring) {
        float x = ring.getWidth() / 2f;
        // Aims below the ring's center by 35% of its shorter side. For a ring 400 wide and 300
        // high, that gives x 200 and y 150 + 105 = 255.
        float y = ring.getHeight() / 2f + Math.min(ring.getWidth(), ring.getHeight()) * 0.35f;
        long t = SystemClock.uptimeMillis();
        // Down and up land on the same point 50 ms apart, so the ring sees a tap with no movement.
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aSweeperKeptFromTheLibraryLearnsAKeyThatWorksIt() throws Exception {
        Phone phone = new Phone("13300000501", "客厅灯");
        String hub = HubLink.bind(phone, "13300000501");
        HubLink.open(phone);
        // The remote list is fetched directly with the phone's session, for the same type "005"
        // and brand "1" the try screen is given, and is passed on as JSON text.
        String remotes = StandIns.post("infrared/yky/round/list", Map.of("session", phone.session, "ziId", hub,
                "deviceType", "005", "brandId", "1")).toJSONString();
        Intent tryIt = new Intent().putExtra("currentIndex", 1).putExtra("brandName", "格力").putExtra("ziId", hub)
                .putExtra("deviceType", "005").putExtra("brandId", "1").putExtra("allData", remotes);
        SweepTryA2Activity trial = Robolectric.buildActivity(SweepTryA2Activity.class, tryIt).setup().get();
        trial.findViewById(R.id.bt_sure_config).performClick();
        // The id the keep step hands on is the cloud's device id, so looking it up confirms that a
        // sweeper ("005") was kept.
        String id = nextScreen(trial).getStringExtra("id");
        JSONObject sweeper = phone.device(id);
        assertEquals("005", sweeper.getString("deviceType"));

        // rid is taken from the kept device, so the page works on the remote the cloud holds for
        // it.
        Intent open = new Intent().putExtra("sweepStateTag", "1").putExtra("ziId", hub).putExtra("sweepName", "格力")
                .putExtra("id", id).putExtra("cancelFlag", "0").putExtra("rid", sweeper.getString("rid"));
        SweepA2Activity page = Robolectric.buildActivity(SweepA2Activity.class, open).setup().get();
        page.findViewById(R.id.iv_funtion).performClick();
        // Learning mode is chosen from the function menu's dialog first, so that the ring press
        // below leads to the learn guide.
        LightMenuTest.tap(ShadowDialog.getLatestDialog(), "学习模式");
        View ring = page.findViewById(R.id.pieChartView);
        // A ring of zero size would put the press at its origin, so the test waits for layout
        // before pressing.
        waitUntil("the ring laid out", () -> ring.getWidth() > 0 && ring.getHeight() > 0);
        pressDown(ring);
        Intent guide = nextScreen(page);
        // The guide must be opened for the same sweeper; its deviceId extra is the id kept above.
        assertEquals(id, guide.getStringExtra("deviceId"));

        // the hub learns the key and says so; the confirm screen tries it on this sweeper
        SweepLearnGuideA2Activity learning = Robolectric.buildActivity(SweepLearnGuideA2Activity.class, guide).setup().get();
        Intent sure = nextScreen(learning);
        assertEquals(id, sure.getStringExtra("deviceId"));
        SureLearnA2Activity confirm = Robolectric.buildActivity(SureLearnA2Activity.class, sure).setup().get();
        confirm.findViewById(R.id.tv_open_light).performClick();
        // Success is read from the cloud: the sweeper's lastInfo must record "down", the sector
        // pressed on the ring.
        waitUntil("the learned key sent to the sweeper", () -> "down".equals(phone.device(id).getJSONObject("lastInfo").getString("oper")));
    }
}
