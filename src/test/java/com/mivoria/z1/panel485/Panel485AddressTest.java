/*
 * Exercises a 485 converter's pages against the cloud that Phone also calls. The first test picks
 * a bus address on Panel485SetCodeActivity and checks that the binding lands in the converter's
 * addressNoInfoList. It then reopens Panel485Activity to check that it hides bt_add, hands the
 * bound addresses on as codeList and leaves them out of the next wheel, and it toggles the back
 * light and reads it back. The second test starts at Choose485ChildActivity as if address 3 had
 * just been handed on, picks a two-way switch panel and saves its two lights. Every page is built
 * fresh and waited on, because each one reads its data asynchronously.
 */
package com.mivoria.z1.panel485;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static com.mivoria.z1.StandIns.wheel;
import static com.mivoria.z1.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A 485 converter's page: a bus address picked on the set-code page is bound on the cloud, the page
 * reads the bound addresses back and offers only the free ones next time; its back light switch.
 * A child model picked for an address: a two-way switch panel's lights listed and added.
 */
@RunWith(RobolectricTestRunner.class)
public class Panel485AddressTest {

    @Before
    public void setUp() throws Exception {
        // Makes the pages and Phone's calls reach the same services, so a binding made on a page
        // shows in subset/getDetail.
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void aBusAddressIsBoundAndNotOfferedAgain() throws Exception {
        Phone phone = new Phone("13000000021", "客厅灯");
        // Registers the converter as deviceType "042", model "1"; the returned id goes in every
        // page intent and every getDetail call.
        String converter = phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId,
                "deviceType", "042", "deviceModel", "1", "name", "485转换器", "code", "C0485")
                .getJSONObject("data").getString("id");
        // The same intent is reused for all three Panel485Activity builds, so each build reads the
        // converter's state from the cloud afresh.
        Intent pageIntent = new Intent().putExtra("id", converter).putExtra("ziId", "ACCF23000001")
                .putExtra("deviceModel", "1").putExtra("deviceName", "485转换器");
        Panel485Activity page = Robolectric.buildActivity(Panel485Activity.class, pageIntent).setup().get();
        // A newly added converter starts with its back light off; this wait also shows that the
        // page has finished loading.
        waitUntil("the back light shown off", () -> show(page).contains("背光灯已关闭"));

        page.findViewById(R.id.bt_add).performClick();
        Panel485SetCodeActivity setCode = Robolectric.buildActivity(Panel485SetCodeActivity.class, nextScreen(page)).setup().get();
        // With nothing bound yet, the set-code page starts at address 1.
        assertEquals("1", ((TextView) setCode.findViewById(R.id.tv_set_address)).getText().toString());
        // address 3 picked from the free ones
        setCode.findViewById(R.id.tv_set_address).performClick();
        // The wheel lists the free addresses in order, so with none bound, index 0 is 1, index 1
        // is 2 and index 2 is 3; setting 2 picks address 3, which both asserts below expect.
        wheel(setCode.getWindow().getDecorView()).setValue(2);
        withText(setCode.getWindow().getDecorView(), "确定").performClick();
        // Starting configuration both binds the address on the cloud (checked through
        // addressNoInfoList) and opens the child chooser with addressNo "3".
        setCode.findViewById(R.id.bt_start_config).performClick();
        Intent child = nextScreen(setCode);
        assertEquals(Choose485ChildActivity.class.getName(), child.getComponent().getClassName());
        assertEquals("3", child.getStringExtra("addressNo"));
        JSONArray bound = phone.call("subset/getDetail", "deviceId", converter).getJSONObject("data").getJSONArray("addressNoInfoList");
        assertEquals("3", bound.getJSONObject(0).getString("addressNo"));

        // the page read again offers the addresses left; the back light goes on
        Panel485Activity again = Robolectric.buildActivity(Panel485Activity.class, pageIntent).setup().get();
        // Once an address is bound, bt_add is hidden, and adding goes through iv_funtion instead.
        waitUntil("the add button gone", () -> again.findViewById(R.id.bt_add).getVisibility() == View.GONE);
        again.findViewById(R.id.iv_funtion).performClick();
        Intent next = nextScreen(again);
        // codeList carries the addresses already bound, here only "3", to the set-code page.
        assertEquals(Arrays.asList("3"), next.getStringArrayListExtra("codeList"));
        Panel485SetCodeActivity second = Robolectric.buildActivity(Panel485SetCodeActivity.class, next).setup().get();
        second.findViewById(R.id.tv_set_address).performClick();
        NumberPicker offered = wheel(second.getWindow().getDecorView());
        // The second wheel offers 15 addresses, and 3 is not among them.
        assertEquals(15, offered.getDisplayedValues().length);
        assertTrue(!Arrays.asList(offered.getDisplayedValues()).contains("3"));

        // Toggling cb_bg_light saves backLight "true" on the cloud; a third fresh page then shows
        // 背光灯已打开, read back from the cloud rather than kept on the page.
        again.findViewById(R.id.cb_bg_light).performClick();
        waitUntil("the back light on at the cloud", () -> "true".equals(
                phone.call("subset/getDetail", "deviceId", converter).getJSONObject("data").getString("backLight")));
        Panel485Activity third = Robolectric.buildActivity(Panel485Activity.class, pageIntent).setup().get();
        waitUntil("the back light shown on", () -> show(third).contains("背光灯已打开"));
    }

