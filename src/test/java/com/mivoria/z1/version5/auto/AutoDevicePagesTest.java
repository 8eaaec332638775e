/*
 * Hosts AutoDeviceFragment in a bare AppCompatActivity and opens RepeatTypeActivity with a
 * trigger. The first test recreates the host, taps the device, and reads the intent of the screen
 * that tap starts. The second test takes the popup window Robolectric saw last as the weekday
 * picker and sets its title.
 */
package com.mivoria.z1.version5.auto;

import static com.mivoria.z1.StandIns.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.mivoria.z1.Finger;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.database.entity.entity5.AutoDeviceEntity;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The pages an automation is made from: a device tab kept over a turn, the weekday picker's title. */
@RunWith(RobolectricTestRunner.class)
public class AutoDevicePagesTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void aDeviceTabKeepsItsDevicesWhenThePhoneIsTurned() throws Exception {
        // One light is enough: after the turn, the tap finds it only if the rebuilt fragment still
        // holds its list.
        AutoDeviceEntity.DataBean light = new AutoDeviceEntity.DataBean();
        light.setId("2001");
        light.setName("客厅灯");
        light.setDeviceType("008");
        light.setDeviceModel("0");
        light.setSubType("0");
        light.setAddressId("1");
        List<AutoDeviceEntity.DataBean> devices = new ArrayList<>();
        devices.add(light);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // commitNow attaches the fragment at once, so recreate acts on a fragment already in
        // place.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AutoDeviceFragment.getInstance(devices, 0, "action")).commitNow();

        // The fragment manager restores the fragment into the new activity, and host.get() now
        // returns that activity.
        host.recreate();
        Finger.tap(host.get(), "客厅灯");
        Intent functions = nextScreen(host.get());
        // The third argument given to getInstance, "action", must reach the next screen as
        // supportType.
        assertEquals("action", functions.getStringExtra("supportType"));
    }

    @Test
    public void theWeekdayPickerShowsTheTitleItIsGiven() throws Exception {
        AutomationEntity.DataBean.TriggerConditionsBean trigger = new AutomationEntity.DataBean.TriggerConditionsBean();
        // The page is opened with repeat type "3" in the trigger it is given.
        trigger.setRepeatType("3");
        RepeatTypeActivity page = Robolectric.buildActivity(RepeatTypeActivity.class,
                new Intent().putExtra("triggerConditionsBean", trigger)).setup().get();
        // the custom row, last in the list, scrolled to
        ((RecyclerView) page.findViewById(R.id.my_share_list)).scrollToPosition(4);
        Finger.tap(page, "自定义设置");
        // The last popup window the application showed, which the tap on the custom row opened.
        WeekPopWindow week = (WeekPopWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        week.setHead("重复");
        // The title set just above must be found as text in the popup's content view.
        assertNotNull(StandIns.withText(week.getContentView(), "重复"));
    }
}
