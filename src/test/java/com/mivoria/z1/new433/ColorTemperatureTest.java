/*
 * Opens ColorTemperatureActivity with the extras its light page sends, waits for the saved modes,
 * then drags one slider and saves. The result is checked twice: at the cloud through
 * subsetmode/list, and on the slider after the page has read the modes back, so a reread that
 * reset the slider would fail.
 */
package com.mivoria.z1.new433;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.new433.light.ColorTemperatureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new light's colour temperature page, as its light page opens it: the modes read, one dragged and saved. */
@RunWith(RobolectricTestRunner.class)
public class ColorTemperatureTest {

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void aBrightnessDraggedAndSavedIsHeldByTheCloud() throws Exception {
        Phone phone = new Phone("13100001001", "客厅灯");
        ColorTemperatureActivity page = Robolectric.buildActivity(ColorTemperatureActivity.class, new Intent()
                .putExtra("ziId", "ACCF23000001").putExtra("deviceType", "008").putExtra("deviceModel", "0")
                .putExtra("addressId", "1").putExtra("deviceId", phone.lightId)).setup().get();
        // The page counts as ready only when no request is pending and the modes are drawn, which
        // a "100%" value on screen shows.
        waitUntil("the modes read", () -> Requests.settled() && show(page).contains("100%"));

        // the warm light's brightness slider, dragged to 40
        SeekBar warm = page.findViewById(R.id.sb_warm_brightness);
        warm.setProgress(40);
        // setProgress reports the change with fromUser false and never calls onStopTrackingTouch,
        // so the page's own listener is called directly, as a lifted finger would call it.
        shadowOf(warm).getOnSeekBarChangeListener().onStopTrackingTouch(warm);
        page.findViewById(R.id.iv_funtion).performClick();

        waitUntil("the page read the saved modes again", () -> Requests.settled() && Phone.dialogText().contains("保存成功"));
        // Reads the first attr of the first mode listed for the light; the expected value is the
        // string "40", not a number.
        assertEquals("40", phone.call("subsetmode/list", "deviceId", phone.lightId).getJSONArray("data")
                .getJSONObject(0).getJSONArray("attrs").getJSONObject(0).getString("value"));
        assertEquals(40, warm.getProgress());
    }
}
