/*
 * Checks a hub's 433 curtain list, its add flow and its modify page against the cloud. Each test
 * adds a curtain to the account's own hub in the master bedroom ("2") and opens the list page for
 * that room. The add flow runs a menu dialog, a room picker popup, then CurtainOneActivity for the
 * kind, and ends on the learning step. Each screen's start intent is read with nextScreen and used
 * to build the next screen.
 */
package com.mivoria.z1.new433;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.mivoria.z1.Finger;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.LightMenuTest;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.new433.curtain.CurtainModifyActivity;
import com.mivoria.z1.new433.curtain.CurtainNewActivity;
import com.mivoria.z1.new433.curtain.CurtainOneActivity;
import com.mivoria.z1.new433.curtain.CurtainsStepOneActivity;
import com.mivoria.z1.view.loading.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A hub's 433 curtains: the list page (CurtainNewActivity, as the hub's device list opens it)
 * shows them by room and works them by their learned codes, and adds one of the kind picked; the
 * modify page moves one.
 */
@RunWith(RobolectricTestRunner.class)
public class CurtainListTest {

    /** The account's own hub: a hub is bound to one account. */
    private static String hub(Phone phone) {
        // Built from the account's houseId, so two accounts in one run never share a hub and their
        // devices stay apart.
        return "ACCF2" + phone.houseId;
    }

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    /** A curtain in the master bedroom ("2") of the account's own hub; returns its id. */
    private static String curtain(Phone phone) throws Exception {
        // The hub must be in the account before subset/add can put a curtain under it.
        phone.call("device/aiDevice/add", "ziId", hub(phone), "houseId", phone.houseId);
        return phone.call("subset/add", "ziId", hub(phone), "deviceType", "009", "deviceModel", "0", "subtype", "0",
                "addressId", "2", "name", "窗帘").getJSONObject("data").getString("id");
    }

    @Test
    public void theHubsCurtainIsListedOpenedByItsCodeAndGivenVoiceAndOneOfAKindPickedIsAdded() throws Exception {
        Phone phone = new Phone("13100000501", "客厅灯");
        String id = curtain(phone);
        CurtainNewActivity page = Robolectric.buildActivity(CurtainNewActivity.class,
                new Intent().putExtra("ziId", hub(phone)).putExtra("deviceAddress", "2")).setup().get();
        // "主卧" is the word for addressId "2", so its text shows the curtain was placed in its
        // room.
        waitUntil("the curtain listed in its room", () -> show(page).contains("主卧"));

        page.findViewById(R.id.fl_curtains_open).performClick();
        waitUntil("the curtain open at the cloud", () -> "1".equals(phone.device(id).getString("openFlag")));

        page.findViewById(R.id.tv_curtains_edit).performClick();
        // The voice switch asks for confirmation in a dialog first; the sure button is what sends
        // the change.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        waitUntil("voice on at the cloud", () -> "1".equals(phone.device(id).getString("voiceFlag")));

        // add: a room, then the kind (a screen), then the learning step for that kind in that room
        page.findViewById(R.id.iv_funtion).performClick();
        LightMenuTest.tap(ShadowDialog.getLatestDialog(), "添加窗帘");
        // The room picker is a PopupWindow, not a dialog, so it is found through the application's
        // shadow.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.cb_position2).performClick();
        picker.getContentView().findViewById(R.id.tv_position_sure).performClick();
        Intent pick = nextScreen(page);
        assertEquals(CurtainOneActivity.class.getName(), pick.getComponent().getClassName());
        CurtainOneActivity kind = Robolectric.buildActivity(CurtainOneActivity.class, pick).setup().get();
        Finger.tap(kind, "纱帘");
        kind.findViewById(R.id.bt_start_config).performClick();
        Intent step = nextScreen(kind);
        // The second position box maps to addressId "3", which the learning step receives from the
        // kind screen.
        assertEquals("3", step.getStringExtra("addressId"));
        CurtainsStepOneActivity learn = Robolectric.buildActivity(CurtainsStepOneActivity.class, step).setup().get();
        // The title names the kind picked, so "纱帘" carried through from the kind screen to this
        // one.
        assertTrue(show(learn).contains("添加智能纱帘"));
    }

    @Test
    public void aVoiceSwitchTheCloudTurnsDownLeavesNoLoadingDialogOpen() throws Exception {
        Phone phone = new Phone("13100000503", "客厅灯");
        String id = curtain(phone);
        CurtainNewActivity page = Robolectric.buildActivity(CurtainNewActivity.class,
                new Intent().putExtra("ziId", hub(phone)).putExtra("deviceAddress", "2")).setup().get();
        waitUntil("the curtain listed in its room", () -> show(page).contains("主卧"));
        // removed from another phone meanwhile
        phone.call("subset/delete", "deviceId", id, "deviceType", "009", "ziId", hub(phone));

        page.findViewById(R.id.tv_curtains_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        waitUntil("the answer handled", Requests::settled);
        // Every dialog shown during the test is checked, so a loading dialog left open by the
        // failed answer is caught whichever dialog came last.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        }
    }

    @Test
    public void aPositionTickedOnTheModifyPageIsHeldByTheCloudAndHandedBack() throws Exception {
        Phone phone = new Phone("13100000502", "客厅灯");
        String id = curtain(phone);
        // as the curtain's page opens it
        CurtainModifyActivity page = Robolectric.buildActivity(CurtainModifyActivity.class, new Intent()
                .putExtra("blindType", "0").putExtra("curtainId", id).putExtra("deviceAddress", "2")).setup().get();

        // the study ("5")
        Finger.tap(page, "书房");
        page.findViewById(R.id.iv_funtion).performClick();
        waitUntil("the page closed", page::isFinishing);
        assertEquals("5", phone.device(id).getString("addressId"));
        // The position goes back to the opener as its display word, while the cloud holds its
        // number ("5").
        assertEquals("书房", shadowOf(page).getResultIntent().getStringExtra("devicePosition"));
    }
}
