/*
 * Binds devices into the main bedroom through the cloud API. It then opens
 * DeviceControlByRoomActivity on one of them and checks that the page the ViewPager shows holds
 * that device's name. Before building the page, opensOn and staysWhenTurned put the home list in
 * Constans, as the main screen would have left it. The binding order changes from test to test, so
 * the device sits after a doorbell or before a camera. Two tests also rebuild the page, as turning
 * the phone does.
 */
package com.mivoria.z1.version5;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static com.mivoria.z1.StandIns.withText;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.lorreno.opensdk.api.CameraCloud;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.version5.weidget.BaseFragmentPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A room's control pages, as the room's card opens them on one of its devices: the alarm gateway,
 * a doorbell and a camera get no page, and the page shown is the device's own.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPagesTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    /** A device bound in the main bedroom as the room screen (or the gateway's match screen) binds it. */
    private static String bind(Phone phone, String deviceId, String type, String gateway) throws Exception {
        // addressId "2" puts the device in the main bedroom, and an empty gateway binds it on its
        // own. The id returned is the bound device's id at the cloud.
        return phone.call("thirdDevice/bindDevice", "deviceId", deviceId, "houseId", phone.houseId, "code", "", "addressId", "2",
                "deviceModel", "0", "deviceType", type, "isBind", "true", "parentThirdDeviceId", gateway)
                .getJSONObject("data").getString("id");
    }

    /** The main bedroom's pages opened on the device: the page shown holds the device's name. */
    private static void opensOn(Phone phone, String id, String name) throws Exception {
        // Reads the home list through the same call the main screen makes and parses it into
        // HomeListEntity; position 0 then picks the first home.
        Constans.homeListEntity = JSON.parseObject(phone.call("house/userHouse/list", "autoCreate", "0").toJSONString(), HomeListEntity.class);
        Constans.deviceNumListPosition = 0;
        DeviceControlByRoomActivity page = Robolectric.buildActivity(DeviceControlByRoomActivity.class, new Intent()
                .putExtra("ziId", "").putExtra("id", id).putExtra("addressId", "2")).setup().get();
        ViewPager pages = page.findViewById(R.id.mvp_main_top);
        // Both the adapter and the shown fragment's view are needed before the name can be looked
        // up, and either may still be missing right after setup.
        waitUntil("the room's pages", () -> pages.getAdapter() != null && shown(pages).getView() != null);
        assertNotNull(withText(shown(pages).getView(), name));
    }

    private static Fragment shown(ViewPager pages) {
        // The fragment for the pager's current index, as the adapter's getItem gives it.
        return ((BaseFragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem());
    }

    @Test
    public void aSensorAfterADoorbellOpensOnItsOwnPage() throws Exception {
        Phone phone = new Phone("13400000901", "客厅灯");
        // The camera is made visible on the LAN before the gateway with the same serial is bound.
        CameraCloud.foundOnLan("5J0ABCDEF000901");
        String gateway = bind(phone, "5J0ABCDEF000901", "022", "");
        bind(phone, "D0000901", "051", "");
        // Sensors are bound under the gateway's id, while the doorbell before them is bound on its
        // own.
        String curtain = bind(phone, "S0000901", "025", gateway);
        bind(phone, "S0000902", "043", gateway);
        // The curtain sensor is the one opened, so the pages must not land on the doorbell's place
        // in the room.
        opensOn(phone, curtain, "幕帘式红外探测器");
    }

    @Test
    public void aSensorBeforeACameraOpensOnItsOwnPage() throws Exception {
        Phone phone = new Phone("13400000902", "客厅灯");
        CameraCloud.foundOnLan("5J0ABCDEF000902");
        CameraCloud.foundOnLan("5J0ABCDEF000903");
        String gateway = bind(phone, "5J0ABCDEF000902", "022", "");
        bind(phone, "S0000903", "025", gateway);
        String shift = bind(phone, "S0000904", "043", gateway);
        // The camera is bound last, after both sensors, so the sensor opened sits before it.
        bind(phone, "5J0ABCDEF000903", "020", "");
        opensOn(phone, shift, "位移探测器");
    }

    /** The main bedroom's pages opened on the device show its name again after the phone is turned. */
    private static void staysWhenTurned(Phone phone, String id, String name) throws Exception {
        Constans.homeListEntity = JSON.parseObject(phone.call("house/userHouse/list", "autoCreate", "0").toJSONString(), HomeListEntity.class);
        Constans.deviceNumListPosition = 0;
        ActivityController<DeviceControlByRoomActivity> page = Robolectric.buildActivity(DeviceControlByRoomActivity.class,
                new Intent().putExtra("ziId", "").putExtra("id", id).putExtra("addressId", "2")).setup();
        // StandIns.answered is checked along with the text, so the page is judged only once its
        // requests are done.
        waitUntil("the device's page", () -> StandIns.answered() && show(page.get()).contains(name));

        // recreate builds a new activity, and page.get() now returns that one, which must show the
        // name again.
        page.recreate();
        waitUntil("the device's page again", () -> StandIns.answered() && show(page.get()).contains(name));
    }

    @Test
    public void aSensorsPageStaysWhenThePhoneIsTurned() throws Exception {
        Phone phone = new Phone("13400000903", "客厅灯");
        CameraCloud.foundOnLan("5J0ABCDEF000904");
        String gateway = bind(phone, "5J0ABCDEF000904", "022", "");
        staysWhenTurned(phone, bind(phone, "S0000905", "025", gateway), "幕帘式红外探测器");
    }

    @Test
    public void aPanelsPageStaysWhenThePhoneIsTurned() throws Exception {
        Phone phone = new Phone("13400000904", "客厅灯");
        // A panel bound on its own is expected to show "设备详情" rather than its own name.
        staysWhenTurned(phone, bind(phone, "K0000901", "054", ""), "设备详情");
    }
}
