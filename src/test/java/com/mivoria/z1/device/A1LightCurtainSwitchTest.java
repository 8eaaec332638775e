/*
 * Robolectric tests of the A1 hub's light, curtain and plug pages, each run with its own account
 * and hub. Helpers add a hub of the phone's own, name a device through a page's dialog and confirm
 * the cloud kept it once, reach the first row of a page's list, and read the hub's log. Each test
 * then follows one path across the pages and checks the device's fields in the cloud through
 * phone.device, or the hub's log text. Most steps wait on the cloud's answers, so waitUntil is
 * placed between each click and the check that depends on it.
 */
package com.mivoria.z1.device;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.curtains.CurtainsActivity;
import com.mivoria.z1.device.curtains.CurtainsLearnActivity;
import com.mivoria.z1.device.curtains.SureCurtainsLearnActivity;
import com.mivoria.z1.device.light.LightActivity;
import com.mivoria.z1.device.light.LightLearnActivity;
import com.mivoria.z1.device.light.SureLightLearnActivity;
import com.mivoria.z1.device.switcher.SureSwitchLearnActivity;
import com.mivoria.z1.device.switcher.SwitcherActivity;
import com.mivoria.z1.devicea2.HubLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The A1 hub's light, curtain and plug pages, opened in learn state as the hub's device list opens
 * them: a device named on the page is kept on the hub, learned and confirmed through the cloud; a
 * plug is moved to another room from its page.
 */
@RunWith(RobolectricTestRunner.class)
public class A1LightCurtainSwitchTest {

