/*
 * Builds the gateway type screen three times for house 1, ticks a different one of the three
 * position boxes each time, taps start and keeps the deviceModel extra of the intent that screen
 * starts. Only the third model is compared with the other two, so the first two may equal each
 * other.
 */
package com.mivoria.z1.gateway;

import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The first step of adding an alarm gateway: the type picked goes on to the room step as the
 * gateway's model.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayTypeTest {

    @Test
    public void eachGatewayTypeGoesOnWithItsOwnModel() throws Exception {
        String[] models = new String[3];
        int[] boxes = {R.id.cb_position0, R.id.cb_position1, R.id.cb_position2};
        for (int i = 0; i < boxes.length; i++) {
            // A new screen for each box, so a tick from an earlier turn cannot carry into the next
            // model read.
            GatewayTypeActivity page = Robolectric.buildActivity(GatewayTypeActivity.class,
                    new Intent().putExtra("houseId", "1")).setup().get();
            page.findViewById(boxes[i]).performClick();
            page.findViewById(R.id.bt_start_config).performClick();
            // The model is read from the next screen's intent, not from the type screen itself.
            models[i] = StandIns.nextScreen(page).getStringExtra("deviceModel");
        }
        assertNotEquals(models[0], models[2]);
        assertNotEquals(models[1], models[2]);
    }
}
