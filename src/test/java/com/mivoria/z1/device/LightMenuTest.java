/*
 * Drives a light page's function menu under Robolectric against the StandIns cloud. openMenu
 * builds a DeviceControlByRoomActivity for a Phone's light, waits until it shows the light off and
 * clicks the menu icon. tap then finds a dialog item by its exact text and clicks it. Every rename
 * and delete is checked twice: at the cloud through Phone.device, and on the page. tap is public
 * because SweepActivityTest reuses it for the sweeper's menu.
 */
package com.mivoria.z1.device;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Renaming and deleting a light through its page's menu. */
@RunWith(RobolectricTestRunner.class)
public class LightMenuTest {

    @Before
    public void setUp() throws Exception {
        // Sends Robolectric's log to standard output, so the app's log lines show next to a
        // failing test.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    /** Clicks the view of the dialog showing text. */
    public static void tap(Dialog dialog, String text) {
        // Searches from the dialog's decor view, so an item nested at any depth of the dialog's
        // layout is found.
        View view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        view.performClick();
    }

    /**
     * Depth-first search that returns the first TextView whose characters equal text exactly. When
     * two items carry the same text, the first one in tree order wins. Returns null when nothing
     * matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static DeviceControlByRoomActivity openMenu(Phone phone) throws Exception {
        DeviceControlByRoomActivity page = Robolectric.buildActivity(DeviceControlByRoomActivity.class,
                LightControlTest.lightPage(phone)).setup().get();
        // Waiting for "已关闭" makes sure the page has loaded the light from the cloud before its
        // menu is opened.
        waitUntil("the light page", () -> show(page).contains("已关闭"));
        // The menu dialog this opens becomes ShadowDialog's latest dialog, which the callers read
        // right after.
        page.findViewById(R.id.iv_funtion).performClick();
        return page;
    }

    @Test
    public void renamingAndDeletingReachTheCloud() throws Exception {
        Phone phone = new Phone("13700000301", "客厅灯");
        DeviceControlByRoomActivity renamed = openMenu(phone);
        tap(ShadowDialog.getLatestDialog(), "修改名称");
        // Tapping "修改名称" opens a second dialog, so the latest dialog is fetched again to reach the
        // name field.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_name)).setText("卧室灯");
        name.findViewById(R.id.dialog_confirm_sure).performClick();
        waitUntil("the new name at the cloud", () -> "卧室灯".equals(phone.device(phone.lightId).getString("name")));
        waitUntil("the new name on the page", () -> show(renamed).contains("卧室灯"));

        // A fresh page is built for the delete, so it starts from the renamed light as the cloud
        // now holds it.
        DeviceControlByRoomActivity deleted = openMenu(phone);
        tap(ShadowDialog.getLatestDialog(), "删除灯光");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        // Phone.device gives null once the cloud has no data for the id, which is how the deletion
        // is seen.
        waitUntil("the light gone at the cloud", () -> phone.device(phone.lightId) == null);
        waitUntil("the page closed", deleted::isFinishing);
    }
}
