/*
 * Covers two owner actions on a hub: sharing it with another signed‑up number and cancelling that
 * share, and clearing its log. ownHub first binds a fresh hub id to the phone's home, so each test
 * works on its own hub. Sharing needs the picture code the cloud last issued, which is read from
 * StandIns.cloud() once the screen has asked for one. Cancelling goes through the row's swipe menu
 * and a confirm dialog, and both tests check the cloud as well as the screen.
 */
package com.mivoria.z1.mine.mydevice;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.mine.Shown;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A hub shared with another account and the share cancelled; a hub's log cleared by its owner. */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceTest {

    @Before
    public void setUp() throws Exception {
        // Sends Robolectric's log output to standard out, so the app's log lines show up in the
        // test run.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    /** A hub of the phone's own in its home, as the hub pairing binds it. */
    private static String ownHub(Phone phone, String ziId) throws Exception {
        phone.call("device/aiDevice/add", "ziId", ziId, "houseId", phone.houseId);
        return ziId;
    }

    @Test
    public void aHubIsSharedByNumberAndTheShareCancelled() throws Exception {
        Phone phone = new Phone("13700000421", "客厅灯");
        String hub = ownHub(phone, "ACCF20000421");
        StandIns.signUp("13700000422", "secret1");

        Activity share = Robolectric.buildActivity(ShareDeviceActivity.class, new Intent().putExtra("ziId", hub)).setup().get();
        // the picture code, read off the screen as the person reads it
        waitUntil("the picture code", () -> StandIns.cloud().lastPicCode("") != null);
        ((EditText) share.findViewById(R.id.editText)).setText("13700000422");
        ((EditText) share.findViewById(R.id.editText_code)).setText(StandIns.cloud().lastPicCode(""));
        share.findViewById(R.id.bt_share_add).performClick();
        // its message is up for a second of the page's clock, which turns while the list is read again
        waitUntil("the share told", () -> "分享成功".equals(Shown.message()));
        waitUntil("the share listed", () -> show(share).contains("[13700000422]") && show(share).contains("[分享成功]"));

        // its swipe menu cancels it
        RecyclerView rows = share.findViewById(R.id.my_share_list);
        // Position 0 is the only row, the share just made.
        SwipeMenuLayout row = (SwipeMenuLayout) rows.findViewHolderForAdapterPosition(0).itemView;
        // A zero duration is requested, but the menu still opens only as its scroll is computed;
        // the wait calls computeScroll because no frames are drawn here.
        row.smoothOpenRightMenu(0);
        waitUntil("the menu open", () -> {
            row.computeScroll();
            return row.isMenuOpen();
        });
        ((ViewGroup) row.findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        // Cancelling asks for confirmation, and the latest dialog is the one the menu item has
        // just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        // With its only share gone the list is hidden instead of shown empty, so GONE marks the
        // end of the reload.
        waitUntil("the list gone", () -> rows.getVisibility() == View.GONE);
        // Once the last share is cancelled, the cloud's share list comes back without an "obj"
        // array.
        assertNull(phone.call("zidevice/queryShareList", "ziId", hub).getJSONArray("obj"));
    }

    @Test
    public void theOwnerClearsAHubsLog() throws Exception {
        Phone phone = new Phone("13700000423", "客厅灯");
        String hub = ownHub(phone, "ACCF20000423");
        // Adding a sub‑device writes "添加设备" plus its name into the hub's log, which gives the page
        // an entry to clear.
        phone.call("subset/add", "ziId", hub, "houseId", phone.houseId, "deviceType", "008", "name", "走廊灯");

        Activity log = Robolectric.buildActivity(DeviceLogActivity.class,
                new Intent().putExtra("ziId", hub).putExtra("isOwner", "1")).setup().get();
        waitUntil("the log shown", () -> show(log).contains("添加设备走廊灯"));
        log.findViewById(R.id.iv_funtion).performClick();
        waitUntil("the log cleared", () -> !show(log).contains("添加设备走廊灯"));
        // The log is checked at the cloud too, not only on screen: its total is 0 after the clear.
        assertEquals(0, phone.call("device/log/page", "ziId", hub).getJSONObject("data").getIntValue("total"));
        // the other hub's log stays
        assertTrue(phone.call("device/log/page", "ziId", "ACCF23000001").getJSONObject("data").getIntValue("total") > 0);
    }
}
