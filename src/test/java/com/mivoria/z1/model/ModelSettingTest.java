/*
 * Checks home‑mode editing across four screens against the cloud. homeMode creates a phone with
 * one light and a "回家" mode, and stores both in fields the helpers read later. chosen() asks the
 * cloud for the mode's control list and keeps only entries with openFlag 1, so each step is
 * confirmed at the cloud. find waits for a view to exist, because lists fill in only after their
 * data loads. The tests tick the light in the chooser, set its action and remove it, keep a tick
 * through a group redraw, and use the id the cloud gives a newly added device. They also show and
 * delete a mode's time, and roll back a time switch the cloud refuses.
 */
package com.mivoria.z1.model;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.homemanage.ModelDetailActivity;
import com.mivoria.z1.version5.scene.ModelNewDetailActivity;
import com.mivoria.z1.view.SwitchView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A home mode's devices chosen, given their action and removed, and its time shown and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ModelSettingTest {

    private Phone phone;
    private JSONObject scene;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    /** The home's "回家" mode, as the scene screen's add leaves it. */
    private void homeMode(String number) throws Exception {
        phone = new Phone(number, "客厅灯");
        // The answer's data holds both "id" and "modelId"; the intents below pass them as modelId
        // and modelId1.
        scene = phone.call("scene/add", "houseId", phone.houseId, "modelName", "回家", "modelType", "1").getJSONObject("data");
    }

    /** The mode's chosen devices at the cloud. */
    private JSONArray chosen() throws Exception {
        JSONArray chosen = new JSONArray();
        for (Object c : phone.call("scene/houseScene/queryModelDetail", "modelId", scene.getString("modelId"))
                .getJSONObject("data").getJSONArray("controlList")) {
            // Entries with an openFlag other than 1 are listed but not chosen, so they are left
            // out; an empty result means the light is out of the mode.
            if (((JSONObject) c).getIntValue("openFlag") == 1) {
                chosen.add(c);
            }
        }
        return chosen;
    }

    private static View find(Activity screen, int id) throws Exception {
        // A one‑element array lets the lambda keep the view it found; after the wait it holds the
        // first non‑null lookup.
        View[] found = new View[1];
        // The view's resource entry name goes into the wait's description, so a timeout names the
        // view that never appeared.
        waitUntil("a view " + screen.getResources().getResourceEntryName(id), () -> (found[0] = screen.findViewById(id)) != null);
        return found[0];
    }

    @Test
    public void aModeDeviceIsChosenSwitchedOffAndRemoved() throws Exception {
        homeMode("13700000411");
        // the device chooser, as the mode page's add opens it
        Activity choose = Robolectric.buildActivity(ChooseDeviceActivity.class, new Intent().putExtra("model", 1)).setup().get();
        find(choose, R.id.cb_choose_device).performClick();
        choose.findViewById(R.id.iv_funtion).performClick();
        waitUntil("the light in the mode at the cloud", () -> chosen().size() == 1);
        // The chosen entry's conndeviceId has to be the light the Phone was created with.
        assertEquals(phone.lightId, chosen().getJSONObject(0).getString("conndeviceId"));
        waitUntil("the chooser closed", choose::isFinishing);

        // the mode page: the light's action set to close, then the light removed
        Activity mode = Robolectric.buildActivity(ModelSettingActivity.class,
                new Intent().putExtra("model", 1).putExtra("isHaveDevice", "1")).setup().get();
        waitUntil("the light listed", () -> show(mode).contains("客厅灯") && show(mode).contains("定时开启"));
        find(mode, R.id.cb_choose_device).performClick();
        // Clicking the light's box on the mode page sets its action to close, which the cloud
        // holds as cmdType "0".
        waitUntil("the action at the cloud", () -> "0".equals(chosen().getJSONObject(0).getString("cmdType")));
        // the row's own delete (its group's row holds one of its own first)
        ((View) mode.findViewById(R.id.cb_choose_device).getParent()).findViewById(R.id.deleteDevice).performClick();
        waitUntil("the light out of the mode", () -> chosen().isEmpty());
        // The group box is unticked once the list has reloaded without the light.
        waitUntil("the list read again", () -> !((CheckBox) mode.findViewById(R.id.cb_device_choose)).isChecked());
    }

    @Test
    public void aDeviceTickedInTheChooserStaysTickedWhenItsGroupOpensAgain() throws Exception {
        homeMode("13700000414");
        Activity choose = Robolectric.buildActivity(ChooseDeviceActivity.class, new Intent().putExtra("model", 1)).setup().get();
        View ticked = find(choose, R.id.cb_choose_device);
        ticked.performClick();
        // the groups closed and opened again, which draws their rows anew
        ExpandableListView groups = choose.findViewById(R.id.expandablelist);
        // Every group is collapsed and opened again, so the adapter builds its rows anew.
        for (int i = 0; i < groups.getExpandableListAdapter().getGroupCount(); i++) {
            groups.collapseGroup(i);
            groups.expandGroup(i);
        }
        // A different view object shows the row was rebuilt, so the tick checked next must come
        // from state kept outside the old view.
        waitUntil("the row drawn anew", () -> choose.findViewById(R.id.cb_choose_device) != ticked);
        assertTrue(((CheckBox) find(choose, R.id.cb_choose_device)).isChecked());
        choose.findViewById(R.id.iv_funtion).performClick();
        waitUntil("the light in the mode at the cloud", () -> chosen().size() == 1);
    }

    @Test
    public void aDeviceAddedOnTheModelPageTakesItsNewIdForItsAction() throws Exception {
        homeMode("13700000412");
        // isAdd is true and repeatTime and setTime are empty, so the page opens as a newly added
        // mode with no time.
        Intent intent = new Intent().putExtra("model", "1").putExtra("modelId", scene.getString("id"))
                .putExtra("modelId1", scene.getString("modelId")).putExtra("isHaveDevice", "1")
                .putExtra("houseId", phone.houseId).putExtra("repeatTime", "").putExtra("setTime", "").putExtra("isAdd", true);
        Activity page = Robolectric.buildActivity(ModelDetailActivity.class, intent).setup().get();
        waitUntil("the light offered", () -> show(page).contains("客厅灯"));
        find(page, R.id.cb_device_choose).performClick();
        waitUntil("the light in the model at the cloud", () -> chosen().size() == 1);
        // the page's row holding that id (its answer is handled after the cloud has it)
        String id = chosen().getJSONObject(0).getString("id");
        // mObjEntity is the page's row list; it is read through reflection to wait until a row
        // carries the id the cloud assigned.
        java.lang.reflect.Field rows = ModelDetailActivity.class.getDeclaredField("mObjEntity");
        rows.setAccessible(true);
        waitUntil("the light's new id on the page", () -> ((java.util.List<?>) rows.get(page)).stream().anyMatch(
                r -> id.equals(((com.mivoria.z1.database.entity.entitya2.ModelSetEntity.DataBean.ControlListEntity) r).getId())));
        // its action (on, as a new device's is) is switched off by the id the cloud gave it
        page.findViewById(R.id.cb_choose_device).performClick();
        waitUntil("the action at the cloud", () -> "0".equals(chosen().getJSONObject(0).getString("cmdType")));
    }

    @Test
    public void aModesTimeIsShownOnItsPageAndDeleted() throws Exception {
        homeMode("13700000413");
        // The week is seven flags; with only the first set, the page is expected to show "周一".
        phone.call("timeManager/updateSceneTime", "id", scene.getString("modelId"), "execTime", "07:30",
                "onceFlag", "0", "week", "1000000");

        // the scene's page shows its time
        Intent intent = new Intent().putExtra("model", "1").putExtra("isAdd", true).putExtra("modelId1", scene.getString("modelId"))
                .putExtra("modelId", scene.getString("id")).putExtra("repeatTime", "").putExtra("setTime", "")
                .putExtra("isHaveDevice", "1").putExtra("houseId", phone.houseId).putExtra("houseModelName", "回家");
        Activity page = Robolectric.buildActivity(ModelNewDetailActivity.class, intent).setup().get();
        waitUntil("the time shown", () -> show(page).contains("[07:30]") && show(page).contains("[周一]"));

        // the mode time list, as the main screen opens it: the time deleted from its swipe menu
        Activity times = Robolectric.buildActivity(ModelTimeSetActivity.class, new Intent().putExtra("isHaveDevice", "1")).setup().get();
        waitUntil("the time listed", () -> show(times).contains("07:30"));
        RecyclerView rows = times.findViewById(R.id.smr_set_model_time_list);
        SwipeMenuLayout row = (SwipeMenuLayout) rows.findViewHolderForAdapterPosition(0).itemView;
        row.smoothOpenRightMenu(0);
        // no frame is drawn here to move the row: its scroll is taken as a frame would
        waitUntil("the menu open", () -> {
            row.computeScroll();
            return row.isMenuOpen();
        });
        ((ViewGroup) row.findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        // Deleting asks for confirmation, and the latest dialog is the one the menu item opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        // The time is checked gone at the cloud first, then the list is checked for its reload.
        waitUntil("the time gone at the cloud", () -> phone.call("timeManager/list", "houseId", phone.houseId).getJSONArray("data").isEmpty());
        waitUntil("the list read again", () -> !show(times).contains("07:30"));
    }

    @Test
    public void aTimeSwitchTheCloudRefusesGoesBack() throws Exception {
        homeMode("13700000414");
        // openFlag "1" makes the time start switched on, so the tap below tries to switch it off.
        phone.call("timeManager/updateSceneTime", "id", scene.getString("modelId"), "execTime", "07:30",
                "onceFlag", "0", "week", "1000000", "openFlag", "1");
        Intent intent = new Intent().putExtra("model", "1").putExtra("modelId", scene.getString("id"))
                .putExtra("modelId1", scene.getString("modelId")).putExtra("isHaveDevice", "1")
                .putExtra("houseId", phone.houseId).putExtra("repeatTime", "").putExtra("setTime", "").putExtra("isAdd", true);
        Activity page = Robolectric.buildActivity(ModelDetailActivity.class, intent).setup().get();
        SwitchView time = (SwitchView) find(page, R.id.stv_third);
        waitUntil("the time shown on", () -> show(page).contains("[07:30]") && time.isOpened() && StandIns.answered());
        // the mode is removed on the other phone, then its time switched off here
        phone.call("scene/houseScene/delete", "modelId", scene.getString("modelId"));
        time.performClick();
        // The mode no longer exists, so the cloud refuses with "场景不存在", shown in a dialog.
        waitUntil("the refusal shown", () -> Phone.dialogText().contains("场景不存在"));
        // After the refusal the switch is back to on, matching the cloud.
        assertTrue(time.isOpened());
    }
}
