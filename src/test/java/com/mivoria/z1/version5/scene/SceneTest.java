/*
 * Builds scenes, either through the cloud API or on ActiveModelActivity, then drives the scene
 * screens. These are ModelNewDetailActivity, Model5DetailActivity, the sort and alias pages, and
 * the list in MainSceneFragment that runs a scene. Phone gives each test a house with one light,
 * and its calls both set up the cloud and read back what the screens saved. Pages are built with
 * the extras the scene list passes, through scenePage or by hand. Every check that follows a click
 * polls with waitUntil.
 */
package com.mivoria.z1.version5.scene;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.mine.Shown;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version5.model.ActiveModelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** A scene made on the scene screens, given the light, and run. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {

    @Before
    public void setUp() throws Exception {
        // Sends Robolectric's Android log to standard output, so the app's log lines show up with
        // the test's output.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void aSceneWithTheLightTurnsItOn() throws Exception {
        Phone phone = new Phone("13700000401", "客厅灯");

        // the scene screen's "add": the home scene "回家" activated
        ActiveModelActivity add = Robolectric.buildActivity(ActiveModelActivity.class).setup().get();
        RecyclerView rows = add.findViewById(R.id.recyclerView);
        waitUntil("the scene kinds", () -> show(add).contains("回家"));
        // Row 0's activate button opens a confirm dialog, which the next line accepts.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_active_model).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        // Polls the cloud until the house has exactly one scene.
        waitUntil("the scene at the cloud", () -> phone.call("scene/houseScene/findTimeAndExecList",
                "houseId", phone.houseId).getJSONArray("data").size() == 1);
        JSONObject scene = phone.call("scene/houseScene/findTimeAndExecList", "houseId", phone.houseId)
                .getJSONArray("data").getJSONObject(0);
        // Activating "回家" stores the scene with modelType "1".
        assertEquals("1", scene.getString("modelType"));

        // its page, as the scene list opens it: the light chosen and saved
        Intent intent = new Intent();
        // The page is given two ids from the same cloud record: modelId1 carries the scene's
        // modelId, and modelId carries the record's id.
        intent.putExtra("model", scene.getString("modelType"));
        intent.putExtra("isAdd", true);
        intent.putExtra("modelId1", scene.getString("modelId"));
        intent.putExtra("modelId", scene.getString("id"));
        intent.putExtra("repeatTime", "");
        intent.putExtra("setTime", "");
        intent.putExtra("isHaveDevice", "1");
        intent.putExtra("houseId", phone.houseId);
        intent.putExtra("houseModelName", scene.getString("modelName"));
        ModelNewDetailActivity page = Robolectric.buildActivity(ModelNewDetailActivity.class, intent).setup().get();
        waitUntil("the light offered", () -> show(page).contains("客厅灯"));
        // a light new to the scene is switched on at full brightness
        assertTrue(show(page).contains("[亮度 100%]") && show(page).contains("[定时开启]"));
        // Ticks the light's checkbox; iv_funtion then saves the scene.
        page.findViewById(R.id.cb_device_choose).performClick();
        page.findViewById(R.id.iv_funtion).performClick();
        // The first control in the scene's detail must have openFlag 1, the light switched on.
        waitUntil("the light in the scene at the cloud", () -> phone.call("scene/houseScene/queryModelDetail",
                "modelId", scene.getString("modelId")).getJSONObject("data").getJSONArray("controlList")
                .getJSONObject(0).getIntValue("openFlag") == 1);

        // the scene list (its page of the main screen) runs it: the light goes on
        SharedpreferencesUtil.save("broadcastHost", "127.0.0.1");
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // Just above, broadcastHost is saved and Wi-Fi is switched off; each scene run in this
        // class is set up the same way, and the run is judged by the light's state at the cloud.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainSceneFragment()).commitNow();
        // tv_device_scene switches MainSceneFragment to its scene list.
        host.findViewById(R.id.tv_device_scene).performClick();
        waitUntil("the scene listed", () -> show(host).contains("回家"));
        RecyclerView scenes = host.findViewById(R.id.recyclerView);
        // Row 0's run button, followed by its confirm dialog.
        scenes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_active_model).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        // Polls until the cloud reports the light's openFlag as "1".
        waitUntil("the light on at the cloud", () -> "1".equals(phone.device(phone.lightId).getString("openFlag")));
    }

    @Test
    public void runningASceneCountsTheActionsThatFailed() throws Exception {
        Phone phone = new Phone("13700000402", "客厅灯");
        // A second light, added under a hub id of its own, used only in this scene.
        String hallLight = phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId,
                "deviceType", "008", "name", "走廊灯").getJSONObject("data").getString("id");
        String modelId = phone.call("scene/add", "houseId", phone.houseId, "modelName", "回家", "modelType", "1")
                .getJSONObject("data").getString("modelId");
        // Both lights go into the scene as power controls through one batch update, with the
        // scene's modelId as a parameter.
        phone.body("scene/houseScene/batchUpdateModeControl", "[{\"deviceId\":\"" + phone.lightId
                + "\",\"cmdType\":\"power\"},{\"deviceId\":\"" + hallLight + "\",\"cmdType\":\"power\"}]", "modelId", modelId);
        // the hall light is removed on the other phone
        phone.call("subset/delete", "deviceId", hallLight);

        // The same setup that comes before the run in the first test.
        SharedpreferencesUtil.save("broadcastHost", "127.0.0.1");
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainSceneFragment()).commitNow();
        host.findViewById(R.id.tv_device_scene).performClick();
        waitUntil("the scene listed", () -> show(host).contains("回家"));
        RecyclerView scenes = host.findViewById(R.id.recyclerView);
        scenes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_active_model).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        // With one of the two lights deleted, one action succeeds and one fails, and the dialog
        // gives both counts.
        waitUntil("the counts shown", () -> Phone.dialogText().contains("1台设备执行成功，1台设备执行失败"));
        // The light still in the house is turned on even though the other action failed.
        assertEquals("1", phone.device(phone.lightId).getString("openFlag"));
    }

    /** A "回家" scene with the light and a second light, neither put in a room; gives its modelId. */
    private static String sceneWithTwoLights(Phone phone) throws Exception {
        // The second light is added under its own hub id, with no addressId.
        String hallLight = phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId,
                "deviceType", "008", "name", "走廊灯").getJSONObject("data").getString("id");
        String modelId = phone.call("scene/add", "houseId", phone.houseId, "modelName", "回家", "modelType", "1")
                .getJSONObject("data").getString("modelId");
        phone.body("scene/houseScene/batchUpdateModeControl", "[{\"deviceId\":\"" + phone.lightId
                + "\",\"cmdType\":\"power\"},{\"deviceId\":\"" + hallLight + "\",\"cmdType\":\"power\"}]", "modelId", modelId);
        // The scene's modelId, which the sort and alias pages take as their modelId extra.
        return modelId;
    }

    @Test
    public void theSortPageListsDevicesWithoutARoomAndSavesTheirOrder() throws Exception {
        Phone phone = new Phone("13700000403", "客厅灯");
        String modelId = sceneWithTwoLights(phone);

        Intent intent = new Intent().putExtra("modelId", modelId).putExtra("houseId", phone.houseId);
        ModelSortActivity sort = Robolectric.buildActivity(ModelSortActivity.class, intent).setup().get();
        // Both names must be listed before the save is tapped.
        waitUntil("both lights listed", () -> show(sort).contains("[客厅灯]") && show(sort).contains("[走廊灯]"));
        // Devices with no room are grouped under "[其他]".
        assertTrue(show(sort).contains("[其他]"));
        sort.findViewById(R.id.iv_funtion).performClick();
        // the order shown is kept, counted from 1 in the room
        waitUntil("the order at the cloud", () -> phone.call("scene/houseScene/control/list", "modeId", modelId)
                .getJSONArray("data").getJSONObject(0).getJSONArray("controls").getJSONObject(1).getIntValue("sort") == 2);
        // The wait above saw the second control with sort 2, and this line checks that the first
        // is "客厅灯". So, counting from 1, "客厅灯" is 1 and "走廊灯" is 2.
        assertEquals("客厅灯", phone.call("scene/houseScene/control/list", "modeId", modelId)
                .getJSONArray("data").getJSONObject(0).getJSONArray("controls").getJSONObject(0).getString("deviceName"));
    }

    @Test
    public void theOtherNamesPageListsTheSceneAndItsHub() throws Exception {
        Phone phone = new Phone("13700000404", "客厅灯");
        String modelId = sceneWithTwoLights(phone);
        AppCompatActivity names = Robolectric.buildActivity(ModelOtherNameActivity.class,
                new Intent().putExtra("modelId", modelId)).setup().get();
        // Waits for the scene's own alias row and a hub row marked "[单独]".
        waitUntil("the scene's row and its hub's", () -> show(names).contains("[全局模式别名：]") && show(names).contains("[单独]"));
        // a hub put in no room shows its name alone
        assertTrue(show(names).contains("[(网关0001)]"));
    }

    @Test
    public void anAliasSetForTheSceneIsClearedWithTheOthers() throws Exception {
        Phone phone = new Phone("13700000405", "客厅灯");
        String modelId = sceneWithTwoLights(phone);
        AppCompatActivity names = Robolectric.buildActivity(ModelOtherNameActivity.class,
                new Intent().putExtra("modelId", modelId)).setup().get();
        waitUntil("the scene's row", () -> show(names).contains("[全局模式别名：]"));
        RecyclerView rows = names.findViewById(R.id.recyclerView);
        // The first row is the scene's own, and tapping its ll_bg opens the name dialog.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_bg).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText("到家了");
        // Confirms the alias typed above; the page then lists it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        waitUntil("the alias shown", () -> show(names).contains("[到家了]"));

        // bt_start_config clears the aliases once its confirm dialog is accepted.
        names.findViewById(R.id.bt_start_config).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        waitUntil("the alias cleared", () -> !show(names).contains("[到家了]"));
        // A new page reads the aliases again, so the clear must have been saved, not just hidden
        // on the old page.
        AppCompatActivity again = Robolectric.buildActivity(ModelOtherNameActivity.class,
                new Intent().putExtra("modelId", modelId)).setup().get();
        waitUntil("the page opened again", () -> show(again).contains("[全局模式别名：]"));
        assertTrue(!show(again).contains("[到家了]"));
    }

    @Test
    public void aCustomSceneIsListedBesideTheOthers() throws Exception {
        Phone phone = new Phone("13700000406", "客厅灯");
        ActiveModelActivity add = Robolectric.buildActivity(ActiveModelActivity.class).setup().get();
        RecyclerView rows = add.findViewById(R.id.recyclerView);
        // the row after the kinds, below the small screen's fold
        waitUntil("the custom row", () -> {
            // The adapter may not be set on the first polls. Once it is, scrolling to the last
            // index brings that row into view; with 5 rows, it scrolls to index 4.
            if (rows.getAdapter() != null) {
                rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            }
            return show(add).contains("自定义模式");
        });
        // The last row, found by the wait, opens a name dialog, and the name typed next becomes
        // the scene's name.
        rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.ll_bg).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText("看电影");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        waitUntil("the scene at the cloud", () -> phone.call("scene/houseScene/findTimeAndExecList",
                "houseId", phone.houseId).getJSONArray("data").size() == 1);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainSceneFragment()).commitNow();
        host.findViewById(R.id.tv_device_scene).performClick();
        // The new scene is listed in MainSceneFragment under the name typed.
        waitUntil("the custom scene listed", () -> show(host).contains("[看电影]"));
    }

    @Test
    public void theSortPageNamesEachRoom() throws Exception {
        Phone phone = new Phone("13700000407", "客厅灯");
        String modelId = sceneWithTwoLights(phone);
        // Moving the light to addressId "2" leaves only the second light without a room, so two
        // groups show.
        phone.call("subset/modify", "deviceId", phone.lightId, "addressId", "2");
        Intent intent = new Intent().putExtra("modelId", modelId).putExtra("houseId", phone.houseId);
        ModelSortActivity sort = Robolectric.buildActivity(ModelSortActivity.class, intent).setup().get();
        waitUntil("both rooms listed", () -> show(sort).contains("[主卧]") && show(sort).contains("[其他]"));
    }

    @Test
    public void theScenePageNamesEachDevicesRoom() throws Exception {
        Phone phone = new Phone("13700000408", "客厅灯");
        String modelId = sceneWithTwoLights(phone);
        // the light on a hub of this home's own, bound in the living room and moved to the bedroom
        phone.call("device/aiDevice/add", "ziId", "ACCF20000408", "houseId", phone.houseId, "deviceAddress", "1");
        // The hub is moved to room "2" after being added with deviceAddress "1".
        phone.call("device/aiDevice/updateAddress", "ziId", "ACCF20000408", "addressId", "2");
        // The light is moved to addressId "5" on that hub, and the page is expected to show the
        // room's name "[书房]" rather than the raw "5".
        phone.call("subset/modify", "deviceId", phone.lightId, "addressId", "5", "ziId", "ACCF20000408");
        // The house's one scene, whose record id goes into the intent as modelId.
        JSONObject scene = phone.call("scene/houseScene/findTimeAndExecList", "houseId", phone.houseId)
                .getJSONArray("data").getJSONObject(0);
        Intent intent = new Intent().putExtra("model", "1").putExtra("isAdd", true).putExtra("modelId1", modelId)
                .putExtra("modelId", scene.getString("id")).putExtra("repeatTime", "").putExtra("setTime", "")
                .putExtra("isHaveDevice", "1").putExtra("houseId", phone.houseId).putExtra("houseModelName", "回家");
        ModelNewDetailActivity page = Robolectric.buildActivity(ModelNewDetailActivity.class, intent).setup().get();
        waitUntil("the light listed", () -> show(page).contains("[客厅灯]"));
        assertTrue(show(page), show(page).contains("[书房]") && !show(page).contains("[5]"));
        // The hub's label joins its room's name and its own name, as in "[主卧的网关0408]".
        assertTrue(show(page), show(page).contains("[主卧的网关0408]"));
    }

    /** The scene's page as the scene list opens it: the group page, or the life-mode page. */
    private static <T extends android.app.Activity> ActivityController<T> scenePage(Class<T> page, Phone phone, JSONObject scene) {
        // The extras are the ones the scene list gives; only the activity class changes between
        // the group page and the life-mode page.
        Intent intent = new Intent().putExtra("model", "1").putExtra("isAdd", true).putExtra("modelId1", scene.getString("modelId"))
                .putExtra("modelId", scene.getString("id")).putExtra("repeatTime", "").putExtra("setTime", "")
                .putExtra("isHaveDevice", "1").putExtra("houseId", phone.houseId).putExtra("houseModelName", "回家");
        // setup runs create, start and resume, so the returned controller can pause and resume the
        // page afterwards.
        return Robolectric.buildActivity(page, intent).setup();
    }

    @Test
    public void aLightChosenIsKeptOverTheTimeScreen() throws Exception {
        Phone phone = new Phone("13700000409", "客厅灯");
        // A new scene with no controls, so the light starts unticked.
        JSONObject scene = phone.call("scene/add", "houseId", phone.houseId, "modelName", "回家", "modelType", "1").getJSONObject("data");
        ActivityController<ModelNewDetailActivity> page = scenePage(ModelNewDetailActivity.class, phone, scene);
        waitUntil("the light offered", () -> show(page.get()).contains("[客厅灯]"));
        page.get().findViewById(R.id.cb_device_choose).performClick();
        // the time screen opened and left again
        page.pause().resume();
        // Waits for any requests the resume sent, so the save acts on the page once it has
        // settled.
        waitUntil("the page settled", StandIns::answered);
        // The save must still include the light ticked before the pause.
        page.get().findViewById(R.id.iv_funtion).performClick();
        waitUntil("the light in the scene at the cloud", () -> phone.call("scene/houseScene/queryModelDetail",
                "modelId", scene.getString("modelId")).getJSONObject("data").getJSONArray("controlList")
                .getJSONObject(0).getIntValue("openFlag") == 1);
    }

    @Test
    public void theLifeModePageKeepsALightChosenOverItsTimeScreen() throws Exception {
        Phone phone = new Phone("13700000410", "客厅灯");
        // The home list is set in Constans as the main screen would keep it, with position 0 as
        // the first home.
        Constans.homeListEntity = JSON.parseObject(phone.call("house/userHouse/list", "autoCreate", "0").toJSONString(), HomeListEntity.class);
        Constans.deviceNumListPosition = 0;
        JSONObject scene = phone.call("scene/add", "houseId", phone.houseId, "modelName", "回家", "modelType", "1").getJSONObject("data");
        ActivityController<Model5DetailActivity> page = scenePage(Model5DetailActivity.class, phone, scene);
        waitUntil("the light offered", () -> show(page.get()).contains("[客厅灯]"));
        page.get().findViewById(R.id.cb_device_choose).performClick();
        page.pause().resume();
        waitUntil("the page settled", StandIns::answered);
        // This page saves with tv_model_save rather than iv_funtion.
        page.get().findViewById(R.id.tv_model_save).performClick();
        waitUntil("the light in the scene at the cloud", () -> phone.call("scene/houseScene/queryModelDetail",
                "modelId", scene.getString("modelId")).getJSONObject("data").getJSONArray("controlList")
                .getJSONObject(0).getIntValue("openFlag") == 1);
    }

    @Test
    public void theLifeModePageLeavesOutARoomOfOnlyColourLights() throws Exception {
        Phone phone = new Phone("13700000415", "客厅灯");
        Constans.homeListEntity = JSON.parseObject(phone.call("house/userHouse/list", "autoCreate", "0").toJSONString(), HomeListEntity.class);
        Constans.deviceNumListPosition = 0;
        // A light of subType "202" is the only device put in room "2".
        phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId, "deviceType", "008",
                "subType", "202", "name", "彩灯", "addressId", "2");
        JSONObject scene = phone.call("scene/add", "houseId", phone.houseId, "modelName", "回家", "modelType", "1").getJSONObject("data");
        ActivityController<Model5DetailActivity> page = scenePage(Model5DetailActivity.class, phone, scene);
        waitUntil("the light offered", () -> show(page.get()).contains("[客厅灯]"));
        // Room "2", shown as "[主卧]", must be left out, since the only light in it is that one.
        assertTrue(show(page.get()), !show(page.get()).contains("[主卧]"));
    }

    @Test
    public void theLifeModePageKeepsTheTimeRowOfAVirtualHome() throws Exception {
        Phone phone = new Phone("13700000416", "客厅灯");
        // a second home of the account, whose only hub is the virtual one
        String houseId = phone.body("house/addHouse", "{\"name\":\"体验家庭\"}").getJSONObject("data").getString("id");
        // The hub reports itself with wifiName "wifi_virtual" before it is added to the second
        // home.
        StandIns.post("device/aiDevice/report", Map.of("ziId", "ACCF2300F416", "wifiName", "wifi_virtual"));
        phone.call("device/aiDevice/add", "ziId", "ACCF2300F416", "houseId", houseId);
        phone.call("subset/add", "ziId", "ACCF2300F416", "houseId", houseId, "deviceType", "008", "name", "书房灯");
        // as the main screen reads the home's hubs and the homes
        AddressNameUtil.setInstance(JSON.parseObject(phone.call("appliance/listByAi", "houseId", houseId).toJSONString(), DeviceEntityV4.class));
        // AddressNameUtil has just been given the second home's hubs, and Constans now gets the
        // home list, so the page finds both already set.
        Constans.homeListEntity = JSON.parseObject(phone.call("house/userHouse/list", "autoCreate", "0").toJSONString(), HomeListEntity.class);
        Constans.deviceNumListPosition = 0;
        JSONObject scene = phone.call("scene/add", "houseId", houseId, "modelName", "回家", "modelType", "1").getJSONObject("data");
        Intent intent = new Intent().putExtra("model", "1").putExtra("isAdd", true).putExtra("modelId1", scene.getString("modelId"))
                .putExtra("modelId", scene.getString("id")).putExtra("repeatTime", "").putExtra("setTime", "")
                .putExtra("isHaveDevice", "1").putExtra("houseId", houseId).putExtra("houseModelName", "回家");
        // The page is opened on the second home's scene, with that home's id.
        Model5DetailActivity page = Robolectric.buildActivity(Model5DetailActivity.class, intent).setup().get();
        waitUntil("the light offered", () -> show(page).contains("[书房灯]"));
        page.findViewById(R.id.rl_time_set).performClick();
        // Tapping the time row must answer with exactly this message, read back through
        // Shown.message.
        assertEquals("虚拟家庭不支持该操作", Shown.message());
    }
}
