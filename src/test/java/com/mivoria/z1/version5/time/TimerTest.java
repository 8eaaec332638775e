package com.mivoria.z1.version5.time;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.homemanage.TimeSetting4Activity;
import com.mivoria.z1.version5.model.ModelTimeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A scene's time set on its time screens, and seen in its time list. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    @Before
    public void setUp() throws Exception {
        // Sends Robolectric's log output to standard output so the app's logging shows in the test
        // run.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    /**
     * Walks depth-first, parent before children, so out ends in layout order. A view that is not
     * shown is left out, but its children are still visited.
     */
    private static void collect(View view, Class<?> kind, List<View> out) {
        if (kind.isInstance(view) && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), kind, out);
            }
        }
    }

    /** The screen's shown views of a kind, in layout order. */
    private static List<View> all(Activity screen, Class<?> kind) {
        List<View> out = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), kind, out);
        return out;
    }

    /** Clicks the last view showing text: the one on top (the picker lies over the screen). */
    private static void tapLast(Activity screen, String text) {
        View last = null;
        for (View v : all(screen, TextView.class)) {
            // contentEquals compares against the CharSequence itself, so styled text matches too.
            // A later match replaces an earlier one.
            if (text.contentEquals(((TextView) v).getText())) {
                last = v;
            }
        }
        if (last == null) {
            // The message carries the screen as show renders it, so a failure tells what was on
            // screen instead.
            throw new AssertionError("no \"" + text + "\" on " + show(screen));
        }
        last.performClick();
    }

    @Test
    public void aSceneTimeIsSavedAndListed() throws Exception {
        Phone phone = new Phone("13700000601", "客厅灯");
        // The added scene's data holds both modelId and id, and the time list needs both.
        JSONObject scene = phone.call("scene/add", "houseId", phone.houseId, "modelName", "回家", "modelType", "1")
                .getJSONObject("data");

        // the scene's time list, as its page opens it
        Intent intent = new Intent();
        intent.putExtra("model", "1");
        intent.putExtra("isAdd", true);
        intent.putExtra("modelId", scene.getString("modelId"));
        intent.putExtra("timeId", scene.getString("id"));
        intent.putExtra("houseId", phone.houseId);
        ActivityController<ModelTimeActivity> times = Robolectric.buildActivity(ModelTimeActivity.class, intent).setup();
        // The list fills from the cloud after setup, so the scene's row is awaited before position
        // 0 is read.
        waitUntil("the scene's time", () -> show(times.get()).contains("回家"));
        RecyclerView rows = times.get().findViewById(R.id.recyclerView);
        // Clicking the first row's background starts the setting screen, whose Intent nextScreen
        // then picks up.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_bg).performClick();

        TimeSetting4Activity setting = Robolectric.buildActivity(TimeSetting4Activity.class, nextScreen(times.get())).setup().get();
        setting.findViewById(R.id.rl_time_set).performClick();
        // Wheel 0 is the hour and wheel 1 the minute: 7 and 30 give the 07:30 checked below.
        List<View> wheels = all(setting, NumberPicker.class);
        ((NumberPicker) wheels.get(0)).setValue(7);
        ((NumberPicker) wheels.get(1)).setValue(30);
        tapLast(setting, "确定");
        waitUntil("the time picked", () -> show(setting).contains("07:30"));
        // Saving sends the time to the cloud. The check polls the home's timer list until it holds
        // exactly one entry, at 07:30.
        setting.findViewById(R.id.iv_funtion).performClick();
        waitUntil("the time at the cloud", () -> {
            JSONArray list = phone.call("timeManager/list", "houseId", phone.houseId).getJSONArray("data");
            return list.size() == 1 && "07:30".equals(list.getJSONObject(0).getString("execTime"));
        });

        // back on the scene's time list, the time is listed
        waitUntil("the setting closed", setting::isFinishing);
        // The list shows the new time only after this pause and resume, so the refresh is driven
        // through the activity's lifecycle rather than through a new screen.
        times.pause().resume();
        waitUntil("the time listed", () -> show(times.get()).contains("07:30"));
    }

    @Test
    public void aTimeMustBePickedBeforeSaving() throws Exception {
        Phone phone = new Phone("13700000602", "客厅灯");
        JSONObject scene = phone.call("scene/add", "houseId", phone.houseId, "modelName", "回家", "modelType", "1")
                .getJSONObject("data");
        // the editor as the time list opens it for the scene
        Intent intent = new Intent();
        intent.putExtra("model", "1");
        intent.putExtra("isAdd", true);
        intent.putExtra("modelId", scene.getString("modelId"));
        intent.putExtra("timeId", scene.getString("id"));
        intent.putExtra("houseId", phone.houseId);
        // These extras, with the empty groupId and ziId, match what the time list passes for a
        // scene, so the editor opens with no time picked.
        intent.putExtra("execType", "single");
        intent.putExtra("groupId", "");
        intent.putExtra("ziId", "");
        TimeSetting4Activity setting = Robolectric.buildActivity(TimeSetting4Activity.class, intent).setup().get();

        setting.findViewById(R.id.iv_funtion).performClick();
        // Saving with no time is refused in a dialog. The scene at the cloud keeps an empty
        // execTime, and the editor stays open.
        waitUntil("the refusal", () -> Phone.dialogText().contains("时间设置不能为空"));
        assertEquals("", phone.call("scene/houseScene/findTimeAndExecList", "houseId", phone.houseId)
                .getJSONArray("data").getJSONObject(0).getString("execTime"));
        assertFalse(setting.isFinishing());
    }

    @Test
    public void theTimerPageListsASceneTimeBesideADeviceTimer() throws Exception {
        Phone phone = new Phone("13700000603", "客厅灯");
        String modelId = phone.call("scene/add", "houseId", phone.houseId, "modelName", "回家", "modelType", "1")
                .getJSONObject("data").getString("modelId");
        // Both timers are set directly at the cloud: a one-off scene time at 07:30 and a device
        // timer on the light at 08:00.
        phone.call("timeManager/updateSceneTime", "id", modelId, "execTime", "07:30", "onceFlag", "1");
        phone.call("timeManager/updateDeviceTime", "id", phone.lightId, "openEnable", "1", "timeOn", "08:00", "week", "1111100");

        // 定时管理, as the person page opens it: the device tab groups the home's timers by device type
        Activity manager = Robolectric.buildActivity(TimeManagerActivity.class).setup().get();
        waitUntil("both timers listed", () -> show(manager).contains("07:30") && show(manager).contains("08:00"));
        // These are the device tab's group headers, bracketed as show renders each text.
        assertTrue(show(manager).contains("[全部]") && show(manager).contains("[灯光]"));

        // the scene's time opens its editor, for the scene as a whole
        View row = StandIns.withText(manager.getWindow().getDecorView(), "07:30");
        // Climbs from the text to the row's item view, whose parent is the RecyclerView, because
        // ll_bg is looked up inside that row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ll_bg).performClick();
        Intent edit = nextScreen(manager);
        // From this page a scene's time also opens the editor as single, the same as the scene's
        // own list does.
        assertEquals("single", edit.getStringExtra("execType"));
        TimeSetting4Activity setting = Robolectric.buildActivity(TimeSetting4Activity.class, edit).setup().get();
        assertTrue(show(setting).contains("07:30"));
    }

    @Test
    public void theTimerPagesHeightIsSetOnItsPager() throws Exception {
        TimeManagerActivity manager = Robolectric.buildActivity(TimeManagerActivity.class).setup().get();
        // Checks only that the height lands on view_pager's layout params; no layout pass is
        // needed for that.
        manager.setLayoutParamsHeight(300);
        assertEquals(300, manager.findViewById(R.id.view_pager).getLayoutParams().height);
    }
}
