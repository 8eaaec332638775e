/*
 * Builds automations on AutomationActivity the way a user does, then reads back through Phone what
 * the cloud holds. named opens the screen and sets the name. added presses an add button, picks a
 * kind in the popup list, opens the screen that was started, presses its title button, and feeds
 * that screen's result back by hand, because Robolectric starts no activity on its own.
 * automationList hosts the scene fragment and switches to its automation tab, where a saved
 * automation is seen listed and is run.
 */
package com.mivoria.z1.version5.auto;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version5.scene.MainSceneFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * An automation made on its screen, with a time trigger, and seen in the automation list; one that
 * switches a light on after a delay, run from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomationTest {

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    /** A new automation named on its screen. */
    private static AutomationActivity named(String automation) {
        AutomationActivity add = Robolectric.buildActivity(AutomationActivity.class).setup().get();
        add.findViewById(R.id.rl_automation_name).performClick();
        // The latest dialog is the name dialog just opened by the click above.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_name)).setText(automation);
        name.findViewById(R.id.dialog_confirm_sure).performClick();
        return add;
    }

    /** Taps the row at position of the bottom list shown last (the kinds of condition or action, a function's options). */
    private static void pick(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = popup.getContentView().findViewById(R.id.recyclerView);
        // A RecyclerView in a popup is never laid out by itself, so it has no view holders.
        // Measuring it and laying it out at 1000 by 1000 binds the rows so the one at position can
        // be found.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_type_name).performClick();
    }

    /** Adds, from the button to add it, what the screen it opens returns on its title's button. */
    private static void added(AutomationActivity add, int button, int kind, Class<? extends android.app.Activity> screen) throws Exception {
        add.findViewById(button).performClick();
        pick(kind);
        // The same started intent builds the opened screen and is given to receiveResult, which
        // matches the request it was started with.
        Intent intent = nextScreen(add);
        android.app.Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        opened.findViewById(R.id.iv_funtion).performClick();
        // The opened screen's result code and intent, set by its title button, reach the
        // automation screen as if it had returned.
        shadowOf(add).receiveResult(intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** The automation page of the scene screen. */
    private static AppCompatActivity automationList() {
        SharedpreferencesUtil.save("broadcastHost", "127.0.0.1");
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment at once so its views exist. The idle then runs what it
        // posted on start, before the tab is clicked.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainSceneFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.tv_device_auto).performClick();
        return host;
    }

    @Test
    public void anAutomationIsSavedAndListed() throws Exception {
        Phone phone = new Phone("13700000501", "客厅灯");
        AutomationActivity add = named("晚上开灯");
        // a trigger: "定时", at the time screen's 18:00 once
        added(add, R.id.iv_condition_one_add, 0, AutoTimeSetActivity.class);

        add.findViewById(R.id.bt_commit).performClick();
        // Saving is asynchronous, so the list is polled until it holds exactly one automation for
        // the house.
        waitUntil("the automation at the cloud", () -> phone.call("automation/list", "houseId", phone.houseId)
                .getJSONArray("data").size() == 1);
        // The list is used only for the id. The details come from automation/info.
        JSONObject saved = phone.call("automation/info", "id", phone.call("automation/list", "houseId", phone.houseId)
                .getJSONArray("data").getJSONObject(0).getString("id")).getJSONObject("data");
        assertEquals("晚上开灯", saved.getString("name"));
        assertEquals("18:00", saved.getJSONArray("triggerConditions").getJSONObject(0).getString("time"));
        // The screen is expected to close once the save is done.
        waitUntil("the screen closed", add::isFinishing);

        // the automation page of the scene screen lists it
        AppCompatActivity host = automationList();
        waitUntil("the automation listed", () -> show(host).contains("晚上开灯"));
    }

    @Test
    public void aLightSwitchedOnAfterADelayIsSavedAndRunFromTheList() throws Exception {
        Phone phone = new Phone("13700000503", "客厅灯");
        AutomationActivity add = named("回家开灯");
        added(add, R.id.iv_condition_one_add, 0, AutoTimeSetActivity.class);
        // an action: the light's switch on, on its functions as the device list opens them
        AutoDeviceFunctionActivity functions = Robolectric.buildActivity(AutoDeviceFunctionActivity.class, new Intent()
                .putExtra("gatewayId", "ACCF23000001").putExtra("deviceType", "008").putExtra("deviceId", phone.lightId)
                .putExtra("deviceModel", "0").putExtra("deviceName", "客厅灯").putExtra("subType", "0")
                .putExtra("supportType", "action").putExtra("isAdd", true)).setup().get();
        // The function screen loads the light's functions. Both 开关 and 亮度 showing means its rows
        // are bound.
        waitUntil("the light's functions", () -> show(functions).contains("开关") && show(functions).contains("亮度"));
        // Laid out as in pick. Row 0's child row opens the options popup for that function.
        RecyclerView rows = functions.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_device_child).performClick();
        // Option 0 is saved as name "switch" with value "power", as asserted below.
        pick(0);
        functions.findViewById(R.id.bt_sure_config).performClick();
        // then the interval, as the delay screen starts
        added(add, R.id.iv_condition_three_add, 1, DelayTimeActivity.class);

        // At this point the automation holds the trigger, the light's action and, added just
        // before, the delay.
        add.findViewById(R.id.bt_commit).performClick();
        waitUntil("the automation at the cloud", () -> phone.call("automation/list", "houseId", phone.houseId)
                .getJSONArray("data").size() == 1);
        JSONObject saved = phone.call("automation/info", "id", phone.call("automation/list", "houseId", phone.houseId)
                .getJSONArray("data").getJSONObject(0).getString("id")).getJSONObject("data");
        JSONObject on = saved.getJSONArray("actions").getJSONObject(0).getJSONArray("opers").getJSONObject(0);
        assertEquals("switch", on.getString("name"));
        assertEquals("power", on.getString("value"));
        // The delay is the second action, after the light's, and is stored as "1000".
        assertEquals("1000", saved.getJSONArray("actions").getJSONObject(1).getString("delay"));

        AppCompatActivity host = automationList();
        waitUntil("the automation listed", () -> show(host).contains("回家开灯"));
        // withText finds the view showing the name. Its parents are walked up to the first one
        // that holds the play button, which is that automation's row.
        android.view.View row = StandIns.withText(host.getWindow().getDecorView(), "回家开灯");
        while (row.findViewById(R.id.iv_play) == null) {
            row = (android.view.View) row.getParent();
        }
        row.findViewById(R.id.iv_play).performClick();
        // Running asks for confirmation. The light's openFlag turning "1" shows that the action
        // was carried out at the cloud.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        waitUntil("the light on", () -> "1".equals(phone.device(phone.lightId).getString("openFlag")));
    }

    @Test
    public void anEffectiveTimeIsSetOnAnAutomationSavedWithoutOne() throws Exception {
        Phone phone = new Phone("13700000504", "客厅灯");
        // The automation is created straight at the cloud with no effective time, so only the
        // screen's edit path sets one.
        String id = phone.body("automation/add", "{\"houseId\":\"" + phone.houseId + "\",\"name\":\"晚上开灯\",\"isNotify\":\"false\",\"conditionSatisfyType\":\"all\","
                + "\"triggerConditions\":[{\"type\":\"timer\",\"time\":\"18:00\",\"repeatType\":\"2\"}],\"execConditions\":[],\"actions\":[]}")
                .getJSONObject("data").getString("id");
        // autoId makes the screen load the saved automation instead of starting a new one.
        AutomationActivity edit = Robolectric.buildActivity(AutomationActivity.class, new Intent().putExtra("autoId", id)).setup().get();
        waitUntil("the automation shown", () -> show(edit).contains("晚上开灯"));

        edit.findViewById(R.id.rl_effective_time).performClick();
        Intent intent = nextScreen(edit);
        EffectiveTimeActivity opened = Robolectric.buildActivity(EffectiveTimeActivity.class, intent).setup().get();
        opened.findViewById(R.id.iv_funtion).performClick();
        // With nothing chosen on the effective-time screen, its title button returns the whole day
        // on every day, shown as 每天00:00-23:59.
        shadowOf(edit).receiveResult(intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        assertEquals("每天00:00-23:59", ((android.widget.TextView) edit.findViewById(R.id.tv_effective_time)).getText().toString());
    }

    @Test
    public void anAutomationWithoutATriggerIsRefused() throws Exception {
        Phone phone = new Phone("13700000502", "客厅灯");
        AutomationActivity add = named("晚上开灯");

        // No trigger was added, so commit is expected to show a refusal rather than save.
        add.findViewById(R.id.bt_commit).performClick();
        waitUntil("the refusal", () -> Phone.dialogText().contains("请添加触发条件!"));
        // Checked after the refusal shows, the house still has no automation.
        assertEquals(0, phone.call("automation/list", "houseId", phone.houseId).getJSONArray("data").size());
    }
}
