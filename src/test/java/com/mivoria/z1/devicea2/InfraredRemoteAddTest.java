/*
 * Each test sets up an account and a hub with Phone and HubLink.bind, then opens a try screen, a
 * brand list or the match screen with the extras its caller would give. It steps through a brand's
 * remotes and checks what the hub sent, through HubLink.lastPush, and what device the cloud keeps.
 * The library's data is read directly with StandIns.post when a test needs the expected codes or
 * the list a screen is handed. keptDevice links the screen's started Intent to the cloud record.
 * The last two tests cover the number dialog with a value too large for an int and one above the
 * total.
 */
package com.mivoria.z1.devicea2;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.devicea2.aira2.AirTryA2Activity;
import com.mivoria.z1.devicea2.fana2.FanMatchA2Activity;
import com.mivoria.z1.devicea2.tva2.TvListA2Activity;
import com.mivoria.z1.devicea2.tva2.TvTryA2Activity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Adding a remote from the brand library, on the try screens FanMatchA2Activity opens for a brand:
 * a remote of the brand is tried on the hub, then kept as a device of the hub with its codes, and
 * a kept TV's page has the library's keys.
 */
@RunWith(RobolectricTestRunner.class)
public class InfraredRemoteAddTest {

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    /** The extras FanMatchA2Activity gives the try screens on confirm. */
    private static Intent tryScreen(String hub, String deviceType, String brandId, String brandName) {
        // currentIndex starts at 1. Callers may replace ziId with a later putExtra, because the
        // last value put for a key wins.
        Intent intent = new Intent();
        intent.putExtra("currentIndex", 1);
        intent.putExtra("brandName", brandName);
        intent.putExtra("ziId", hub);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("brandId", brandId);
        return intent;
    }

    /**
     * Reads a TextView's text. A missing id or a view of another type makes the test fail with an
     * exception.
     */
    private static String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    /** The device the try screen kept, read from the control screen it opens. */
    private static JSONObject keptDevice(Phone phone, String hub, Activity screen, String nameExtra, String brand) throws Exception {
        // Takes the Intent the screen started and checks that it carries the brand under the
        // screen's own name extra and the hub. It then loads that id's record, which must sit
        // under the same hub.
        Intent control = StandIns.nextScreen(screen);
        assertEquals(brand, control.getStringExtra(nameExtra));
        assertEquals(hub, control.getStringExtra("ziId"));
        JSONObject kept = phone.device(control.getStringExtra("id"));
        assertEquals(hub, kept.getString("ziId"));
        return kept;
    }

