/*
 * Each test binds a hub to a new phone account and has the run play one or more devices near it
 * through run/playDevice. It then opens a search screen with the extras the app's own callers use
 * and follows the screens it starts. found() reads the YblEntity collection that the search puts
 * under mNettyEntities and returns its first entry, which the tests compare with the played yblId.
 * Light tests go through YblHandSearchActivity and YblLightListActivity, hanger tests through
 * FSKSearchActivity and FskListActivity, and the countdown test plays no device and only advances
 * the clock.
 */
package com.mivoria.z1.ybl.light;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.devicea2.HubLink;
import com.mivoria.z1.mine.Shown;
import com.mivoria.z1.version5.clotheshanger.FSKSearchActivity;
import com.mivoria.z1.version5.clotheshanger.FskListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Searches through the hub for devices on its radio: what the hub hears (a device the run plays
 * near it) is listed for adding.
 */
@RunWith(RobolectricTestRunner.class)
public class YblSearchTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @SuppressWarnings("unchecked")
    private static YblEntity found(Intent list) {
        // The extra is copied into a list because only a Collection is known; an empty one makes
        // get(0) throw, which fails the test.
        return new ArrayList<>((Collection<YblEntity>) list.getSerializableExtra("mNettyEntities")).get(0);
    }

    @Test
    public void aLightHeardIsListedAndNoneChosenIsRefused() throws Exception {
        Phone phone = new Phone("13100000201", "客厅灯");
        String hub = HubLink.bind(phone, "13100000201");
        phone.call("run/playDevice", "ziId", hub, "deviceType", "008", "yblId", "Y201", "yblType", "02", "lightCount", "1");
        HubLink.open(phone);
        // as the room screen starts it for a light of model 2
        YblHandSearchActivity search = Robolectric.buildActivity(YblHandSearchActivity.class, new Intent().putExtra("ziId", hub)
                .putExtra("deviceAddress", "1").putExtra("icon", "").putExtra("deviceModel", "2").putExtra("deviceType", "008")).setup().get();
        // The enabled button is the sign that the search found the light.
        waitUntil("the light found", () -> search.findViewById(R.id.bt_restart_config).isEnabled());
        search.findViewById(R.id.bt_restart_config).performClick();
        Intent listed = nextScreen(search);
        assertEquals("Y201", found(listed).getYblId());

        YblLightListActivity list = Robolectric.buildActivity(YblLightListActivity.class, listed).setup().get();
        // With no row chosen, tapping add must give the refusal message.
        list.findViewById(R.id.bt_restart_config).performClick();
        waitUntil("the refusal", () -> "请选择灯光".equals(Shown.message()));
    }

    @Test
    public void aColourControllerFoundForALightGoesOnAsThatLightsColour() throws Exception {
        Phone phone = new Phone("13100000204", "客厅灯");
        String hub = HubLink.bind(phone, "13100000204");
        phone.call("run/playDevice", "ziId", hub, "deviceType", "008", "yblId", "Y204", "yblType", "02", "lightCount", "1");
        HubLink.open(phone);
        // as a light's page (LightMultiFragment) starts it to add colour to that light
        YblHandSearchActivity search = Robolectric.buildActivity(YblHandSearchActivity.class, new Intent().putExtra("ziId", hub)
                .putExtra("deviceAddress", "1").putExtra("icon", "").putExtra("deviceModel", "8").putExtra("deviceType", "008")
                .putExtra("isReAddLight", true).putExtra("relatedId", phone.lightId).putExtra("lightType", "1")).setup().get();
        // the search ends with the controller found: the screen goes on by itself
        Intent listed = nextScreen(search);
        assertEquals("Y204", found(listed).getYblId());
        assertTrue(listed.getBooleanExtra("isReAddLight", false));
        assertEquals(phone.lightId, listed.getStringExtra("relatedId"));
    }

    @Test
    public void theCountdownKeepsItsPaceWhenTheScreenIsLockedAndUnlocked() throws Exception {
        Phone phone = new Phone("13100000205", "客厅灯");
        String hub = HubLink.bind(phone, "13100000205");
        ActivityController<YblHandSearchActivity> search = Robolectric.buildActivity(YblHandSearchActivity.class, new Intent()
                .putExtra("ziId", hub).putExtra("deviceAddress", "1").putExtra("icon", "").putExtra("deviceModel", "2")
                .putExtra("deviceType", "008")).setup();
        // Pause and resume stand for the screen being locked and unlocked.
        search.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds of looper time after the resume must take the display from 60 to 55,
        // exactly one step per second.
        assertEquals("55秒", ((TextView) search.get().findViewById(R.id.bt_sec)).getText().toString());
    }

    @Test
    public void aControllersLightsAreTriedThenAddedToTheirRoom() throws Exception {
        Phone phone = new Phone("13100000203", "客厅灯");
        String hub = HubLink.bind(phone, "13100000203");
        phone.call("run/playDevice", "ziId", hub, "deviceType", "008", "yblId", "Y203", "yblType", "02", "lightCount", "2");
        HubLink.open(phone);
        YblHandSearchActivity search = Robolectric.buildActivity(YblHandSearchActivity.class, new Intent().putExtra("ziId", hub)
                .putExtra("deviceAddress", "1").putExtra("icon", "").putExtra("deviceModel", "2").putExtra("deviceType", "008")).setup().get();
        waitUntil("the controller found", () -> search.findViewById(R.id.bt_restart_config).isEnabled());
        search.findViewById(R.id.bt_restart_config).performClick();
        YblLightListActivity list = Robolectric.buildActivity(YblLightListActivity.class, nextScreen(search)).setup().get();
        // Laid out by hand so the first row is a bound child view.
        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.smr_child_device_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);

        // the second light's test key, before it is added: the hub sends it
        rows.getChildAt(0).findViewById(R.id.tv_two_open2).performClick();
        // The hub's log page shows the test command as 测试, then the light id, a dash, the light
        // number and open; polling stops once the second light's entry appears.
        waitUntil("the light tried", () -> phone.call("device/log/page", "ziId", hub).toJSONString().contains("测试 Y203-2 open"));

        // Only the second light's box is chosen before adding.
        rows.getChildAt(0).findViewById(R.id.cb_device_choose2).performClick();
        list.findViewById(R.id.bt_restart_config).performClick();
        waitUntil("the lights added", () -> "添加成功".equals(Shown.message()));
        com.alibaba.fastjson.JSONArray rooms = phone.call("appliance/list", "houseId", phone.houseId, "addressId", "1").getJSONArray("data");
        com.alibaba.fastjson.JSONArray lights = rooms.getJSONObject(0).getJSONArray("devices");
        // The room then holds two devices, and the added light is the one at index 1.
        assertEquals(2, lights.size());
        assertEquals("008", lights.getJSONObject(1).getString("deviceType"));
        assertEquals("2", lights.getJSONObject(1).getString("deviceModel"));
        assertEquals("Y203", lights.getJSONObject(1).getString("yblId"));
        // lightOrder "2" shows that the second light of Y203, the one whose box was chosen, is the
        // one added.
        assertEquals("2", lights.getJSONObject(1).getString("lightOrder"));
    }

    @Test
    public void aClothesHangerHeardIsListed() throws Exception {
        Phone phone = new Phone("13100000202", "客厅灯");
        String hub = HubLink.bind(phone, "13100000202");
        phone.call("run/playDevice", "ziId", hub, "deviceType", "019", "yblId", "F202", "yblType", "20", "lightCount", "1");
        HubLink.open(phone);
        FSKSearchActivity search = Robolectric.buildActivity(FSKSearchActivity.class, new Intent().putExtra("deviceAddress", "1")
                .putExtra("icon", "").putExtra("deviceType", "019").putExtra("deviceModel", "1").putExtra("ziId", hub)).setup().get();
        // No tap is needed here, because the hanger search starts the list itself once it hears
        // the device.
        Intent listed = nextScreen(search);
        assertEquals(FskListActivity.class.getName(), listed.getComponent().getClassName());
        assertEquals("F202", found(listed).getYblId());
    }

    @Test
    public void theHangerChosenIsAddedAfterAnotherIsTried() throws Exception {
        Phone phone = new Phone("13100000204", "客厅灯");
        String hub = HubLink.bind(phone, "13100000204");
        // Two hangers with different tmpId values, so the final check can tell which one was
        // added.
        phone.call("run/playDevice", "ziId", hub, "deviceType", "019", "yblId", "F204", "tmpId", "T204", "yblType", "20", "lightCount", "1");
        phone.call("run/playDevice", "ziId", hub, "deviceType", "019", "yblId", "F205", "tmpId", "T205", "yblType", "20", "lightCount", "1");
        HubLink.open(phone);
        FSKSearchActivity search = Robolectric.buildActivity(FSKSearchActivity.class, new Intent().putExtra("deviceAddress", "1")
                .putExtra("icon", "").putExtra("deviceType", "019").putExtra("deviceModel", "1").putExtra("ziId", hub)).setup().get();
        FskListActivity list = Robolectric.buildActivity(FskListActivity.class, nextScreen(search)).setup().get();
        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.smr_child_device_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);

        // the first hanger chosen, then the second one's key tried
        rows.getChildAt(0).findViewById(R.id.cb_device_choose_one).performClick();
        // Tapping the second row's open key must not change which row is chosen.
        rows.getChildAt(1).findViewById(R.id.tv_one_open).performClick();
        // The iv_funtion tap starts the add; the wait below polls the room list until a 019 device
        // appears.
        list.findViewById(R.id.iv_funtion).performClick();
        waitUntil("the hanger added", () -> phone.call("appliance/list", "houseId", phone.houseId, "addressId", "1")
                .toJSONString().contains("\"deviceType\":\"019\""));
        String devices = phone.call("appliance/list", "houseId", phone.houseId, "addressId", "1").toJSONString();
        // Only the chosen hanger's T204 is stored; T205, whose key was only tried, is not.
        assertTrue(devices.contains("T204") && !devices.contains("T205"));
    }
}
