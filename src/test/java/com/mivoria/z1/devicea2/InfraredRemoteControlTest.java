/*
 * Adds a TV with a library rid on a hub bound to the test's own Phone and opens it in
 * DeviceControlByRoomActivity with the extras a home-list card passes. The test clicks volume up
 * until the cloud records it. It then has the hub load the remote's codes, names them in the
 * page's save dialog and checks the remote history. Last, it opens TvA2Activity for the same TV
 * and checks that its volume key sends the downloaded code.
 */
package com.mivoria.z1.devicea2;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.devicea2.tva2.TvA2Activity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * A kept TV remote on its control page as the home list opens it (DeviceControlByRoomActivity with
 * the A2 TV page): its keys work the TV through the cloud, and once the hub has loaded the remote's
 * codes they are saved under a name in the remote history.
 */
@RunWith(RobolectricTestRunner.class)
public class InfraredRemoteControlTest {

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void aKeptTvIsWorkedFromItsPageAndItsCodesAreSavedByName() throws Exception {
        Phone phone = new Phone("13200000105", "客厅灯");
        String hub = HubLink.bind(phone, "13200000105");
        String tvId = phone.call("subset/add", "ziId", hub, "houseId", phone.houseId, "deviceType", "004",
                "name", "格力", "deviceBrand", "格力", "rid", "1-2").getJSONObject("data").getString("id");
        HubLink.open(phone);
        // as the home list opens a card (DeviceDetailAdapter): the room's devices, the hub, the device
        Intent kept = new Intent().putExtra("parentBean", "{\"devices\":[" + phone.device(tvId).toJSONString() + "]}")
                .putExtra("ziId", hub).putExtra("id", tvId);
        DeviceControlByRoomActivity page = Robolectric.buildActivity(DeviceControlByRoomActivity.class, kept).setup().get();

        waitUntil("volume up reaching the TV", () -> {
            // The volume view is null until the page has the TV layout in place, so it is looked
            // up on each check and clicked only once found. Each check clicks again until the
            // cloud records volplus.
            View volumeUp = page.findViewById(R.id.tv_tv_voladd);
            if (volumeUp != null) {
                volumeUp.performClick();
            }
            return "volplus".equals(phone.device(tvId).getJSONObject("lastInfo").getString("oper"));
        });

        // the hub has loaded the remote's codes: the page offers to save them under a name
        StandIns.post("infrared/yky/download", Map.of("session", phone.session, "macId", hub, "deviceType", "004", "rid", "1-2"));
        // Both the dialog and its et_name field must exist, so an earlier dialog without a name
        // field does not end the wait.
        waitUntil("the offer to save the codes", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_name) != null);
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.et_name)).setText("客厅电视");
        save.findViewById(R.id.dialog_confirm_sure).performClick();
        // The success text comes from the app's dialog through Phone.dialogText; the entry itself
        // is then checked at the cloud.
        waitUntil("the codes saved", () -> Phone.dialogText().contains("保存成功"));
        show(page);

        JSONArray history = phone.call("infrared/history/list", "deviceType", "004").getJSONArray("data");
        // There must be exactly one history entry, with the typed name and the rid the TV was
        // added with.
        assertEquals(1, history.size());
        JSONObject remote = history.getJSONObject(0);
        assertEquals("客厅电视", remote.getString("name"));
        assertEquals("1-2", remote.getString("rid"));

        // the TV's own page: its downloaded volume key is offered and sends the code the hub knows it by
        TvA2Activity tvPage = Robolectric.buildActivity(TvA2Activity.class, new Intent().putExtra("tvStateTag", "1").putExtra("ziId", hub)
                .putExtra("tvName", "客厅电视").putExtra("assistFlag", "0").putExtra("id", tvId).putExtra("cancelFlag", "0")).setup().get();
        waitUntil("volume up offered", () -> tvPage.findViewById(R.id.tv_tv_voladd).isEnabled());
        tvPage.findViewById(R.id.tv_tv_voladd).performClick();
        // The room page's key reached the cloud as volplus, while this page's volume key arrives
        // as 040A.
        waitUntil("its code at the TV", () -> "040A".equals(phone.device(tvId).getJSONObject("lastInfo").getString("oper")));
    }
}