    @Test
    public void aTvRemoteTriedFromTheLibraryIsKeptOnTheHub() throws Exception {
        Phone phone = new Phone("13200000101", "客厅灯");
        String hub = HubLink.bind(phone, "13200000101");
        HubLink.open(phone);
        // The wait below shows that brand "1" with type "004" lists two remotes.
        TvTryA2Activity screen = Robolectric.buildActivity(TvTryA2Activity.class, tryScreen(hub, "004", "1", "格力")).setup().get();
        // every key list it asked for in (an earlier one answered late would replace the second's)
        waitUntil("the brand's remotes and the first one's keys", () -> "2".equals(text(screen, R.id.tv_total_number))
                && screen.findViewById(R.id.ll_first_position).getVisibility() == View.VISIBLE && StandIns.answered());
        show(screen);

        // the second remote of the brand; "next" stops at the last one
        screen.findViewById(R.id.tv_next).performClick();
        // From 1, the first click reaches 2 and the second is held there, so the counter shows "2"
        // of "2".
        screen.findViewById(R.id.tv_next).performClick();
        assertEquals("2", text(screen, R.id.tv_current_number));
        Map<String, String> codes = new java.util.HashMap<>();
        // Maps each key's keyId to its zip and keyInfrared strings joined together, the form the
        // hub's push carries in its "infrared" field.
        for (Object k : StandIns.post("infrared/yky/selectConfrimKeyByRid", Map.of("session", phone.session, "rid", "1-2")).getJSONArray("obj")) {
            codes.put(((JSONObject) k).getString("keyId"), ((JSONObject) k).getString("zip") + ((JSONObject) k).getString("keyInfrared"));
        }
        // tried: the hub sends the second remote's power code and says so on the push link
        waitUntil("the power code sent by the hub", () -> {
            // Clicks again on each poll, since a press made before the push link is ready may
            // never be reported. The loop ends once the last push carries the expected code.
            screen.findViewById(R.id.tv_open_light).performClick();
            return HubLink.lastPush().contains("\"infrared\":\"" + codes.get("power") + "\"");
        });
        waitUntil("the volume code sent by the hub", () -> {
            screen.findViewById(R.id.tv_vol_add).performClick();
            return HubLink.lastPush().contains("\"infrared\":\"" + codes.get("vol+") + "\"");
        });

        screen.findViewById(R.id.bt_sure_config).performClick();
        waitUntil("the TV's page opened", () -> shadowOf(screen).peekNextStartedActivity() != null);
        // Only peeked, so the same Intent is still there for keptDevice below.
        Intent control = shadowOf(screen).peekNextStartedActivity();
        JSONObject tv = keptDevice(phone, hub, screen, "tvName", "格力");
        assertEquals("004", tv.getString("deviceType"));
        // "1-2" is the second remote's rid, the one shown when confirming.
        assertEquals("1-2", tv.getString("rid"));
        assertEquals("格力", tv.getString("deviceBrand"));
        // sent without a name ("") it is called as any nameless device is
        assertEquals("设备" + tv.getString("id"), tv.getString("name"));
        assertEquals(phone.houseId, tv.getString("houseId"));
        // Confirming also closes the try screen.
        assertTrue(screen.isFinishing());

        // the TV's page, in the phone's home: the library's keys are usable there
        Constans.homeListEntity = JSON.parseObject(phone.call("house/userHouse/list", "autoCreate", "0").toJSONString(), HomeListEntity.class);
        Constans.deviceNumListPosition = 0;
        Activity page = Robolectric.buildActivity(DeviceControlByRoomActivity.class, control).setup().get();
        // Checks for null first, because the page may not have tv_tv_open yet when the wait
        // begins.
        waitUntil("the library's keys usable", () -> page.findViewById(R.id.tv_tv_open) != null
                && page.findViewById(R.id.tv_tv_open).isEnabled() && page.findViewById(R.id.tv_tv_ok).isEnabled());
    }

    @Test
    public void anAirConditionerRemoteIsTriedOnTheAccountsHubOnlyAndKeptAsShown() throws Exception {
        Phone phone = new Phone("13200000102", "客厅灯");
        String hub = HubLink.bind(phone, "13200000102");
        HubLink.open(phone);
        // the brand's remotes as FanMatchA2Activity read them, handed over as they came
        String remotes = StandIns.post("infrared/yky/round/list", Map.of("session", phone.session, "ziId", hub,
                "deviceType", "001", "brandId", "2")).toJSONString();

        // a hub the account does not have: the try is refused with the cloud's word
        Intent elsewhere = tryScreen(hub, "001", "2", "美的").putExtra("allData", remotes).putExtra("ziId", "ACCF23009999");
        AirTryA2Activity stray = Robolectric.buildActivity(AirTryA2Activity.class, elsewhere).setup().get();
        stray.findViewById(R.id.tv_open_light).performClick();
        waitUntil("the refusal shown", () -> Phone.dialogText().contains("网关不存在"));

        AirTryA2Activity screen = Robolectric.buildActivity(AirTryA2Activity.class,
                tryScreen(hub, "001", "2", "美的").putExtra("allData", remotes)).setup().get();
        assertEquals("2", text(screen, R.id.tv_total_number));
        // "previous" stops at the first remote, "next" at the last
        screen.findViewById(R.id.tv_no_use).performClick();
        assertEquals("1", text(screen, R.id.tv_current_number));
        screen.findViewById(R.id.tv_next).performClick();
        // Moves from 1 to 2, and the second click is held at 2.
        screen.findViewById(R.id.tv_next).performClick();
        assertEquals("2", text(screen, R.id.tv_current_number));
        waitUntil("the second remote's code sent by the hub", () -> {
            screen.findViewById(R.id.tv_open_light).performClick();
            // Polls with a fresh click until the last push carries the infrared value "12".
            return HubLink.lastPush().contains("\"infrared\":\"12\"");
        });

        screen.findViewById(R.id.bt_sure_config).performClick();
        JSONObject air = keptDevice(phone, hub, screen, "airName", "美的");
        assertEquals("001", air.getString("deviceType"));
        // rid "2-2" matches brand id "2" and the second remote, the one shown at confirm.
        assertEquals("2-2", air.getString("rid"));
        assertEquals("美的", air.getString("deviceBrand"));
    }

