/*
 * Drives a clothes hanger's control page end to end. It binds a hub for a new account, adds a
 * "019" device under it, and opens DeviceControlByRoomActivity with the same extras the main list
 * passes. It then taps the light key and the air-dry key twice each. Each tap is checked against
 * the device record read back through the Phone. Between the two taps the test waits until the
 * page's fragment holds the pushed on state, because only then does the key turn the device off.
 */
package com.mivoria.z1.version5.fragment;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;

import android.content.Intent;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.devicea2.HubLink;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A clothes hanger's page (ClothesHangerFragment), as the main list opens it for a "019" device. */
@RunWith(RobolectricTestRunner.class)
public class ClothesHangerKeysTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts with the app pointed at StandIns before any
        // Phone or HubLink call is made.
        StandIns.pointAppAtStandIns();
    }

    /**
     * Reads one field of the device's lastInfo object, which is the latest state recorded for that
     * device id.
     */
    private static String state(Phone phone, String id, String key) throws Exception {
        return phone.device(id).getJSONObject("lastInfo").getString(key);
    }

    @Test
    public void theLightAndAirDryKeysTurnOnAndOnceThePageHearsItOff() throws Exception {
        Phone phone = new Phone("13100000192", "客厅灯");
        String hub = HubLink.bind(phone, "13100000192");
        String id = phone.body("subset/add", "{}", "ziId", hub, "houseId", phone.houseId, "deviceType", "019",
                "deviceModel", "1", "name", "阳台晾衣机", "addressId", "1").getJSONObject("data").getString("id");
        HubLink.open(phone);
        Intent intent = new Intent().putExtra("ziId", hub).putExtra("id", id)
                .putExtra("parentBean", "{\"devices\":[" + phone.device(id).toJSONString() + "]}");
        DeviceControlByRoomActivity page = Robolectric.buildActivity(DeviceControlByRoomActivity.class, intent).setup().get();
        waitUntil("the hanger's page", () -> show(page).contains("阳台晾衣机"));

        // Each key id is wrapped in a one-element array so the loop can hold it. The same
        // on-then-off cycle runs for tv_light first and then for tv_air_drying.
        for (int[] key : new int[][]{{R.id.tv_light}, {R.id.tv_air_drying}}) {
            // The name is used both as the lastInfo key and as the name of the fragment field read
            // below, so "light" and "airdrying" must match both.
            String name = key[0] == R.id.tv_light ? "light" : "airdrying";
            page.findViewById(key[0]).performClick();
            waitUntil(name + " on at the hanger", () -> "1".equals(state(phone, id, name)));
            // the page has the hanger's state pushed (the hubs' late on-line pushes may come after it), and its key now turns it off
            java.lang.reflect.Field held = ClothesHangerFragment.class.getDeclaredField(name);
            // setAccessible lets the test read the field whatever its declared access.
            held.setAccessible(true);
            // The fragment is looked up on every pass of the loop. get() throws
            // NoSuchElementException if the page holds no ClothesHangerFragment.
            Object hanger = page.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof ClothesHangerFragment).findFirst().get();
            // Compares against the String "1", so the field must hold the same text the device
            // reports, not a number or a boolean.
            waitUntil(name + " on on the page", () -> "1".equals(held.get(hanger)));
            page.findViewById(key[0]).performClick();
            // The cycle ends with "0" at the device, so the next key starts its own cycle from
            // off.
            waitUntil(name + " off at the hanger", () -> "0".equals(state(phone, id, name)));
        }
    }
}
