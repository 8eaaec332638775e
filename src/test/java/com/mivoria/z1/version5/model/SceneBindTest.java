/*
 * Runs scene binding flows, each test with its own Phone and with every device added under the
 * same hub id "ACCF23000001". Before any page opens, homesRead copies the account's homes into
 * Constans the way the main screen would. The page helper builds the room page for a device from
 * its current record, and keys reads back what the server holds for a device's keys. Pickers that
 * return a result are checked through their result intent; the others are checked through the
 * device detail after they save. tearDown resets the language that one test changes.
 */
package com.mivoria.z1.version5.model;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static com.mivoria.z1.StandIns.wheel;
import static com.mivoria.z1.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.fragment.person.language.Languagetils;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.language.LanguageType;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.ybl.panel.PanelModelSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A security trigger's two keys, each bound on its own: the first to the home's 回家 scene through
 * the preset row, the second to switching a light on; the trigger's page shows both, and clearing
 * the first leaves the second. A scene panel's key bound to a preset row binds the home's scene of
 * that kind. A manipulator set to link scenes keeps that choice. A sensor's scene link buffer
 * picked in English is kept in seconds as in Chinese.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneBindTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    /** The language picked is kept for the JVM (CommSharedUtil holds it), so the next test reads Chinese again. */
    @After
    public void tearDown() {
        Languagetils.putLanguageType(RuntimeEnvironment.getApplication(), LanguageType.LANGUAGE_FOLLOW_SYSTEM);
    }

    /** The account's homes as the main screen keeps them after reading them. */
    private static void homesRead(Phone phone) throws Exception {
        // Fetches the list with the phone's session and parses it into the HomeListEntity type the
        // app keeps, so pages read the same shape the main screen leaves behind.
        Constans.homeListEntity = JSON.parseObject(phone.call("house/userHouse/list", "autoCreate", "0").toJSONString(), HomeListEntity.class);
        // Points the current home at the first entry of that list.
        Constans.deviceNumListPosition = 0;
    }

    /** The trigger's page, as the room's device list opens it. */
    private static DeviceControlByRoomActivity page(Phone phone, String trigger) throws Exception {
        // Every device in this class is added under the same fixed hub id. parentBean holds only
        // this device's current record, so each call sees the latest saved keys.
        return Robolectric.buildActivity(DeviceControlByRoomActivity.class, new Intent()
                .putExtra("parentBean", "{\"devices\":[" + phone.device(trigger).toJSONString() + "]}")
                .putExtra("ziId", "ACCF23000001").putExtra("id", trigger)).setup().get();
    }

    /**
     * Returns the device's key bindings as the server holds them after each save.
     */
    private static JSONArray keys(Phone phone, String trigger) throws Exception {
        JSONArray keys = phone.call("subset/getDetail", "deviceId", trigger).getJSONObject("data").getJSONArray("keys");
        // An absent keys array is read as empty, so size checks start from 0 instead of throwing
        // on null.
        return keys == null ? new JSONArray() : keys;
    }

    @Test
    public void eachKeyKeepsItsOwnBinding() throws Exception {
        Phone phone = new Phone("13800000801", "客厅灯");
        // the home's 回家 scene, as the scene activation screen adds it
        String home = phone.call("scene/add", "houseId", phone.houseId, "modelName", "回家", "modelType", "1")
                .getJSONObject("data").getString("modelId");
        String trigger = phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId, "deviceType", "048",
                "deviceModel", "0", "subType", "1", "name", "安防触发器").getJSONObject("data").getString("id");
        homesRead(phone);
        DeviceControlByRoomActivity page = page(phone, trigger);
        waitUntil("the trigger's page", () -> show(page).contains("已关闭所有提醒"));

        // key 1: the preset 回家 row
        page.findViewById(R.id.rl_trigger_on).performClick();
        // The first configuration page is kept alive because it is reused at the end to clear key
        // 1.
        TriggerBindActivity first = Robolectric.buildActivity(TriggerBindActivity.class, nextScreen(page)).setup().get();
        first.findViewById(R.id.rl_model_select).performClick();
        TriggerModelSelectActivity scenes = Robolectric.buildActivity(TriggerModelSelectActivity.class, nextScreen(first)).setup().get();
        // The row and confirm taps repeat on every poll until the server's keys mention the home
        // scene's modelId. A tap made before the page has loaded its scenes is therefore retried.
        waitUntil("key 1 bound to the home's scene", () -> {
            scenes.findViewById(R.id.rl_in_home_model).performClick();
            scenes.findViewById(R.id.iv_funtion).performClick();
            return keys(phone, trigger).toJSONString().contains(home);
        });

        // key 2: the light switched on, as the trigger's device list opens the light's functions
        TriggerDeviceFunctionActivity light = Robolectric.buildActivity(TriggerDeviceFunctionActivity.class, new Intent()
                .putExtra("gatewayId", "ACCF23000001").putExtra("bindDeviceType", "008").putExtra("bindDeviceId", phone.lightId)
                .putExtra("bindDeviceModel", "0").putExtra("deviceName", "客厅灯").putExtra("supportType", "TriggerBindActivity")
                .putExtra("deviceId", trigger).putExtra("deviceModel", "0").putExtra("deviceType", "048")
                .putExtra("ziId", "ACCF23000001").putExtra("pushKey", "2").putExtra("isAdd", true)).setup().get();
        // Waits for the function list to load before laying it out.
        waitUntil("the light's functions", () -> show(light).contains("开关"));
        RecyclerView rows = light.findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand at 1000 by 1000 pixels so that RecyclerView
        // binds its first row. Without a layout pass, findViewHolderForAdapterPosition returns
        // null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_device_child).performClick();
        // The options open in a PopupWindow, which is found as the application's latest popup
        // through Robolectric's shadow.
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView choices = options.getContentView().findViewById(R.id.recyclerView);
        // The popup's list needs its own layout pass, for the same reason as the function rows
        // above.
        choices.measure(0, 0);
        choices.layout(0, 0, 1000, 1000);
        choices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_type_name).performClick();
        // The intent's pushKey "2" and the later check for the name "key2" tie this binding to the
        // second key.
        light.findViewById(R.id.iv_funtion).performClick();
        // Two keys on the server show that key 1's binding was kept when key 2 was added.
        waitUntil("key 2 bound to the light", () -> keys(phone, trigger).size() == 2);

        // A new page is built so that it reads the device record with both keys, rather than the
        // state the first page started with.
        DeviceControlByRoomActivity again = page(phone, trigger);
        waitUntil("both keys shown", () -> show(again).contains("[回家]") && show(again).contains("[客厅灯]"));

        // key 1 cleared on its configuration page
        first.findViewById(R.id.bt_sure).performClick();
        // The clear is confirmed through the dialog that bt_sure opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        // A count of one shows the clear removed a single binding.
        waitUntil("key 1 cleared", () -> keys(phone, trigger).size() == 1);
        // The one key left must be key2, so clearing key 1 removed only its own binding.
        assertEquals("key2", keys(phone, trigger).getJSONObject(0).getString("name"));
    }

    @Test
    public void aPresetSceneChosenIsTheHomesSceneOfItsKind() throws Exception {
        Phone phone = new Phone("13800000802", "客厅灯");
        // Only a 离家 scene of type "2" exists, so the preset row can resolve only to it.
        String leave = phone.call("scene/add", "houseId", phone.houseId, "modelName", "离家", "modelType", "2")
                .getJSONObject("data").getString("modelId");
        homesRead(phone);
        // as the scene link page of a sensor opens it
        SafeModelSelectActivity select = Robolectric.buildActivity(SafeModelSelectActivity.class, new Intent().putExtra("id", "x")
                .putExtra("configKey", "1").putExtra("keyName", "").putExtra("modelId", "")).setup().get();
        // The taps repeat on every poll until the page has set a result. getResultIntent stays
        // null until setResult is called.
        waitUntil("离家 chosen", () -> {
            select.findViewById(R.id.rl_out_home_model).performClick();
            select.findViewById(R.id.iv_funtion).performClick();
            Intent result = shadowOf(select).getResultIntent();
            // The result must carry the scene's modelId under modelSelect, not the row's label.
            return result != null && leave.equals(result.getStringExtra("modelSelect"));
        });
    }

    @Test
    public void aPanelKeyBoundToAPresetSceneBindsTheHomesScene() throws Exception {
        Phone phone = new Phone("13800000804", "客厅灯");
        String home = phone.call("scene/add", "houseId", phone.houseId, "modelName", "回家", "modelType", "1")
                .getJSONObject("data").getString("modelId");
        String panel = phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId, "deviceType", "018",
                "deviceModel", "0", "name", "情景面板").getJSONObject("data").getString("id");
        homesRead(phone);
        // as the panel's page opens it for its first key
        PanelModelSelectActivity select = Robolectric.buildActivity(PanelModelSelectActivity.class, new Intent()
                .putExtra("id", panel).putExtra("deviceModel", "0").putExtra("ziId", "ACCF23000001").putExtra("configKey", "1")
                .putExtra("keyName", "").putExtra("modelId", "").putExtra("oper", "")).setup().get();
        // Uses the same retry as the trigger's preset row, checked against the panel's keys on the
        // server.
        waitUntil("key 1 bound to the home's scene", () -> {
            select.findViewById(R.id.rl_in_home_model).performClick();
            select.findViewById(R.id.iv_funtion).performClick();
            // Matching the modelId of the 回家 scene shows the preset row was resolved to the home's
            // own scene.
            return keys(phone, panel).toJSONString().contains(home);
        });
        // its answer handled here (saved, closed), not in the next test's page
        waitUntil("the page closed", () -> StandIns.answered() && select.isFinishing());
    }

    @Test
    public void aScenePanelsKeyIsBoundToAHomeSceneItLists() throws Exception {
        Phone phone = new Phone("13800000805", "客厅灯");
        String film = phone.call("scene/add", "houseId", phone.houseId, "modelName", "观影", "modelType", "5")
                .getJSONObject("data").getString("modelId");
        String panel = phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId, "deviceType", "018",
                "deviceModel", "0", "name", "情景面板").getJSONObject("data").getString("id");
        homesRead(phone);
        // as the panel's page opens it for its first key
        PanelModelSelectActivity select = Robolectric.buildActivity(PanelModelSelectActivity.class,
                new Intent().putExtra("deviceType", "018").putExtra("deviceModel", "0").putExtra("id", panel).putExtra("configKey", "1")
                        .putExtra("keyName", "").putExtra("modelId", "").putExtra("ziId", "ACCF23000001")).setup().get();
        // With only the 观影 scene added, the home's scene list should hold exactly one row.
        RecyclerView rows = select.findViewById(R.id.my_share_list);
        // Waits for the count before the layout pass, so the row exists and can be bound.
        waitUntil("the home's scene listed", () -> rows.getAdapter().getItemCount() == 1);
        // The same manual layout pass as in the first test, so row 0 gets a view holder.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_model_select).performClick();
        select.findViewById(R.id.iv_funtion).performClick();
        // Checked on the server by the 观影 scene's modelId, so the bound scene is the one the list
        // showed.
        waitUntil("key 1 bound to the scene", () -> keys(phone, panel).toJSONString().contains(film));
        // Also waits for the page to close, so its answer is handled here rather than by a later
        // test's page, as in the test above.
        waitUntil("the page closed", () -> StandIns.answered() && select.isFinishing());
    }

    @Test
    public void aManipulatorSetToLinkScenesKeepsIt() throws Exception {
        Phone phone = new Phone("13800000803", "客厅灯");
        String manipulator = phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId, "deviceType", "053",
                "deviceModel", "0", "name", "机械手").getJSONObject("data").getString("id");
        homesRead(phone);
        DeviceControlByRoomActivity page = page(phone, manipulator);
        // The page counts as ready once it shows 安防报警, the text expected before the change.
        waitUntil("the manipulator's page", () -> show(page).contains("安防报警"));
        page.findViewById(R.id.rl_safe_function).performClick();
        // The function page is built from the intent the row's tap started.
        SafeFunctionSelectActivity function = Robolectric.buildActivity(SafeFunctionSelectActivity.class, nextScreen(page)).setup().get();
        RecyclerView rows = function.findViewById(R.id.my_share_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // Row 1 of the function list is the choice whose effect is checked below as deviceApp
        // "scene".
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_model_select).performClick();
        function.findViewById(R.id.iv_funtion).performClick();
        // Reads the device detail from the server, so the choice is known to be saved and not just
        // shown.
        waitUntil("kept", () -> "scene".equals(phone.call("subset/getDetail", "deviceId", manipulator).getJSONObject("data").getString("deviceApp")));
        DeviceControlByRoomActivity again = page(phone, manipulator);
        // A fresh page must show 场景联动, built from the saved deviceApp.
        waitUntil("shown as linking scenes", () -> show(again).contains("[场景联动]"));
    }

    @Test
    public void aSensorsStoredBufferOfMinutesAndSecondsIsKeptWhenSaved() throws Exception {
        Phone phone = new Phone("13800000807", "客厅灯");
        String home = phone.call("scene/add", "houseId", phone.houseId, "modelName", "回家", "modelType", "1")
                .getJSONObject("data").getString("modelId");
        String sensor = phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId, "deviceType", "012",
                "deviceModel", "0", "name", "门磁").getJSONObject("data").getString("id");
        // validTimeAfter is stored in seconds. 150 is 2 minutes and 30 seconds, which the bind
        // page must show as 2分钟后30秒钟后.
        phone.call("subset/sceneModeTrigger/set", "deviceId", sensor, "modeId", home, "validTimeAfter", "150");
        homesRead(phone);
        DeviceControlByRoomActivity page = page(phone, sensor);
        waitUntil("the sensor's linked scene", () -> show(page).contains("[回家]"));
        page.findViewById(R.id.rl_safe_model).performClick();
        ModelBindActivity bind = Robolectric.buildActivity(ModelBindActivity.class, nextScreen(page)).setup().get();
        assertEquals("2分钟后30秒钟后", ((TextView) bind.findViewById(R.id.tv_time_set)).getText().toString());
        // Saved without touching the time, the stored 150 seconds must come back unchanged.
        bind.findViewById(R.id.tv_sure).performClick();
        waitUntil("kept at 150 seconds", () -> phone.call("subset/getDetail", "deviceId", sensor).getJSONObject("data")
                .getJSONObject("modeTrigger").getIntValue("validTimeAfter") == 150);
    }

    @Test
    public void aSensorsBufferPickedInEnglishIsKeptInSeconds() throws Exception {
        // English is set before the phone and pages are created, so every page in this test reads
        // English. tearDown resets it.
        Languagetils.putLanguageType(RuntimeEnvironment.getApplication(), LanguageType.LANGUAGE_EN);
        Phone phone = new Phone("13800000806", "客厅灯");
        String home = phone.call("scene/add", "houseId", phone.houseId, "modelName", "回家", "modelType", "1")
                .getJSONObject("data").getString("modelId");
        String sensor = phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId, "deviceType", "012",
                "deviceModel", "0", "name", "门磁").getJSONObject("data").getString("id");
        // Starts at 10 seconds so the value picked below differs from it.
        phone.call("subset/sceneModeTrigger/set", "deviceId", sensor, "modeId", home, "validTimeAfter", "10");
        homesRead(phone);
        DeviceControlByRoomActivity page = page(phone, sensor);
        waitUntil("the sensor's linked scene", () -> show(page).contains("[回家]"));
        page.findViewById(R.id.rl_safe_model).performClick();
        ModelBindActivity bind = Robolectric.buildActivity(ModelBindActivity.class, nextScreen(page)).setup().get();

        // 1 minute, the third row
        bind.findViewById(R.id.rl_time_set).performClick();
        // wheel and withText search the decor view, which is the root of everything the page's
        // window shows.
        View decor = bind.getWindow().getDecorView();
        // Index 2 is the third row, which the check below reads as 1 minute.
        wheel(decor).setValue(2);
        withText(decor, "确定").performClick();
        // The English label confirms the pick took effect before the save.
        assertEquals("1minuteslater", ((TextView) bind.findViewById(R.id.tv_time_set)).getText().toString());
        bind.findViewById(R.id.tv_sure).performClick();
        // The 1 minute picked must be stored as 60 seconds, the same unit the Chinese case keeps.
        waitUntil("kept in seconds", () -> phone.call("subset/getDetail", "deviceId", sensor).getJSONObject("data")
                .getJSONObject("modeTrigger").getIntValue("validTimeAfter") == 60);
    }
}
