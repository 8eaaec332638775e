/*
 * Starts the hotel build with an account whose hub has been given an address. It then follows the
 * hub's add entry to the list of device types and on to one type's add screen. Each next screen is
 * built from the Intent the previous one started and is checked by class name and extras, so no
 * screen is opened directly.
 */
package com.mivoria.z1;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static com.mivoria.z1.StandIns.withText;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.mivoria.z1.activity.HotelAddDeviceListActivity;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.version4.devicelist.DeviceList4Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The hotel build's start (README: the start): its home lists the hubs by room, and a hub's add
 * entry opens the device types that can be added under that hub, each leading to its add screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelStartTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void aHubsAddEntryOpensItsDeviceTypes() throws Exception {
        Phone phone = new Phone("13800000104", "客厅灯");
        // Set before the app starts, so the first home load already reflects the hub's address.
        phone.call("device/aiDevice/updateAddress", "ziId", "ACCF23000001", "addressId", "1");
        MainActivity4 main = StandIns.start(AppIdUtil.HOTEL_APP_ID, "13800000104");
        waitUntil("the hub in the living room", () -> show(main).contains("客厅") && show(main).contains("添加"));

        ((View) withText(main.getWindow().getDecorView(), "添加").getParent()).performClick();
        Intent next = nextScreen(main);
        assertEquals(HotelAddDeviceListActivity.class.getName(), next.getComponent().getClassName());
        // The hub's id travels as the "ziId" extra, which ties the type list to that hub.
        assertEquals("ACCF23000001", next.getStringExtra("ziId"));
        // setup() takes the screen through create, start and resume and makes it visible, so it
        // begins loading its type list.
        HotelAddDeviceListActivity types = Robolectric.buildActivity(HotelAddDeviceListActivity.class, next).setup().get();
        waitUntil("the device types", () -> show(types).contains("空调"));
        ((View) withText(types.getWindow().getDecorView(), "空调").getParent()).performClick();
        assertEquals(DeviceList4Activity.class.getName(), nextScreen(types).getComponent().getClassName());
    }
}
