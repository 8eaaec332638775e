/*
 * Tests the safety alarm paths. A sensor's alarm, sent with Phone.control, reaches MainActivity4
 * over the link held by NettyHandlerUtil and opens the FullDialogFragment safety log.
 * SafeMessageActivity lists the alarms under their day and clears them. A failed log read after an
 * alarm is reported on MainActivity, and the one-key switch arms and disarms the home or falls
 * back when the cloud is cut. Tests that cut the cloud restore the server setting in finally, so
 * later tests still reach it.
 */
package com.mivoria.z1.devicea2.safedevice;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.activity.MainActivity;
import com.mivoria.z1.database.entity.ThirdEvent;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.fragment.message.SafeMessageActivity;
import com.mivoria.z1.fragment.person.changeserver.SP;
import com.mivoria.z1.login.OnPhone;
import com.mivoria.z1.mine.Shown;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.version4.MainActivity4;
import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

/**
 * Safety sensors: an alarm a sensor reports reaches the main screen over the push link and shows
 * the safety log there; the safety log screen lists the alarms by day and clears them.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyAlarmTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        // The permissions are granted before any activity starts, so the screens' permission
        // checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A smoke sensor ("014") of the phone's hub, as its pairing leaves it on the cloud. */
    private static String smokeSensor(Phone phone) throws Exception {
        return phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId,
                "deviceType", "014", "name", "厨房烟感").getJSONObject("data").getString("id");
    }

    /** Whether NettyHandlerUtil holds a live link. */
    private static boolean linkOpen() throws Exception {
        // channel is a private static field, so it is read by reflection; the link counts as live
        // only when the channel exists and isActive.
        java.lang.reflect.Field channel = NettyHandlerUtil.class.getDeclaredField("channel");
        channel.setAccessible(true);
        io.netty.channel.Channel c = (io.netty.channel.Channel) channel.get(null);
        return c != null && c.isActive();
    }

    /** The texts of a dialog fragment's views. */
    private static String texts(DialogFragment fragment) {
        StringBuilder text = new StringBuilder();
        // The dialog's decor view is walked, so the texts of every view in its window are
        // included.
        texts(fragment.getDialog().getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void texts(View view, StringBuilder text) {
        // Depth-first: a view's own bracketed text comes before its children's texts, and children
        // are visited in index order.
        if (view instanceof android.widget.TextView) {
            text.append('[').append(((android.widget.TextView) view).getText()).append(']');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void aSensorsAlarmShowsTheSafetyLogOnTheMainScreen() throws Exception {
        Phone phone = new Phone("13000000001", "客厅灯");
        String sensor = smokeSensor(phone);
        // A link left open by an earlier test is closed and waited on, so the live link checked
        // below is the one this main screen opens.
        NettyHandlerUtil.closeCtx();
        waitUntil("no link of another account", () -> !linkOpen());
        MainActivity4 main = Robolectric.buildActivity(MainActivity4.class).setup().get();
        waitUntil("the push link up", SafetyAlarmTest::linkOpen);

        // the sensor reports smoke; resent until the stand-in has taken the link's session
        waitUntil("the safety log dialog", () -> {
            if (main.getSupportFragmentManager().findFragmentByTag("FullDialogFragment") != null) {
                return true;
            }
            // Each poll that finds no dialog sends the alarm again; the first poll after the
            // dialog appears returns true without sending.
            phone.control(sensor, "alarm", "{\"alarm\":\"1\"}");
            return false;
        });
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FullDialogFragment");
        waitUntil("the alarm listed", () -> texts(dialog).contains("厨房烟感"));
        // The alarm is labelled with the smoke_warning string.
        assertTrue(texts(dialog), texts(dialog).contains("[" + main.getString(R.string.smoke_warning) + "]"));
    }

    @Test
    public void theSafetyLogDialogStaysWhenThePhoneIsTurned() throws Exception {
        Phone phone = new Phone("13000000004", "客厅灯");
        phone.control(smokeSensor(phone), "alarm", "{\"alarm\":\"1\"}");
        // The alarm exists before the main screen is built and isRefreshMessage is set first, so
        // the dialog is expected without waiting on the push link.
        MainActivity4.isRefreshMessage = true;
        ActivityController<MainActivity4> main = Robolectric.buildActivity(MainActivity4.class).setup();
        waitUntil("the safety log dialog", () -> main.get().getSupportFragmentManager().findFragmentByTag("FullDialogFragment") != null);

        // recreate rebuilds the activity as a rotation does; the fragment is looked up on the new
        // instance and must list the alarm again.
        main.recreate();
        DialogFragment dialog = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("FullDialogFragment");
        waitUntil("the alarm listed again", () -> texts(dialog).contains("厨房烟感"));
    }

    @Test
    public void theSafetyLogListsAlarmsByDayAndIsCleared() throws Exception {
        Phone phone = new Phone("13000000002", "客厅灯");
        String sensor = smokeSensor(phone);
        phone.control(sensor, "alarm", "{\"alarm\":\"1\"}");
        // a reading without an alarm leaves no entry
        phone.control(sensor, "alarm", "{\"alarm\":\"0\"}");

        SafeMessageActivity log = Robolectric.buildActivity(SafeMessageActivity.class,
                new android.content.Intent().putExtra("isOwner", "1")).setup().get();
        // This log's day header uses 周 rather than the 星期 of the lock records; DAY_OF_WEEK minus
        // one indexes the string from Sunday.
        String week = "周" + "天一二三四五六".charAt(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1);
        waitUntil("the alarm listed under today", () -> show(log).contains("[" + week + "]") && show(log).contains("厨房烟感"));
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one counts the
        // name's occurrences: "a厨房烟感b" gives 2 pieces, meaning one entry.
        assertEquals(1, show(log).split("厨房烟感", -1).length - 1);

        // iv_funtion clears the log; afterwards the empty view shows, and the cloud's log read
        // with viewFlag 1 has no entries, or obj is null.
        log.findViewById(R.id.iv_funtion).performClick();
        waitUntil("the no-record view", () -> log.findViewById(R.id.ll_no_record).getVisibility() == View.VISIBLE);
        JSONArray left = phone.call("safety/selectSafetyLog", "startNo", "0", "viewFlag", "1").getJSONArray("obj");
        assertTrue(String.valueOf(left), left == null || left.isEmpty());
    }

    /** Points the app at a cloud that cannot be reached, as on a phone that lost its network. */
    private static void cloudUnreachable() throws Exception {
        // Port 0 gets a free local port; the socket closes when the try ends, so nothing listens
        // there and requests to that address fail.
        try (ServerSocket free = new ServerSocket(0)) {
            SP.getPublic()
                    .putString("server", "http://127.0.0.1:" + free.getLocalPort() + "/");
        }
    }

    @Test
    public void anAlarmWhoseLogCannotBeReadIsReported() throws Exception {
        new Phone("13000000005", "客厅灯");
        // The main screen's first requests are answered before the cloud is cut, so only the
        // alarm's log read fails.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("the main screen loaded", StandIns::answered);
        OnPhone.freshMessages();
        cloudUnreachable();
        try {
            // the alarm as the push link hands it on
            EventBus.getDefault().post(new ThirdEvent("报警"));
            // Shown.message is polled until a failure message has been set.
            waitUntil("the failure shown", () -> Shown.message() != null);
        } finally {
            // Restored in finally, so later tests reach the cloud even when the wait fails.
            StandIns.pointAppAtStandIns();
        }
    }

    @Test
    public void aSwitchTheCloudDidNotTakeShowsTheHomeAsItWas() throws Exception {
        smokeSensor(new Phone("13000000006", "客厅灯"));
        MainActivity4 main = Robolectric.buildActivity(MainActivity4.class).setup().get();
        waitUntil("the home shown disarmed", () -> show(main).contains("全部撤防中") && StandIns.answered());
        cloudUnreachable();
        try {
            // With the cloud cut, the arm request fails, and the row must again read 全部撤防中 once
            // the failure's answer arrives.
            main.findViewById(R.id.cb_main_device_switch).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
            waitUntil("the home shown disarmed again", () -> StandIns.answered() && show(main).contains("全部撤防中"));
        } finally {
            StandIns.pointAppAtStandIns();
        }
    }

    @Test
    public void theOneKeySwitchArmsTheHome() throws Exception {
        Phone phone = new Phone("13000000003", "客厅灯");
        String sensor = smokeSensor(phone);
        MainActivity4 main = Robolectric.buildActivity(MainActivity4.class).setup().get();
        // disarmed is also what the row shows before the home is read: the tap waits for the read
        waitUntil("the home shown disarmed", () -> show(main).contains("全部撤防中") && StandIns.answered());

        // the switch of the safety row, confirmed in the dialog it opens
        main.findViewById(R.id.cb_main_device_switch).performClick();
        // The switch asks for confirmation in a dialog; the confirm button of the latest dialog
        // sends the arm request.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        // The house list's safeSwitch is polled until "1", meaning armed; the row then reads
        // 全部布防中.
        waitUntil("the home armed", () -> "1".equals(phone.call("house/userHouse/list").getJSONArray("data").getJSONObject(0).getString("safeSwitch")));
        assertTrue(show(main).contains("全部布防中"));
        // Arming also sets the sensor's openFlag to 1 in its lastInfo and writes a log entry whose
        // addressName is 布防.
        assertEquals("1", phone.device(sensor).getJSONObject("lastInfo").getString("openFlag"));
        assertEquals("布防", phone.call("safety/selectSafetyLog", "startNo", "0").getJSONArray("obj").getJSONObject(0).getString("addressName"));

        // a home armed shows so on the next start
        MainActivity4 again = Robolectric.buildActivity(MainActivity4.class).setup().get();
        waitUntil("the home shown armed", () -> show(again).contains("全部布防中"));
        // A second confirmed tap from the armed state disarms, returning safeSwitch and the
        // sensor's openFlag to 0.
        again.findViewById(R.id.cb_main_device_switch).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        waitUntil("the home disarmed", () -> "0".equals(phone.call("house/userHouse/list").getJSONArray("data").getJSONObject(0).getString("safeSwitch")));
        assertEquals("0", phone.device(sensor).getJSONObject("lastInfo").getString("openFlag"));
    }
}