    @Test
    public void aBrandFoundBySearchIsTheOneMatched() throws Exception {
        Phone phone = new Phone("13200000107", "客厅灯");
        String hub = HubLink.bind(phone, "13200000107");
        TvListA2Activity brands = Robolectric.buildActivity(TvListA2Activity.class,
                new Intent().putExtra("ziId", hub).putExtra("nameTag", "")).setup().get();
        ListView list = brands.findViewById(R.id.listview_brand_list);
        // the library's three brands and "其他品牌"
        waitUntil("the library's brands", () -> list.getAdapter().getCount() == 4);
        ((EditText) brands.findViewById(R.id.et_search)).setText("海尔");
        // The search text narrows the four rows to two.
        waitUntil("the brand searched for", () -> list.getAdapter().getCount() == 2);
        // getView builds the first row directly and clicks it, so the list does not have to be
        // laid out.
        list.getAdapter().getView(0, null, list).performClick();
        // The searched brand "海尔" passes brand id "3" on to the next screen.
        assertEquals("3", StandIns.nextScreen(brands).getStringExtra("brandId"));
    }

    @Test
    public void aMatchNumberTooLongForAnIntIsAskedForAgain() throws Exception {
        Phone phone = new Phone("13200000108", "客厅灯");
        String hub = HubLink.bind(phone, "13200000108");
        Intent open = new Intent().putExtra("deviceType", "004").putExtra("ziId", hub)
                .putExtra("brandId", "1").putExtra("brandName", "格力");
        FanMatchA2Activity screen = Robolectric.buildActivity(FanMatchA2Activity.class, open).setup().get();
        waitUntil("the brand's remotes", () -> "2".equals(text(screen, R.id.tv_total_number)));

        screen.findViewById(R.id.ll_current_number).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("12345678901");
        dialog.findViewById(R.id.dialog_confirm_sure).performClick();
        waitUntil("the number asked for again", () -> Phone.dialogText().contains("请输入小于2的数字"));
        assertEquals("0", text(screen, R.id.tv_current_number));
    }

    @Test
    public void aMatchNumberAboveTheTotalKeepsTheShownRemoteForConfirm() throws Exception {
        Phone phone = new Phone("13200000109", "客厅灯");
        String hub = HubLink.bind(phone, "13200000109");
        Intent open = new Intent().putExtra("deviceType", "004").putExtra("ziId", hub)
                .putExtra("brandId", "1").putExtra("brandName", "格力");
        FanMatchA2Activity screen = Robolectric.buildActivity(FanMatchA2Activity.class, open).setup().get();
        waitUntil("the brand's remotes", () -> "2".equals(text(screen, R.id.tv_total_number)));
        screen.findViewById(R.id.tv_long_click).performClick();
        screen.findViewById(R.id.ll_current_number).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("5");
        dialog.findViewById(R.id.dialog_confirm_sure).performClick();
        screen.findViewById(R.id.bt_sure_config).performClick();
        // The out-of-range number leaves the shown remote at 1, and confirm passes that same index
        // on as currentIndex.
        assertEquals("1", text(screen, R.id.tv_current_number));
        assertEquals(1, StandIns.nextScreen(screen).getIntExtra("currentIndex", -1));
    }
}
