/*
 * Builds a DeviceExpandableListView with a SlideAdapter over one online hub that has no child
 * devices, and hosts it in a bare Activity. A finger is then drawn 150 px to the left across the
 * hub's row, and the row is expected to scroll open.
 */
package com.mivoria.z1.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mivoria.z1.database.entity.DeviceEntity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A hub's row in the device list slides open under a finger drawn to the left. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListSlideTest {

    @Test
    public void aRowDrawnLeftSlidesOpen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceEntity.ObjEntity hub = new DeviceEntity.ObjEntity();
        hub.setZiName("网关0001");
        hub.setOnlineFlag("1");
        hub.setList(new ArrayList<>());
        DeviceExpandableListView list = new DeviceExpandableListView(host);
        list.setAdapter(new SlideAdapter(host, Collections.singletonList(hub)));
        host.setContentView(list);
        // Idling the main looper lets layout run, so the row exists and has a size for the touch
        // coordinates.
        shadowOf(Looper.getMainLooper()).idle();

        // the first touch of the list, on the hub's row, drawn 150 px to the left
        View row = list.getChildAt(0);
        float x = row.getWidth() / 2f;
        float y = row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves, 30 px and 10 ms apart, end at x − 150. No ACTION_UP is sent, so the row is
        // checked in the middle of the drag.
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x - 30 * i, y, 0));
        }
        // A positive scrollX means the row's content has moved to the left.
        assertTrue("the row slid open", row.getScrollX() > 0);
    }
}
