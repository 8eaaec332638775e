/*
 * The test starts the search with ZigBeeType 031, lets five seconds pass and reads the seconds
 * shown. It then pauses and resumes the screen and lets ten more seconds pass. seconds() strips 秒
 * from the button text and parses what is left, so a text without a number fails the test.
 */
package com.mivoria.z1.zigbee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The ZigBee search screen counts down its 30 seconds once a second, also when a person leaves
 * the app for a moment and comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ZigBeeSearchTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    /** The seconds the screen's button shows. */
    private static int seconds(ActivityController<ZigBeeSearchActivity> search) {
        return Integer.parseInt(((TextView) search.get().findViewById(R.id.bt_sec)).getText().toString().replace("秒", ""));
    }

    @Test
    public void aSearchLeftAndResumedStillCountsOnceASecond() throws Exception {
        ActivityController<ZigBeeSearchActivity> search = Robolectric.buildActivity(ZigBeeSearchActivity.class,
                new Intent().putExtra("ZigBeeType", "031")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int left = seconds(search);
        search.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds after the resume must take exactly ten off, for example 25 down to 15.
        assertEquals(left - 10, seconds(search));
    }
}
