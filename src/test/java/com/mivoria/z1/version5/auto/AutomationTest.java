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

/** An automation made on its screen, with a time trigger, and seen in the automation list. */
@RunWith(RobolectricTestRunner.class)
public class AutomationTest {

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void anAutomationIsSavedAndListed() throws Exception {
        Phone phone = new Phone("13700000501", "客厅灯");
        AutomationActivity add = Robolectric.buildActivity(AutomationActivity.class).setup().get();

        add.findViewById(R.id.rl_automation_name).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_name)).setText("晚上开灯");
        name.findViewById(R.id.dialog_confirm_sure).performClick();

        // a trigger: "定时", at the time screen's 18:00 once
        add.findViewById(R.id.iv_condition_one_add).performClick();
        PopupWindow kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = kinds.getContentView().findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_type_name).performClick();
        Intent timeIntent = nextScreen(add);
        AutoTimeSetActivity time = Robolectric.buildActivity(AutoTimeSetActivity.class, timeIntent).setup().get();
        time.findViewById(R.id.iv_funtion).performClick();
        shadowOf(add).receiveResult(timeIntent, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());

        add.findViewById(R.id.bt_commit).performClick();
        waitUntil("the automation at the cloud", () -> phone.call("automation/list", "houseId", phone.houseId)
                .getJSONArray("data").size() == 1);
        JSONObject saved = phone.call("automation/info", "id", phone.call("automation/list", "houseId", phone.houseId)
                .getJSONArray("data").getJSONObject(0).getString("id")).getJSONObject("data");
        assertEquals("晚上开灯", saved.getString("name"));
        assertEquals("18:00", saved.getJSONArray("triggerConditions").getJSONObject(0).getString("time"));
        waitUntil("the screen closed", add::isFinishing);

        // the automation page of the scene screen lists it
        SharedpreferencesUtil.save("broadcastHost", "127.0.0.1");
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainSceneFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.tv_device_auto).performClick();
        waitUntil("the automation listed", () -> show(host).contains("晚上开灯"));
    }

    @Test
    public void anAutomationWithoutATriggerIsRefused() throws Exception {
        Phone phone = new Phone("13700000502", "客厅灯");
        AutomationActivity add = Robolectric.buildActivity(AutomationActivity.class).setup().get();
        add.findViewById(R.id.rl_automation_name).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_name)).setText("晚上开灯");
        name.findViewById(R.id.dialog_confirm_sure).performClick();

        add.findViewById(R.id.bt_commit).performClick();
        waitUntil("the refusal", () -> Phone.dialogText().contains("请添加触发条件!"));
        assertEquals(0, phone.call("automation/list", "houseId", phone.houseId).getJSONArray("data").size());
    }
}
