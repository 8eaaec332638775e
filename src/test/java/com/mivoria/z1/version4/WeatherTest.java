/*
 * Registers two weather readings by coordinates, opens the main screen and feeds its location
 * listener a position. The screen must then show the reading whose coordinates lie at that
 * position.
 */
package com.mivoria.z1.version4;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;

import com.amap.api.location.AMapLocation;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The main screen's weather: the reading for the place the location service says the phone is at. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    @Test
    public void theHomeShowsTheWeatherWhereThePhoneIs() throws Exception {
        StandIns.pointAppAtStandIns();
        new Phone("12700000101", "客厅灯");
        // Each reading is keyed by its lat and lng. The position below is within 0.01 degrees of
        // the second reading and about 8.7 degrees of latitude from the first, so only the second
        // fits it.
        StandIns.post("util/weather/set", Map.of("lat", "31.23", "lng", "121.47", "city", "上海",
                "temperature", "18", "weather", "多云", "air", "良", "humidity", "60"));
        StandIns.post("util/weather/set", Map.of("lat", "39.90", "lng", "116.40", "city", "北京",
                "temperature", "9", "weather", "晴", "air", "优", "humidity", "35"));
        MainActivity4 main = Robolectric.buildActivity(MainActivity4.class).setup().get();

        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(39.91);
        here.setLongitude(116.39);
        // The listener is called directly, so the test fixes exactly which position the screen
        // sees.
        main.locationListener.onLocationChanged(here);
        // The screen is expected to append a percent sign to the humidity of 35.
        waitUntil("Beijing's weather", () -> show(main).contains("[北京]") && show(main).contains("[晴]")
                && show(main).contains("[9]") && show(main).contains("[35%]"));
    }
}
