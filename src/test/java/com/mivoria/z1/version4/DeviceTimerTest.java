/*
 * Tests a light's timer against the cloud's device/timer/selectTimerSwitch. timerScreen opens
 * SwitcherTimeActivity as the light page does, pick drives a time picker, and firstSlot reads back
 * the first scheduled slot. The first test sets a slot on SetTimeActivity and passes its result
 * back to the timer screen by hand through receiveResult, because each activity is built on its
 * own. It then opens a fresh timer screen to see the slot read back from the cloud. The second
 * test checks that a slot with no day is refused before anything is sent, and that the screen's
 * switch turns the slot's flag on and then off.
 */
package com.mivoria.z1.version4;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.device.airconditioner.SetTimeActivity;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.view.SwitchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A light's own timer: a scheduled slot set on its timer screens, held by the cloud, shown again. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTimerTest {

    @Before
    public void setUp() throws Exception {
        // Routes Android log output to the console, so the app's log lines appear in the test run.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // Runs before every test, so the timer pages and Phone's calls reach the same cloud.
        StandIns.pointAppAtStandIns();
    }

    /** The light's timer screen as the light page opens it, once it has read the slots. */
    private static SwitcherTimeActivity timerScreen(Phone phone) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("ziId", "ACCF23000001");
        intent.putExtra("id", phone.lightId);
        intent.putExtra("deviceType", "008");
        // The slots are read after setup, so callers get the screen only once 倒计时关闭 is shown, the
        // sign that the read has finished.
        SwitcherTimeActivity screen = Robolectric.buildActivity(SwitcherTimeActivity.class, intent).setup().get();
        waitUntil("the slots read", () -> show(screen).contains("倒计时关闭"));
        return screen;
    }

    /** The light's first scheduled slot (A1) as the cloud holds it. */
    private static JSONObject firstSlot(Phone phone) throws Exception {
        // The answer's data is an array of groups; group 1 holds the scheduled slots, and its
        // first entry is slot A1.
        return phone.call("device/timer/selectTimerSwitch", "deviceId", phone.lightId, "ziId", "ACCF23000001",
                "deviceType", "008").getJSONArray("data").getJSONArray(1).getJSONObject(0);
    }

    /**
     * Adds the view, then each descendant depth first in child order, to out, and returns out, so
     * callers see views in tree order.
     */
    private static List<View> all(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Opens the time row's picker, turns its hour and minute wheels and confirms. */
    private static void pick(Activity screen, int row, int hour, int minute) {
        // Clicking the row opens the picker; the whole window is then scanned because the picker
        // is not a child of the row.
        screen.findViewById(row).performClick();
        List<NumberPicker> wheels = new ArrayList<>();
        TextView confirm = null;
        for (View v : all(screen.getWindow().getDecorView(), new ArrayList<>())) {
            // isShown keeps only the visible wheels, so the first two found in tree order must be
            // hour then minute; a hidden wheel elsewhere is skipped.
            if (v instanceof NumberPicker && v.isShown()) {
                wheels.add((NumberPicker) v);
            } else if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                confirm = (TextView) v;
            }
        }
        // setValue takes the number itself: 7 and 30 set 07:30, and 22 and 0 set 22:00.
        wheels.get(0).setValue(hour);
        wheels.get(1).setValue(minute);
        confirm.performClick();
    }

    @Test
    public void aSlotSetOnTheTimerScreenIsHeldAndShownAgain() throws Exception {
        Phone phone = new Phone("13300000001", "客厅灯");
        SwitcherTimeActivity timer = timerScreen(phone);

        // the first scheduled slot, edited on its own screen: 07:30 on, 22:00 off, Mondays
        timer.findViewById(R.id.rl_third).performClick();
        // The intent is kept so the editor's result can later be delivered to the timer screen as
        // its answer.
        Intent edit = nextScreen(timer);
        SetTimeActivity setting = Robolectric.buildActivity(SetTimeActivity.class, edit).setup().get();
        pick(setting, R.id.rl_top_open, 7, 30);
        pick(setting, R.id.rl_time_close, 22, 0);
        setting.findViewById(R.id.tog_btn_monday).performClick();
        // iv_funtion saves the slot to the cloud; the wait on timeOn "07:30" confirms the save
        // arrived.
        setting.findViewById(R.id.iv_funtion).performClick();
        waitUntil("the slot at the cloud", () -> "07:30".equals(firstSlot(phone).getString("timeOn")));
        JSONObject slot = firstSlot(phone);
        assertEquals("22:00", slot.getString("timeOff"));
        // Only Monday was toggled, so weekNum1 is "1" and weekNum2 stays "0"; flag "1" marks the
        // saved slot as on.
        assertEquals("1", slot.getString("weekNum1"));
        assertEquals("0", slot.getString("weekNum2"));
        assertEquals("1", slot.getString("flag"));

        // the editor closes with the slot, and the timer screen shows it
        waitUntil("the editor closed", setting::isFinishing);
        // The editor's result code and intent are passed to the timer screen by hand, which then
        // shows the slot without reading the cloud again.
        shadowOf(timer).receiveResult(edit, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertTrue(show(timer).contains("[07:30] [22:00]"));

        // opened again, the screen reads the slot back from the cloud
        SwitcherTimeActivity again = timerScreen(phone);
        String shown = show(again);
        assertTrue(shown, shown.contains("[07:30] [22:00]") && shown.contains("周一"));
        // A fresh screen shows both the open and the close switch of the slot as on, read from the
        // cloud.
        assertTrue(((SwitchView) again.findViewById(R.id.stv_third)).isOpened());
        assertTrue(((SwitchView) again.findViewById(R.id.stv_third_close)).isOpened());
    }

    @Test
    public void aSlotWithNoDayIsRefusedAndASwitchedOffSlotStaysOff() throws Exception {
        Phone phone = new Phone("13300000002", "客厅灯");
        SwitcherTimeActivity timer = timerScreen(phone);

        // times picked but no day: refused before anything is sent
        timer.findViewById(R.id.rl_third).performClick();
        SetTimeActivity setting = Robolectric.buildActivity(SetTimeActivity.class, nextScreen(timer)).setup().get();
        pick(setting, R.id.rl_top_open, 7, 30);
        setting.findViewById(R.id.iv_funtion).performClick();
        // With no day toggled, saving shows the 请至少选择一个重复时间 dialog instead of sending.
        assertTrue(Phone.dialogText(), Phone.dialogText().contains("请至少选择一个重复时间"));
        // The cloud's slot is untouched, timeOn still empty, and the editor stays open.
        assertEquals("", firstSlot(phone).getString("timeOn"));
        assertFalse(setting.isFinishing());

        // a slot with its open switch on, then both switches off on the timer screen: the slot is off
        timer.findViewById(R.id.stv_third).performClick();
        // The first click on stv_third sets the slot's flag to "1" on the cloud; the second click
        // sets it back to "0".
        waitUntil("the slot switched on", () -> "1".equals(firstSlot(phone).getString("flag")));
        timer.findViewById(R.id.stv_third).performClick();
        waitUntil("the slot switched off", () -> "0".equals(firstSlot(phone).getString("flag")));
        // A freshly opened screen reads the flag "0" and shows the open switch off.
        assertFalse(((SwitchView) timerScreen(phone).findViewById(R.id.stv_third)).isOpened());
    }
}
