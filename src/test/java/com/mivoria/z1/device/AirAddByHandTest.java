/*
 * Robolectric test of adding an air conditioner by hand on an A1 hub in the standard build. It
 * picks the brand list's first row, holds the hand-add screen's search key, and opens the air
 * conditioner's page with the intent handed on. On that page it presses the open key and checks
 * that the hub was told. It then presses the title's function key and checks that the home holds
 * exactly one kind 001 device on this hub, with brand 全部品牌.
 */
package com.mivoria.z1.device;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.tv.AddByHandActivity;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.device.tv.AirListActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.version4.DeviceControlActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * An air conditioner added by hand on an A1 hub, in the standard build: its brand list, then
 * holding the search key on the hand-add screen; on release its A1 page opens to try the code
 * group reached, and the page's confirm key keeps the air conditioner, once, and takes it into
 * control.
 */
@RunWith(RobolectricTestRunner.class)
public class AirAddByHandTest {

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void theGroupReachedIsTriedOnItsPageWhoseConfirmKeyKeepsTheAirConditionerOnce() throws Exception {
        // APP_ID is a static field and is set before any page opens, so every page reads the
        // standard build's value.
        AppIdUtil.APP_ID = AppIdUtil.STANDARD_APP_ID;
        Phone phone = new Phone("13300000701", "客厅灯");
        String hub = "ACCF20000701";
        // The hub reports its version with a plain post and no session, before the phone binds it
        // to the house.
        StandIns.post("device/aiDevice/report", Map.of("ziId", hub, "deviceVersion", "1", "subVersion", "A"));
        phone.call("device/aiDevice/add", "ziId", hub, "houseId", phone.houseId);
        AirListActivity brands = Robolectric.buildActivity(AirListActivity.class,
                new Intent().putExtra("airStateTag", "0").putExtra("ziId", hub)).setup().get();
        // The list's 全部品牌 row covers every code group.
        waitUntil("every code group offered", () -> show(brands).contains("[全部品牌]"));
        ((ListView) brands.findViewById(R.id.listview_brand_list)).getChildAt(0).performClick();
        Intent byHand = nextScreen(brands);
        assertEquals(hub, byHand.getStringExtra("ziId"));

        AddByHandActivity search = Robolectric.buildActivity(AddByHandActivity.class, byHand).setup().get();
        View key = search.findViewById(R.id.tv_long_click);
        // Both events share one down time, with the up 100 ms later, so the key sees a short press
        // and the screen moves on at release.
        long t = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent page = nextScreen(search);
        // The page is opened with the fixed id air and state tag 2, not with a cloud id.
        assertEquals("air", page.getStringExtra("id"));
        assertEquals("2", page.getStringExtra("airStateTag"));
        // a short first press has tried the first group
        assertEquals(byHand.getStringExtra("tmp_group_list").split(",")[0], page.getStringExtra("mGroupList"));

        // the homes the main screen read
        Constans.homeListEntity = new HomeListEntity();
        Constans.homeListEntity.setData(java.util.Collections.singletonList(new HomeListEntity.DataBean()));
        // The air conditioner's page is built from the very intent the search screen started.
        DeviceControlActivity control = Robolectric.buildActivity(DeviceControlActivity.class, page).setup().get();
        waitUntil("the air conditioner's A1 page", () -> control.findViewById(R.id.tv_air_top_test) != null);
        control.findViewById(R.id.tv_fan_open).performClick();
        // Waits until the newest record in the hub's log is titled 红外指令 controlDevice, which shows
        // the open key reached the hub.
        waitUntil("the hub told to try the key", () -> phone.call("device/log/page", "ziId", hub)
                .getJSONObject("data").getJSONArray("records").getJSONObject(0).getString("title").equals("红外指令 controlDevice"));
        // The function key in the title bar is the confirm key that keeps the air conditioner.
        control.findViewById(R.id.title_aircondition).findViewById(R.id.iv_funtion).performClick();
        waitUntil("the page in control", () -> control.findViewById(R.id.rl_main_screen).isShown());
        // Keeps only the home's devices of kind 001.
        List<Object> airs = phone.call("appliance/manage/list", "houseId", phone.houseId).getJSONArray("data").stream()
                .filter(d -> "001".equals(((JSONObject) d).getString("deviceType"))).collect(Collectors.toList());
        // Exactly one means that confirming kept the air conditioner once.
        assertEquals(1, airs.size());
        assertEquals(hub, ((JSONObject) airs.get(0)).getString("ziId"));
        // The brand kept is the 全部品牌 group picked on the brand list.
        assertEquals("全部品牌", ((JSONObject) airs.get(0)).getString("deviceBrand"));
    }
}
