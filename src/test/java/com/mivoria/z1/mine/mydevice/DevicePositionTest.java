/*
 * Drives the position screen end to end: setUp signs a phone in and gives it a home with a device,
 * and the test opens the screen with a current name and a hub id, types a new name and taps the
 * title button. It then checks the three places the name must land: the result code, the "data"
 * extra handed back to the caller, and the addressId that the cloud's detail call returns for that
 * hub.
 */
package com.mivoria.z1.mine.mydevice;

import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.mine.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Naming where a hub stands: the position screen saves it with the cloud and hands it back. */
@RunWith(RobolectricTestRunner.class)
public class DevicePositionTest {

    private static final String PHONE = "12400000001";
    private String session;

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        // The session is kept because the closing detail query has to be made as this same
        // account.
        session = SignedIn.as(PHONE, "secret1");
        StandIns.homeWithDevice(PHONE, "secret1", "台灯");
    }

    @Test
    public void savedPositionReachesTheCloudAndTheCaller() throws Exception {
        // "客厅" is the name the screen opens with, and the test replaces it so that what gets
        // checked is a changed value.
        Intent start = new Intent().putExtra("name", "客厅").putExtra("ziId", "ACCF23000001");
        DevicePositionActivity screen = Robolectric.buildActivity(DevicePositionActivity.class, start).setup().get();
        ((EditText) screen.findViewById(R.id.editText)).setText("书房");
        screen.findViewById(R.id.iv_funtion).performClick();

        // The save waits on the network, so the result is read only after the screen is seen
        // finishing.
        waitUntil("the screen closes", screen::isFinishing);
        assertEquals(1002, shadowOf(screen).getResultCode());
        assertEquals("书房", shadowOf(screen).getResultIntent().getStringExtra("data"));
        assertEquals("书房", StandIns.post("device/aiDevice/detail", Map.of("session", session, "ziId", "ACCF23000001"))
                .getJSONObject("data").getString("addressId"));
    }
}
