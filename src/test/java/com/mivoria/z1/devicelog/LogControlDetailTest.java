/*
 * Opens the control log detail screen with a device type, hub id and control type in its intent,
 * taps the all-control button and checks that the log pager then shows its second page, index 1.
 */
package com.mivoria.z1.devicelog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A device type's control log detail, as a bar of the control log opens it. */
@RunWith(RobolectricTestRunner.class)
public class LogControlDetailTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the screen built below reads the settings this call puts in
        // place.
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void theAllControlButtonShowsItsPage() throws Exception {
        Intent intent = new Intent().putExtra("deviceType", "008").putExtra("ziId", "ACCF23000001").putExtra("controlType", "2");
        Activity page = Robolectric.buildActivity(LogControldetailActivity.class, intent).setup().get();
        page.findViewById(R.id.rb_log_all_control).performClick();
        // Index 1 is the pager's second page, so a tap that leaves the pager on page 0 fails here.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.mvp_device_log)).getCurrentItem());
    }
}