    @Before
    public void setUp() throws Exception {
        // Sends the Robolectric log to standard out, where a failing wait can be read beside it.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    /** A hub of the phone's own (StandIns.homeWithDevice's hub belongs to the run's first account). */
    private static String hub(Phone phone, String number) throws Exception {
        // The hub id is ACCF2 followed by the number from its fifth digit on, so 13300000201 gives
        // ACCF20000201 and each test number gets its own hub.
        String ziId = "ACCF2" + number.substring(4);
        // Binds the hub to the phone's own house, so the later subset calls are made on a hub of
        // this account.
        phone.call("device/aiDevice/add", "ziId", ziId, "houseId", phone.houseId);
        return ziId;
    }

    /** Names a new device in the page's naming dialog; waits for the page to list it. */
    private static JSONObject added(Phone phone, Activity page, String hub, String kind, String name) throws Exception {
        // The naming dialog is the latest one shown, opened by the page's add key before this
        // call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        // the page's own list loads first, else it would list what it read before the add
        waitUntil("the page loaded", StandIns::answered);
        // Confirming the dialog is what sends the add.
        dialog.findViewById(R.id.dialog_confirm_sure).performClick();
        waitUntil("the new device listed", () -> show(page).contains(name));
        // subset/online lists the hub's devices of this kind, so a size of exactly one means the
        // add was kept once and not twice.
        JSONArray kept = phone.call("subset/online", "ziId", hub, "deviceType", kind).getJSONArray("data");
        assertEquals(1, kept.size());
        // The name typed in the dialog is kept as addressName.
        assertEquals(name, kept.getJSONObject(0).getString("addressName"));
        return kept.getJSONObject(0);
    }

    private static View row(Activity page, int id) {
        RecyclerView list = page.findViewById(R.id.smr_parent_device_list);
        // Always the first row, so each test that uses it keeps the device under test first: a
        // page with one device, or the first one added.
        return list.getChildAt(0).findViewById(id);
    }

    /** What the hub was told to send (exec/send), as its log keeps it. */
    private static String hubLog(Phone phone, String hub) throws Exception {
        // Returns the records of the hub's ai log as raw text, so callers search it with contains
        // or check it is empty.
        return phone.call("device/log/page", "ziId", hub, "logType", "ai").getJSONObject("data").getString("records");
    }

    @Test
    public void aLightIsAddedLearnsItsOnKeyAndTheHubSendsIt() throws Exception {
        Phone phone = new Phone("13300000201", "客厅灯");
        String hub = hub(phone, "13300000201");
        // Tag 0 is the learn state the add key is used in; the tests that only work devices
        // already kept pass 1.
        LightActivity page = Robolectric.buildActivity(LightActivity.class,
                new Intent().putExtra("ziId", hub).putExtra("lightStateTag", "0")).setup().get();
        page.findViewById(R.id.tv_light_add).performClick();
        // 008 is the kind the light page adds; the returned row gives the id that the later steps
        // follow.
        String id = added(phone, page, hub, "008", "餐厅").getString("id");

        // The row's on key opens the learn guide, which carries the new device's id.
        row(page, R.id.tv_light_open).performClick();
        Intent learn = nextScreen(page);
        assertEquals(id, learn.getStringExtra("id"));
        LightLearnActivity guide = Robolectric.buildActivity(LightLearnActivity.class, learn).setup().get();
        guide.findViewById(R.id.iv_select_unnor_reveal).performClick();
        guide.findViewById(R.id.bt_start_config).performClick();

        // the hub caught the on key: the light keeps it, and the next page tries it on the hub
        Intent sure = nextScreen(guide);
        // The code is read from the cloud and not from the intent, so the assert proves the page
        // handed on the code the light kept.
        String code = phone.device(id).getString("onInfrared");
        assertEquals(code, sure.getStringExtra("onInfrared"));
        SureLightLearnActivity trial = Robolectric.buildActivity(SureLightLearnActivity.class, sure).setup().get();
        // The trial page has the hub send the code, and the hub log records it as 发送指令 followed by
        // the code.
        waitUntil("the learned code sent by the hub", () -> hubLog(phone, hub).contains("发送指令" + code));
        trial.findViewById(R.id.bt_sure_config).performClick();
        waitUntil("the key confirmed", trial::isFinishing);
        // onFlag reads 1 once the confirm key has closed the trial page.
        assertEquals("1", phone.device(id).getString("onFlag"));
    }

    @Test
    public void aLightsVoiceSwitchedOnByAnotherPhoneLeavesItsPageWorking() throws Exception {
        Phone phone = new Phone("13300000205", "客厅灯");
        String hub = hub(phone, "13300000205");
        // Added straight through the cloud with no page, so no learn state is needed; the id is
        // the one the voice change names.
        String id = phone.call("subset/add", "ziId", hub, "deviceType", "008", "name", "餐厅", "addressName", "餐厅")
                .getJSONObject("data").getString("id");
        HubLink.open(phone);
        // the hub just bound comes on line a moment later: that push in before the one looked for
        waitUntil("the hub on line on the link", () -> HubLink.lastPush().contains("\"online\"") && HubLink.lastPush().contains(hub));
        LightActivity page = Robolectric.buildActivity(LightActivity.class,
                new Intent().putExtra("ziId", hub).putExtra("lightStateTag", "1")).setup().get();
        waitUntil("the light listed", () -> show(page).contains("餐厅"));

        // the other phone turns the light's voice control on; the hub says so on the push link
        String row = phone.call("subset/setVoice", "deviceId", id, "deviceType", "008", "ziId", hub, "voiceFlag", "1")
                .getJSONObject("obj").getString("voiceCode");
        // Having the hub send that code is what brings the voiceLight message onto the push link.
        phone.call("exec/send", "ziId", hub, "cmd", row);
        waitUntil("the hub's word on the link", () -> HubLink.lastPush().contains("voiceLight"));
        // The page must neither close nor lose the light's row when that message arrives.
        waitUntil("the page still up", () -> !page.isFinishing() && show(page).contains("餐厅"));
    }

    @Test
    public void aCurtainIsAddedPairedAndTurnedRound() throws Exception {
        Phone phone = new Phone("13300000202", "客厅灯");
        String hub = hub(phone, "13300000202");
        CurtainsActivity page = Robolectric.buildActivity(CurtainsActivity.class,
                new Intent().putExtra("ziId", hub).putExtra("curtainsStateTag", "0")).setup().get();
        page.findViewById(R.id.tv_curtains_add).performClick();
        String id = added(phone, page, hub, "009", "主卧").getString("id");

        // its direction turned round: the cloud keeps it and the hub gets the curtain's row
        row(page, R.id.tv_curtains_edit_learn).performClick();
        // Picks the menu entry by its text in the dialog that the row's edit key opened.
        LightMenuTest.tap(ShadowDialog.getLatestDialog(), "翻转窗帘");
        // Phone.dialogText gives the text the page shows, here the report of the turn.
        waitUntil("the turn reported", () -> Phone.dialogText().contains("窗帘翻转成功"));
        // reverseFlag reads 1 after one turn from 0.
        assertEquals("1", phone.device(id).getString("reverseFlag"));
        // Any record means the hub was told something; the record's text is not checked.
        assertFalse(hubLog(phone, hub).isEmpty());

        // paired on its learn page, which the row's learn key opens through the guide
        row(page, R.id.tv_curtains_stop_learn).performClick();
        CurtainsLearnActivity guide = Robolectric.buildActivity(CurtainsLearnActivity.class, nextScreen(page)).setup().get();
        guide.findViewById(R.id.iv_select_unnor_reveal).performClick();
        guide.findViewById(R.id.bt_start_config).performClick();
        SureCurtainsLearnActivity sure = Robolectric.buildActivity(SureCurtainsLearnActivity.class, nextScreen(guide)).setup().get();
        // controlKeys is waited for before the close key is tried, so the close works a curtain
        // that already has its key learned.
        waitUntil("the open key learned", () -> phone.device(id).getJSONArray("controlKeys") != null);
        sure.findViewById(R.id.tv_close_curtains).performClick();
        // The close key's result is read from the curtain's lastInfo, where openFlag becomes "0".
        waitUntil("the curtain closed", () -> "0".equals(phone.device(id).getJSONObject("lastInfo").getString("openFlag")));
        sure.findViewById(R.id.bt_sure_config).performClick();
        waitUntil("the learning confirmed", sure::isFinishing);
        // studyFlag reads 1 only after the confirm key has closed the page.
        assertEquals("1", phone.device(id).getString("studyFlag"));
    }

    @Test
    public void eachCurtainsRowWorksItsOwnCurtain() throws Exception {
        Phone phone = new Phone("13300000204", "客厅灯");
        String hub = hub(phone, "13300000204");
        // Two curtains on one hub; the first added is expected as the first row, which is the one
        // row() reaches.
        String first = phone.call("subset/add", "ziId", hub, "deviceType", "009", "name", "主卧", "addressName", "主卧")
                .getJSONObject("data").getString("id");
        String second = phone.call("subset/add", "ziId", hub, "deviceType", "009", "name", "次卧", "addressName", "次卧")
                .getJSONObject("data").getString("id");
        CurtainsActivity page = Robolectric.buildActivity(CurtainsActivity.class,
                new Intent().putExtra("ziId", hub).putExtra("curtainsStateTag", "1")).setup().get();
        waitUntil("both curtains listed", () -> show(page).contains("主卧") && show(page).contains("次卧"));
        // The open key of the first row only.
        row(page, R.id.fl_curtains_open).performClick();
        waitUntil("the first curtain open", () -> "1".equals(phone.device(first).getJSONObject("lastInfo").getString("openFlag")));
        // The second curtain still reads 0, so the row's key worked its own curtain's id and not
        // every curtain on the hub.
        assertEquals("0", phone.device(second).getJSONObject("lastInfo").getString("openFlag"));
    }

    @Test
    public void aPlugIsAddedAndItsLearnedKeyTriedAndConfirmed() throws Exception {
        Phone phone = new Phone("13300000203", "客厅灯");
        String hub = hub(phone, "13300000203");
        SwitcherActivity page = Robolectric.buildActivity(SwitcherActivity.class,
                new Intent().putExtra("ziId", hub).putExtra("switcherStateTag", "0")).setup().get();
        page.findViewById(R.id.tv_curtains_add).performClick();
        String id = added(phone, page, hub, "010", "书房").getString("id");

        // Opens the confirm page directly with the extras a learned key brings: study type 1, the
        // hub, kind 010, guide 0 and the new plug's id.
        Intent learned = new Intent().putExtra("studyType", "1").putExtra("ziId", hub).putExtra("type", "010")
                .putExtra("learnGuide", 0).putExtra("id", id);
        SureSwitchLearnActivity sure = Robolectric.buildActivity(SureSwitchLearnActivity.class, learned).setup().get();
        // On opening, the page tries the key on the plug, and the plug's lastInfo then reads oper
        // 1001.
        waitUntil("the key tried on the plug", () -> "1001".equals(phone.device(id).getJSONObject("lastInfo").getString("oper")));
        sure.findViewById(R.id.bt_sure_config).performClick();
        waitUntil("the key confirmed", sure::isFinishing);
        assertEquals("1", phone.device(id).getString("studyFlag"));
    }

    @Test
    public void aPlugsVoiceSwitchNoHubConfirmsIsNotShownDone() throws Exception {
        Phone phone = new Phone("13300000206", "客厅灯");
        String hub = hub(phone, "13300000206");
        // Kept as already learned, with voice off, so the working-state page lists it with its
        // edit key.
        phone.call("subset/add", "ziId", hub, "deviceType", "010", "name", "插座", "addressName", "书房",
                "studyFlag", "1", "voiceFlag", "0");
        SwitcherActivity page = Robolectric.buildActivity(SwitcherActivity.class,
                new Intent().putExtra("ziId", hub).putExtra("switcherStateTag", "1")).setup().get();
        // The edit key must exist before row() reaches into the first row.
        waitUntil("the plug listed", () -> show(page).contains("书房") && page.findViewById(R.id.tv_curtains_edit) != null);

        // no push link of this account is up, so nothing confirms the switch
        row(page, R.id.tv_curtains_edit).performClick();
        // Says yes to the dialog that asks to switch the voice.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        // The latest dialog after confirming is the one shown while waiting, which the test
        // expects to close on its own.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("the wait given up", () -> !loading.isShowing());
        // With nothing confirming the switch, the page must not show 语音成功.
        assertFalse(Phone.dialogText().contains("语音成功"));
    }

    @Test
    public void aPlugIsMovedToTheRoomPickedOnItsPage() throws Exception {
        Phone phone = new Phone("13300000204", "客厅灯");
        String hub = hub(phone, "13300000204");
        // addressId 1 starts the plug in the room that the picker's box 0 stands for.
        String id = phone.call("subset/add", "ziId", hub, "deviceType", "010", "deviceModel", "0", "addressId", "1",
                "name", "插座", "addressName", "插座").getJSONObject("data").getString("id");
        SwitcherActivity page = Robolectric.buildActivity(SwitcherActivity.class,
                new Intent().putExtra("ziId", hub).putExtra("switcherStateTag", "1")).setup().get();
        // (the page's own labels read 插座 too: its row is waited for)
        waitUntil("the plug listed", () -> show(page).contains("插座") && page.findViewById(R.id.tv_curtains_edit_learn) != null);

        // 修改, then 房间位置选择: the picker opens on the plug's room (客厅, box 0)
        page.findViewById(R.id.tv_curtains_edit_learn).performClick();
        // The title view of the edit dialog opens the room picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_title).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Box 0 checked shows the picker opened on the plug's own room, addressId 1.
        assertTrue(((CheckBox) picker.getContentView().findViewById(R.id.cb_position0)).isChecked());
        // Box 4 gives addressId 5, so a box's number is one below its room id: box 0 is room 1 and
        // box 4 is room 5.
        picker.getContentView().findViewById(R.id.cb_position4).performClick();
        picker.getContentView().findViewById(R.id.tv_position_sure).performClick();
        waitUntil("moved to 书房", () -> "5".equals(phone.device(id).getString("addressId")));
        // The page reads its list again after the move, so the new room's name shows in the row.
        waitUntil("the list read again", () -> show(page).contains("书房"));
    }
}
