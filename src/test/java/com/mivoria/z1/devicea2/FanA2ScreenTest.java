/*
 * Three tests put a fan on a hub bound to the test's own Phone and open FanA2Activity or
 * FanTryA2Activity with the extras the lists pass. Results are checked at the cloud through Phone,
 * not only on screen. One test works the fan's key and then deletes the fan from the page's menu.
 * One switches the menu to learning mode, so the same key opens the learn guide, and the learned
 * key is tried and confirmed. One keeps a library remote from the try screen and opens its page.
 * The private textView helper finds a menu entry by its text.
 */
package com.mivoria.z1.devicea2;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.waitUntil;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.LightMenuTest;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.devicea2.fana2.FanA2Activity;
import com.mivoria.z1.devicea2.fana2.FanTryA2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * A hub's fan on its A2 control screen, opened as the hub's device list opens it: its key works
 * the fan through the cloud, deleting it from the screen's menu removes it there, a key learned
 * from it is tried on that fan, and a fan kept from the library comes with its keys.
 */
@RunWith(RobolectricTestRunner.class)
public class FanA2ScreenTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void theFanIsWorkedFromItsScreenAndDeletedFromIt() throws Exception {
        Phone phone = new Phone("12800000101", "客厅灯");
        String hub = HubLink.bind(phone, "12800000101");
        String fanId = phone.call("subset/add", "ziId", hub, "houseId", phone.houseId, "deviceType", "003",
                "name", "美的", "deviceBrand", "美的", "rid", "1-3").getJSONObject("data").getString("id");
        Intent open = new Intent().putExtra("fanStateTag", "1").putExtra("ziId", hub).putExtra("fanName", "美的")
                .putExtra("id", fanId).putExtra("cancelFlag", "0").putExtra("rid", "1-3");
        // setup() takes the activity through create, start and resume, so the page is live when
        // the key is clicked.
        FanA2Activity page = Robolectric.buildActivity(FanA2Activity.class, open).setup().get();

        page.findViewById(R.id.tv_fan_open).performClick();
        // The cloud records the last operation under lastInfo, and the oper value checked is the
        // one this key sends.
        waitUntil("the fan's key reaching the cloud",
                () -> "0301".equals(phone.device(fanId).getJSONObject("lastInfo").getString("oper")));

        page.findViewById(R.id.iv_funtion).performClick();
        // The menu dialog is shown through the main looper; idling it first makes getLatestDialog
        // return that menu rather than an earlier dialog or null.
        shadowOf(getMainLooper()).idle();
        textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除设备").performClick();
        // The delete entry opens a confirmation dialog, which is now the latest one, so its
        // confirm button is looked up there.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        waitUntil("the screen closed once the cloud deleted the fan", page::isFinishing);
        // The page closing is not enough on its own: the device must be gone from the cloud too.
        assertNull(phone.device(fanId));
    }

    @Test
    public void aKeyLearnedFromTheFanScreenWorksThatFan() throws Exception {
        Phone phone = new Phone("12800000102", "客厅灯");
        String hub = HubLink.bind(phone, "12800000102");
        // The push link is opened before the learn guide because the hub's learning answers arrive
        // on it as soon as they are sent.
        HubLink.open(phone);
        String fanId = phone.call("subset/add", "ziId", hub, "houseId", phone.houseId, "deviceType", "003",
                "name", "美的", "deviceBrand", "美的", "rid", "1-3").getJSONObject("data").getString("id");
        Intent open = new Intent().putExtra("fanStateTag", "1").putExtra("ziId", hub).putExtra("fanName", "美的")
                .putExtra("id", fanId).putExtra("cancelFlag", "0").putExtra("rid", "1-3");
        FanA2Activity page = Robolectric.buildActivity(FanA2Activity.class, open).setup().get();
        page.findViewById(R.id.iv_funtion).performClick();
        LightMenuTest.tap(ShadowDialog.getLatestDialog(), "学习模式");
        // In learning mode the same key opens the learn guide instead of sending the fan a
        // command.
        page.findViewById(R.id.tv_fan_open).performClick();

        LearnGuideA2Activity learning = Robolectric.buildActivity(LearnGuideA2Activity.class, nextScreen(page)).setup().get();
        // The guide is never clicked: it starts the confirmation screen by itself once the
        // learning is reported.
        Intent sure = nextScreen(learning);
        assertEquals(fanId, sure.getStringExtra("deviceId"));
        SureLearnA2Activity confirm = Robolectric.buildActivity(SureLearnA2Activity.class, sure).setup().get();
        confirm.findViewById(R.id.tv_open_light).performClick();
        waitUntil("the learned key sent to the fan", () -> "power".equals(phone.device(fanId).getJSONObject("lastInfo").getString("oper")));
        // confirmed: the fan's pages list it under its code
        confirm.findViewById(R.id.bt_sure_config).performClick();
        // The key is read back through the key list route for the hub and device type, so the
        // confirm must have stored it there.
        waitUntil("the key listed under its code", () -> phone.call("yky/selectConnDevicePushkey", "ziId", hub, "deviceType", "003")
                .getJSONArray("obj").getJSONObject(0).getString("pushKey").equals("01"));
    }

    @Test
    public void aFanKeptFromTheLibraryHasItsKeys() throws Exception {
        Phone phone = new Phone("12800000103", "客厅灯");
        String hub = HubLink.bind(phone, "12800000103");
        HubLink.open(phone);
        // The brand's remotes are fetched here and passed as allData, in the form the match screen
        // would hand them over.
        String remotes = StandIns.post("infrared/yky/round/list", Map.of("session", phone.session, "ziId", hub,
                "deviceType", "003", "brandId", "1")).toJSONString();
        Intent tryIt = new Intent().putExtra("currentIndex", 1).putExtra("brandName", "格力").putExtra("ziId", hub)
                .putExtra("deviceType", "003").putExtra("brandId", "1").putExtra("allData", remotes);
        FanTryA2Activity trial = Robolectric.buildActivity(FanTryA2Activity.class, tryIt).setup().get();
        trial.findViewById(R.id.bt_sure_config).performClick();
        // Keeping the remote starts the control screen, whose id extra is the new device's id.
        String id = nextScreen(trial).getStringExtra("id");

        Intent open = new Intent().putExtra("fanStateTag", "1").putExtra("ziId", hub).putExtra("fanName", "格力")
                .putExtra("id", id).putExtra("cancelFlag", "0").putExtra("rid", phone.device(id).getString("rid"));
        FanA2Activity page = Robolectric.buildActivity(FanA2Activity.class, open).setup().get();
        waitUntil("the fan's keys usable", () -> page.findViewById(R.id.tv_fan_open).isEnabled()
                && page.findViewById(R.id.tv_fan_close).isEnabled() && page.findViewById(R.id.tv_wind_type).isEnabled());
    }

    /**
     * Searches depth first from the given root for the first TextView whose text equals the
     * string. contentEquals compares any CharSequence, so styled text matches too. It returns null
     * when nothing matches, and the caller's click then fails with a NullPointerException.
     */
    private static View textView(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
