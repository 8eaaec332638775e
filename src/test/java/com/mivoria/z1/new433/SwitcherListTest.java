/*
 * Drives a hub's 433 socket pages through Robolectric against the cloud a Phone talks to. Each
 * test binds a hub to the phone's house and adds one socket through subset/add. It then opens a
 * page with the extras its caller would pass and acts on it with taps and clicks. The result is
 * checked in the cloud's record of the device or in the intent of the next screen started. The two
 * tests use different phone numbers, and the hub id is built from the house id, so each works on
 * its own hub.
 */
package com.mivoria.z1.new433;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static com.mivoria.z1.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.mivoria.z1.Finger;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.LightMenuTest;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.new433.switcher.SwitcherModifyActivity;
import com.mivoria.z1.new433.switcher.SwitcherNewActivity;
import com.mivoria.z1.new433.switcher.SwitcherOneActivity;
import com.mivoria.z1.version5.ChooseRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A hub's 433 sockets on their list page (SwitcherNewActivity, as the hub's device list opens
 * it): listed by room, switched by their learned codes, removed; an added one's kind is asked first.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitcherListTest {

    @Before
    public void setUp() throws Exception {
        // Robolectric's log output is echoed to standard out, and the app is pointed at StandIns
        // before any Phone or page is made.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void aSocketIsSwitchedOnAndOffByItsCodesRemovedAndOneOfAKindPickedIsAdded() throws Exception {
        Phone phone = new Phone("13100000801", "客厅灯");
        // The hub must be bound to the house with device/aiDevice/add before subset/add can name
        // it as the socket's hub.
        String hub = "ACCF2" + phone.houseId;
        phone.call("device/aiDevice/add", "ziId", hub, "houseId", phone.houseId);
        // The returned data.id is the key phone.device uses later, to read openFlag and, after
        // deletion, to find nothing.
        String id = phone.call("subset/add", "ziId", hub, "deviceType", "010", "deviceModel", "0", "subtype", "0",
                "addressId", "6", "name", "插座").getJSONObject("data").getString("id");
        // setup() runs create, start and resume, so the page's list request is already under way
        // here; deviceAddress "6" matches the socket's addressId.
        SwitcherNewActivity page = Robolectric.buildActivity(SwitcherNewActivity.class,
                new Intent().putExtra("ziId", hub).putExtra("deviceAddress", "6")).setup().get();
        // The list comes from an asynchronous request, so the room is polled for rather than
        // asserted at once.
        waitUntil("the socket listed in its room", () -> show(page).contains("厨房"));

        Finger.tap(page, "打开");
        // Each tap goes to the cloud, and waiting for openFlag "1" before the off tap keeps the
        // two states from overlapping.
        waitUntil("the socket on at the cloud", () -> "1".equals(phone.device(id).getString("openFlag")));
        Finger.tap(page, "关");
        waitUntil("the socket off at the cloud", () -> "0".equals(phone.device(id).getString("openFlag")));

        page.findViewById(R.id.iv_delete_child).performClick();
        // Delete asks for confirmation, and only the dialog's sure button makes the page remove
        // the socket and read the list again.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        waitUntil("the list read again without it", () -> !show(page).contains("厨房"));
        // A null from phone.device shows the cloud record is gone, not just the row.
        assertNull(phone.device(id));

        // add: a room on the list, then the kind of socket, then the add flow's room step
        page.findViewById(R.id.iv_funtion).performClick();
        LightMenuTest.tap(ShadowDialog.getLatestDialog(), "添加插座");
        // The add entry opens a PopupWindow for the room, reached through the application's
        // shadow; the second position is checked and confirmed before any screen starts.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.cb_position2).performClick();
        picker.getContentView().findViewById(R.id.tv_position_sure).performClick();
        Intent pick = nextScreen(page);
        assertEquals(SwitcherOneActivity.class.getName(), pick.getComponent().getClassName());
        // The kind page is built from the very intent the list started, so it receives whatever
        // hub and room the list passed on.
        SwitcherOneActivity kind = Robolectric.buildActivity(SwitcherOneActivity.class, pick).setup().get();
        withText(kind.getWindow().getDecorView(), "壁插").performClick();
        kind.findViewById(R.id.bt_start_config).performClick();
        Intent room = nextScreen(kind);
        assertEquals(ChooseRoomActivity.class.getName(), room.getComponent().getClassName());
        // Choosing a kind by its label and starting configuration reaches the room step with
        // deviceModel "1", so the chosen kind becomes the model, and the hub id is carried
        // through.
        assertEquals("1", room.getStringExtra("deviceModel"));
        assertEquals(hub, room.getStringExtra("ziId"));
    }

    @Test
    public void theRoomPickedOnTheModifyPageIsSavedWithTheKind() throws Exception {
        Phone phone = new Phone("13100000802", "客厅灯");
        String hub = "ACCF2" + phone.houseId;
        phone.call("device/aiDevice/add", "ziId", hub, "houseId", phone.houseId);
        String id = phone.call("subset/add", "ziId", hub, "deviceType", "010", "deviceModel", "0", "subtype", "0",
                "addressId", "6", "name", "插座").getJSONObject("data").getString("id");
        // as the socket's page opens it
        SwitcherModifyActivity page = Robolectric.buildActivity(SwitcherModifyActivity.class, new Intent()
                .putExtra("plugType", "0").putExtra("switcherId", id).putExtra("deviceAddress", "6")
                .putExtra("largeClass", "0").putExtra("ziId", hub)).setup().get();

        // The second room position and the iv_taideng kind are picked before saving; the
        // assertions below expect them to be stored as addressId "3" and subType "1".
        page.findViewById(R.id.cb_position2).performClick();
        page.findViewById(R.id.iv_taideng).performClick();
        page.findViewById(R.id.bt_sure_config).performClick();
        // Saving is asynchronous; the page finishing marks that the update returned before the
        // cloud record is read.
        waitUntil("the page closed", page::isFinishing);
        assertEquals("1", phone.device(id).getString("subType"));
        assertEquals("3", phone.device(id).getString("addressId"));
    }
}
