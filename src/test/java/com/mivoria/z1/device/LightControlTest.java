/*
 * Robolectric tests of a light's control pages, each run with its own account and light. lightPage
 * builds the intent the main list gives a card, taking the device from the cloud, and the tests
 * open DeviceControlByRoomActivity with it. They check that the on key reaches the cloud, that the
 * page reads the state again on resume and after being recreated, and that the cloud's error is
 * shown for a light removed elsewhere. One test opens DeviceControlActivity for a hub with mixed
 * devices and checks that the pager lands on the light's fragment.
 */
package com.mivoria.z1.device;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version4.fragment.LightA1Fragment;
import com.mivoria.z1.version4.fragment.ViewPagerAdapter;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** A light's control page, as the main list opens it for a "008" device, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LightControlTest {

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    /** The intent DeviceDetailAdapter builds for a card: the room's devices, the hub and the device's id. */
    static Intent lightPage(Phone phone) throws Exception {
        Intent intent = new Intent();
        // parentBean is a JSON text holding the light exactly as the cloud keeps it, so the page
        // starts from the cloud's state.
        intent.putExtra("parentBean", "{\"devices\":[" + phone.device(phone.lightId).toJSONString() + "]}");
        // The hub id is fixed here, not built from the phone's house.
        intent.putExtra("ziId", "ACCF23000001");
        intent.putExtra("id", phone.lightId);
        return intent;
    }

    @Test
    public void turningTheLightOnReachesTheCloudAndShows() throws Exception {
        Phone phone = new Phone("13700000101", "客厅灯");
        ActivityController<DeviceControlByRoomActivity> page =
                Robolectric.buildActivity(DeviceControlByRoomActivity.class, lightPage(phone)).setup();
        // The light starts off, so the page shows the off text 客厅灯已关闭 first.
        waitUntil("the light shown off", () -> show(page.get()).contains("客厅灯已关闭"));

        page.get().findViewById(R.id.tv_first_control).performClick();
        // openFlag turning to "1" in the cloud shows the tap reached it.
        waitUntil("the light on at the cloud", () -> "1".equals(phone.device(phone.lightId).getString("openFlag")));
        // lastInfo.oper records power as the last operation sent.
        assertEquals("power", phone.device(phone.lightId).getJSONObject("lastInfo").getString("oper"));

        // back on the page it reads the state again
        page.pause().resume();
        waitUntil("the light shown on", () -> show(page.get()).contains("客厅灯已打开"));
    }

    @Test
    public void theLightPageIsShownAgainAfterARotation() throws Exception {
        Phone phone = new Phone("13700000103", "客厅灯");
        ActivityController<DeviceControlByRoomActivity> page =
                Robolectric.buildActivity(DeviceControlByRoomActivity.class, lightPage(phone)).setup();
        waitUntil("the light shown off", () -> show(page.get()).contains("客厅灯已关闭"));

        // recreate destroys the activity and builds it again from the same intent, so the light
        // must be shown again from its extras.
        page.recreate();
        waitUntil("the light shown again", () -> show(page.get()).contains("客厅灯已关闭"));
    }

    @Test
    public void aLightAfterADeviceWithNoPageOpensOnItsOwnPage() throws Exception {
        Phone phone = new Phone("13700000104", "客厅灯");
        // The hub id is built from the house id, so each phone has a hub of its own.
        String hub = "ACCF2" + phone.houseId;
        phone.call("device/aiDevice/add", "ziId", hub, "houseId", phone.houseId);
        // The light sits between a 011 device and a plug, so the light's page index can differ
        // from its place in the hub's list.
        phone.call("subset/add", "ziId", hub, "deviceType", "011", "name", "门磁");
        String light = phone.call("subset/add", "ziId", hub, "deviceType", "008", "name", "台灯")
                .getJSONObject("data").getString("id");
        phone.call("subset/add", "ziId", hub, "deviceType", "010", "deviceModel", "1", "name", "插座");
        // the homes the main screen read
        Constans.homeListEntity = new HomeListEntity();
        // One empty home is set in Constans, which DeviceControlActivity reads.
        Constans.homeListEntity.setData(Collections.singletonList(new HomeListEntity.DataBean()));
        DeviceControlActivity page = Robolectric.buildActivity(DeviceControlActivity.class,
                new Intent().putExtra("ziId", hub).putExtra("id", light)).setup().get();

        ViewPager pages = page.findViewById(R.id.mvp_main_top);
        // The adapter is set once the hub's devices have been read.
        waitUntil("the hub's pages", () -> pages.getAdapter() != null);
        // The pager's current page must be the light's fragment, reached through the id extra.
        assertTrue(((ViewPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()) instanceof LightA1Fragment);
    }

    @Test
    public void aCommandForALightRemovedElsewhereShowsTheCloudsAnswer() throws Exception {
        Phone phone = new Phone("13700000102", "客厅灯");
        DeviceControlByRoomActivity page =
                Robolectric.buildActivity(DeviceControlByRoomActivity.class, lightPage(phone)).setup().get();
        waitUntil("the light shown off", () -> show(page).contains("客厅灯已关闭"));
        // Removed in the cloud behind the page's back, so the page still shows the light.
        phone.call("subset/delete", "deviceId", phone.lightId);

        page.findViewById(R.id.tv_first_control).performClick();
        // The cloud's answer 设备不存在 is shown in a dialog.
        waitUntil("the cloud's answer", () -> Phone.dialogText().contains("设备不存在"));
        // The failed command leaves the off text as it was.
        assertTrue(show(page).contains("客厅灯已关闭"));
    }
}
