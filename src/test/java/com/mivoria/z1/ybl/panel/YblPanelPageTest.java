/*
 * panel() adds a type-018 panel with a given number of keys, under a fixed hub id, to the phone's
 * house. page() opens the room control screen with that panel as the only device in parentBean.
 * The first test records a key-3 press through subset/control before the page opens, so the page
 * must show it as it loads. The second test deletes the panel through the title's menu and two
 * dialogs, goes back at once and destroys the activity, then lets the page's delayed close run on
 * the destroyed screen.
 */
package com.mivoria.z1.ybl.panel;

import static com.mivoria.z1.StandIns.waitUntil;
import static com.mivoria.z1.StandIns.withText;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.mine.Shown;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A scene panel's page: the key it last reported pressed is shown in that key's own box, and the
 * page left right after a delete closes cleanly.
 */
@RunWith(RobolectricTestRunner.class)
public class YblPanelPageTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    /** A panel with keyCount keys, added to the phone's home. */
    private static String panel(Phone phone, String keyCount) throws Exception {
        return phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId, "deviceType", "018",
                "deviceModel", "0", "name", "情景面板", "keyCount", keyCount).getJSONObject("data").getString("id");
    }

    /** The panel's page, as the room's device list opens it. */
    private static ActivityController<DeviceControlByRoomActivity> page(Phone phone, String panel) throws Exception {
        return Robolectric.buildActivity(DeviceControlByRoomActivity.class, new Intent()
                .putExtra("parentBean", "{\"devices\":[" + phone.device(panel).toJSONString() + "]}")
                .putExtra("ziId", "ACCF23000001").putExtra("id", panel)).setup();
    }

    @Test
    public void aSixKeyPanelsKey3IsShownPressedInItsOwnBox() throws Exception {
        Phone phone = new Phone("13100000221", "客厅灯");
        String panel = panel(phone, "6");
        // the panel last reported key 3
        phone.body("subset/control", "{\"openFlag\":\"3\"}", "deviceId", panel, "deviceType", "018", "ziId", "ACCF23000001");
        DeviceControlByRoomActivity page = page(phone, panel).get();
        // rb_panel_3 is key 3's own box.
        waitUntil("key 3 shown pressed", () -> ((CheckBox) page.findViewById(R.id.rb_panel_3)).isChecked());
        // rb_panel_31 must stay unchecked, so the press is not also shown in that box.
        assertFalse(((CheckBox) page.findViewById(R.id.rb_panel_31)).isChecked());
    }

    @Test
    public void aPanelPageLeftRightAfterADeleteClosesCleanly() throws Exception {
        Phone phone = new Phone("13100000222", "客厅灯");
        String panel = panel(phone, "4");
        ActivityController<DeviceControlByRoomActivity> controller = page(phone, panel);
        DeviceControlByRoomActivity page = controller.get();
        waitUntil("the page loaded", StandIns::answered);
        // The delete sits behind the title's function icon: its dialog offers 删除情景面板, and a second
        // dialog asks for confirmation.
        page.findViewById(R.id.title_music).findViewById(R.id.iv_funtion).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除情景面板").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        waitUntil("deleted", () -> "删除成功".equals(Shown.message()));
        // back at once, before the page closes itself
        page.onBackPressed();
        // Destroying right after back ends the activity within the test, before the delayed close
        // is run.
        controller.pause().stop().destroy();
        // the page's own close, two seconds after the delete, finds it already gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
