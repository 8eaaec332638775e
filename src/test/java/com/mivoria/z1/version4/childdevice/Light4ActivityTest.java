/*
 * Opens a light's page for a light as the cloud holds it, acts on the page by clicks, and then
 * polls the cloud through Phone until the change is there and shows on screen. lightPage builds
 * the page's intent from the cloud's light. tap finds an item in the last dialog by its text with
 * find, and confirm presses the sure button of the last confirm dialog.
 */
package com.mivoria.z1.version4.childdevice;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A 433 light's own page: its voice switch, next timer, on code and removal, held by the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Light4ActivityTest {

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    /** The page for a light as the cloud holds it, on the hub ziId. */
    private static Light4Activity lightPage(String ziId, JSONObject light) {
        // Only id, onInfrared and offInfrared come from the cloud's light. The type, room and a
        // voiceFlag of "0" are fixed, so the page always opens with voice shown off, whatever the
        // cloud holds.
        Intent intent = new Intent();
        intent.putExtra("ziId", ziId);
        intent.putExtra("id", light.getString("id"));
        intent.putExtra("lightType", "0");
        intent.putExtra("addressName", "客厅");
        intent.putExtra("addressId", "1");
        intent.putExtra("voiceFlag", "0");
        intent.putExtra("onInfrared", light.getString("onInfrared"));
        intent.putExtra("offInfrared", light.getString("offInfrared"));
        return Robolectric.buildActivity(Light4Activity.class, intent).setup().get();
    }

    /** Clicks the item of the dialog shown last that reads text. */
    private static void tap(String text) {
        // Idling the main looper first runs queued posts, so a dialog shown through a handler is
        // the latest one before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // A missing item fails with the dialog text in the message, which shows what the dialog
        // offered instead.
        if (item == null) {
            throw new AssertionError("no \"" + text + "\" in " + Phone.dialogText());
        }
        item.performClick();
    }

    /**
     * Depth-first search, children in index order, returning the first TextView whose text equals
     * text exactly. contentEquals compares spanned text as well as String. Returns null when
     * nothing matches.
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

    /** The sure button of the confirm dialog shown last. */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
    }

    @Test
    public void switchingVoiceOnIsHeldByTheCloudAndShown() throws Exception {
        Phone phone = new Phone("12600000001", "卧室灯");
        Light4Activity page = lightPage("ACCF23000001", phone.device(phone.lightId));

        // Clicking the voice checkbox opens a confirm dialog. The checkbox is expected checked
        // only after the cloud holds voiceFlag "1".
        page.findViewById(R.id.tv_child_voice).performClick();
        confirm();
        waitUntil("voice on at the cloud", () -> "1".equals(phone.device(phone.lightId).getString("voiceFlag")));
        waitUntil("voice shown on", () -> ((CheckBox) page.findViewById(R.id.tv_child_voice)).isChecked());
    }

    @Test
    public void itsNextTimerIsShownAndItsOnCodeTurnsItOnAtTheCloud() throws Exception {
        Phone phone = new Phone("12600000003", "卧室灯");
        // The hub id is built from the house id, so each account gets its own hub.
        String hub = "ACCF2" + phone.houseId;
        phone.call("device/aiDevice/add", "ziId", hub, "houseId", phone.houseId);
        // subset/add returns the new child device under data.id. That id is the only handle on it
        // afterwards.
        String id = phone.call("subset/add", "ziId", hub, "deviceType", "008", "name", "台灯")
                .getJSONObject("data").getString("id");
        // The timer enables an 08:00 on time, which the page shows as its next timer text
        // "08:00开启".
        phone.call("timeManager/updateDeviceTime", "id", id, "openEnable", "1", "timeOn", "08:00");
        Light4Activity page = lightPage(hub, phone.device(id));
        waitUntil("the next timer shown", () -> show(page).contains("08:00开启"));

        // The first control sends the on code. Success is read as openFlag "1" at the cloud.
        page.findViewById(R.id.tv_first_control).performClick();
        waitUntil("the light on at the cloud", () -> "1".equals(phone.device(id).getString("openFlag")));
    }

    @Test
    public void removingTheLightDeletesItAtTheCloudAndClosesThePage() throws Exception {
        Phone phone = new Phone("12600000002", "卧室灯");
        Light4Activity page = lightPage("ACCF23000001", phone.device(phone.lightId));

        // The title's function button opens a menu dialog. Its "删除灯光" item asks again before
        // deleting.
        page.findViewById(R.id.iv_funtion).performClick();
        tap("删除灯光");
        confirm();
        // device returns null once the cloud no longer holds the id.
        waitUntil("the light gone at the cloud", () -> phone.device(phone.lightId) == null);
        waitUntil("the page closed", page::isFinishing);
    }
}
