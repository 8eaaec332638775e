package com.mivoria.z1.wifi;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.login.OnPhone;
import com.mivoria.z1.view.LineChartView;
import com.mivoria.z1.wifi.switcher.ElectricQuantityActivity;
import com.mivoria.z1.wifi.switcher.WifiSolidVersionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * A plug's electricity: the months it metered, totalled from the day readings it reported, and
 * one month's curve of those days.
 */
@RunWith(RobolectricTestRunner.class)
public class ElectricQuantityTest {

    @Test
    public void aMonthOpensTheCurveOfItsDays() throws Exception {
        StandIns.pointAppAtStandIns();
        Phone phone = new Phone("12600000101", "客厅灯");
        String plug = phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId, "deviceType", "010",
                "name", "电视插座").getJSONObject("data").getString("id");
        // the plug reports its readings
        phone.control(plug, "", "{\"today\":\"0.5\",\"total\":\"3.5\",\"electricDays\":"
                + "{\"20250302\":\"0.75\",\"20250301\":\"1.25\",\"20250401\":\"1.5\"}}");
        ElectricQuantityActivity months = Robolectric.buildActivity(ElectricQuantityActivity.class, new Intent()
                .putExtra("deviceName", "电视插座").putExtra("deviceModel", "0").putExtra("deviceType", "010")
                .putExtra("deviceId", plug).putExtra("addressId", "1").putExtra("ziId", "ACCF23000001")).setup().get();
        // Each month row shows its name, then its total, so [三月] [2] confirms the sum of March's
        // two days.
        waitUntil("the months", () -> show(months).contains("[三月] [2]") && show(months).contains("[四月] [1.5]"));

        // tapRow clicks the row holding that text through its root_relativelayout, which starts
        // the curve screen.
        OnPhone.tapRow(months, "三月", R.id.root_relativelayout);
        Intent march = nextScreen(months);
        assertEquals("202503", march.getStringExtra("month"));
        ElectricByMonthActivity curve = Robolectric.buildActivity(ElectricByMonthActivity.class, march).setup().get();
        LineChartView chart = curve.findViewById(R.id.line_chart_view);
        // The chart's data field is private, so it is read by reflection. It is polled until
        // exactly this month's two days are there, without the other month's day.
        waitUntil("the month's days", () -> ((List<?>) ReflectionHelpers.getField(chart, "data")).size() == 2);
        List<LineChartView.Data> days = ReflectionHelpers.getField(chart, "data");
        // Values are kept scaled by 100, so 1.25 becomes 125. They are ordered by day, so the day
        // reported second comes first.
        assertEquals(125, days.get(0).getValue());
        assertEquals(75, days.get(1).getValue());
    }

    @Test
    public void aConfirmedUpgradeIsShownAsUnderWay() throws Exception {
        StandIns.pointAppAtStandIns();
        Phone phone = new Phone("12600000102", "客厅灯");
        String plug = phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId, "deviceType", "010",
                "name", "电视插座").getJSONObject("data").getString("id");
        WifiSolidVersionActivity page = Robolectric.buildActivity(WifiSolidVersionActivity.class, new Intent()
                .putExtra("deviceModel", "0").putExtra("deviceType", "010").putExtra("deviceId", plug).putExtra("deviceAddress", "1")
                .putExtra("ziId", "ACCF23000001").putExtra("nowVersion", "1.0.0").putExtra("isNewOtaFlag", "1")).setup().get();
        // Tapping update asks for confirmation, and the latest dialog's confirm button starts the
        // upgrade.
        page.findViewById(R.id.tv_to_update).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        // A dialog reading 固件升级中 (firmware upgrading) is what marks the upgrade as under way.
        waitUntil("the upgrade shown under way", () -> Phone.dialogText().contains("固件升级中"));
    }

    @Test
    public void anUpgradePageForADeviceTheCloudDoesNotHaveSaysSo() throws Exception {
        StandIns.pointAppAtStandIns();
        // The home exists, but the device id passed below was never added to it, so the cloud's
        // lookup fails.
        new Phone("12600000103", "客厅灯");
        Robolectric.buildActivity(WifiSolidVersionActivity.class, new Intent()
                .putExtra("deviceModel", "0").putExtra("deviceType", "010").putExtra("deviceId", "PLUG0404").putExtra("deviceAddress", "1")
                .putExtra("ziId", "ACCF23000001").putExtra("nowVersion", "1.0.0").putExtra("isNewOtaFlag", "0")).setup();
        // The page reports the cloud's refusal in a dialog, 设备不存在 (device does not exist), instead
        // of offering an upgrade.
        waitUntil("the refusal shown", () -> Phone.dialogText().contains("设备不存在"));
    }

    @Test
    public void aFirmwareWhosePartHasMoreDigitsIsOfferedAsNewer() throws Exception {
        StandIns.pointAppAtStandIns();
        Phone phone = new Phone("12600000104", "客厅灯");
        String plug = phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId, "deviceType", "010",
                "name", "电视插座").getJSONObject("data").getString("id");
        // The cloud offers 1.10.0 against the installed 1.9.0. Compared part by part, 10 beats 9,
        // although as plain text 1.10.0 would sort before 1.9.0.
        phone.call("run/firmware", "versionName", "1.10.0");
        WifiSolidVersionActivity page = Robolectric.buildActivity(WifiSolidVersionActivity.class, new Intent()
                .putExtra("deviceModel", "0").putExtra("deviceType", "010").putExtra("deviceId", plug).putExtra("deviceAddress", "1")
                .putExtra("ziId", "ACCF23000001").putExtra("nowVersion", "1.9.0").putExtra("isNewOtaFlag", "0")).setup().get();
        waitUntil("1.10.0 offered", () -> "1.10.0".contentEquals(((TextView) page.findViewById(R.id.tv_new_version_name)).getText()));
        // The update button is expected to be visible, which shows 1.10.0 was taken as the newer
        // version.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_to_update).getVisibility());
    }
}