    @Test
    public void aSwitchPanelIsPickedForAnAddressAndItsLightsAdded() throws Exception {
        // Rebuilds only the converter; the child chooser is opened directly with the extras the
        // set-code page hands on.
        Phone phone = new Phone("13000000023", "客厅灯");
        String converter = phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId,
                "deviceType", "042", "deviceModel", "1", "name", "485转换器", "code", "C0485").getJSONObject("data").getString("id");
        // as the set-code page hands on address 3
        Intent childIntent = new Intent().putExtra("ziId", "ACCF23000001").putExtra("deviceType", "042").putExtra("deviceModel", "1")
                .putExtra("addressId", "1").putExtra("code", "C0485").putExtra("deviceId", converter).putExtra("addressNo", "3");
        Choose485ChildActivity children = Robolectric.buildActivity(Choose485ChildActivity.class, childIntent).setup().get();
        // Both child models must be listed before bt_start_config, which goes on with the chosen
        // one.
        waitUntil("the child models", () -> show(children).contains("开关面板") && show(children).contains("双轨窗帘"));
        children.findViewById(R.id.bt_start_config).performClick();
        Choose485ChildDetailActivity ways = Robolectric.buildActivity(Choose485ChildDetailActivity.class, nextScreen(children)).setup().get();
        android.support.v7.widget.RecyclerView grid = ways.findViewById(R.id.rv_choose_house_type);
        // A RecyclerView creates its item views only when measured and laid out, so without these
        // two calls withText would find no 二位 row to click.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        ((View) withText(grid, "二位").getParent()).findViewById(R.id.iv_deng_guang).performClick();
        // Going on from the two-way choice opens Light485ListActivity with one row per light.
        ways.findViewById(R.id.bt_start_config).performClick();

        Light485ListActivity lights = Robolectric.buildActivity(Light485ListActivity.class, nextScreen(ways)).setup().get();
        android.support.v7.widget.RecyclerView list = lights.findViewById(R.id.smr_child_device_list);
        // Same layout step as above; the 2000-pixel height leaves room for both rows to be
        // created.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getChildCount());
        // Saving adds the panel's lights as appliances; the wait counts those whose addressNo is
        // "3" until there are exactly 2.
        lights.findViewById(R.id.bt_restart_config).performClick();
        waitUntil("the two lights at the cloud", () -> phone.call("appliance/manage/list", "houseId", phone.houseId).getJSONArray("data")
                .stream().filter(d -> "3".equals(((com.alibaba.fastjson.JSONObject) d).getString("addressNo"))).count() == 2);
    }
}
