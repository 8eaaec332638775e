/*
 * Drives the ChuangWei build from login to its home screen against the local cloud server and
 * checks what that home renders. The test seeds the account's home through Phone calls and the
 * CameraCloud hook, starts the app, and then turns the main looper until the expected texts
 * appear. cameraRowOnline searches the window's view tree for the camera's safety-row detail line
 * and the list row that holds it.
 */
package com.mivoria.z1;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;

import android.view.View;
import android.widget.TextView;

import com.lorreno.opensdk.api.CameraCloud;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.version4.MainActivity4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ChuangWei build's start (README: the start): its home (version 6) shows the rooms with their
 * devices and, with a security sensor in the home, the arming row; with a camera of the home on
 * the network, its row online.
 */
@RunWith(RobolectricTestRunner.class)
public class ChuangWeiStartTest {

    @Before
    public void setUp() throws Exception {
        // Runs before any activity is built, so the app reads the local server address and push
        // port from its settings on first use.
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void homeShowsTheRoomsTheArmingRowAndTheCamera() throws Exception {
        Phone phone = new Phone("13800000102", "客厅灯");
        phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId, "deviceType", "012", "name", "门磁");
        // a camera put on the home's Wi-Fi, then bound to the home
        CameraCloud.cameraConfigured("6C0000000102", "家里的路由器", "", false);
        phone.call("thirdDevice/bindDevice", "deviceId", "6C0000000102", "deviceType", "020", "houseId", phone.houseId,
                "deviceName", "门口");
        // Seeding comes before start, so the home's first load already holds the sensor and the
        // bound camera.
        MainActivity4 main = StandIns.start(AppIdUtil.CHUANGWEI_APP_ID, "13800000102");
        // Both texts must show in the same check; each call to show walks the whole view tree
        // again.
        waitUntil("the rooms with the light and the arming row", () ->
                show(main).contains("客厅灯") && show(main).contains("全部撤防中"));
        // the camera also stands in its room's cells; its safety row is the one with a detail line
        waitUntil("the camera's row online", () -> cameraRowOnline(main.getWindow().getDecorView()));
    }

    /** Whether the detail line of a list row naming the camera reads online. */
    private static boolean cameraRowOnline(View view) {
        // Only the detail-line view is tested for the text; every other view falls through to the
        // child search below.
        if (view.getId() == R.id.tv_safe_detail) {
            View row = view;
            // Climbs to the view directly under the list, which is the row; with no list above,
            // the climb stops at the top of the window because its parent is no longer a View.
            while (row.getParent() instanceof View && !(row.getParent() instanceof android.support.v7.widget.RecyclerView)
                    && !(row.getParent() instanceof android.widget.AbsListView)) {
                row = (View) row.getParent();
            }
            // Both the online text and the camera's name must be in the same row, so another
            // device's online row does not end the wait.
            return "设备在线".contentEquals(((TextView) view).getText()) && StandIns.withText(row, "门口") != null;
        }
        // Depth-first, and it stops at the first matching row; for a view that is not a ViewGroup
        // the loop does not run.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (cameraRowOnline(((android.view.ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
