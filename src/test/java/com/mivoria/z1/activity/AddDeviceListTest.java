/*
 * Exercises AsxAddDeviceListActivity by picking a catalogue model and reading the Intent it
 * starts. For models that go under a hub or gateway, it then builds ChooseA1AddDeviceActivity from
 * that Intent and checks what it passes on. The list helper builds the activity for the phone's
 * home with an empty floorList, waits for the adapter and lays the RecyclerView out tall enough
 * that the rows get views, because withText can only find views that were bound. pick clicks the
 * parent of a row's text and returns the next started Intent. The last test also puts a 485
 * converter on the hub's bus and follows the search screen to its page.
 */
package com.mivoria.z1.activity;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.waitUntil;
import static com.mivoria.z1.StandIns.withText;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.R;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.devicea2.HubLink;
import com.mivoria.z1.login.OnPhone;
import com.lorreno.opensdk.api.CameraCloud;
import com.mivoria.z1.version4.devicelist.DeviceList4Activity;
import com.mivoria.z1.version5.ChooseRoomActivity;
import com.mivoria.z1.panel485.Panel485Activity;
import com.mivoria.z1.version5.ChooseA1AddDeviceActivity;
import com.mivoria.z1.ybl.panel.YblPanelStepTwoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The add catalogue: a model picked goes on with its kind and model code; a 485 converter the hub
 * finds on its bus is added and its page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceListTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    /** The add list of the phone's home, laid out whole. */
    private static AsxAddDeviceListActivity list(Phone phone) throws Exception {
        // houseId comes from the Phone's home, and floorList is passed as empty.
        AsxAddDeviceListActivity list = Robolectric.buildActivity(AsxAddDeviceListActivity.class,
                new Intent().putExtra("houseId", phone.houseId).putExtra("floorList", "")).setup().get();
        RecyclerView rows = list.findViewById(R.id.vertical_RecyclerView);
        // Measuring before the adapter exists would lay out no rows at all.
        waitUntil("the catalogue", () -> rows.getAdapter() != null);
        rows.measure(0, 0);
        // Without this explicit 1000 by 10000 layout the RecyclerView would create no row views
        // for withText to find; measure(0, 0) alone places nothing.
        rows.layout(0, 0, 1000, 10000);
        return list;
    }

    /** The screen a catalogue model leads to. */
    private static Intent pick(AsxAddDeviceListActivity list, String model) throws Exception {
        ((View) withText(list.findViewById(R.id.vertical_RecyclerView), model).getParent()).performClick();
        // nextScreen reads what was started by the click on the row, which is the text view's
        // parent.
        return nextScreen(list);
    }

    @Test
    public void theAlarmGatewayACameraAndADoorbellGoOnToTheirRoom() throws Exception {
        Phone phone = new Phone("13000000032", "客厅灯");
        // HubLink.bind puts a hub on the phone's home, and the userToken call signs the account in
        // at the camera cloud; the picks below are checked after both have happened.
        HubLink.bind(phone, "13000000032");
        // the account signed in at the camera cloud, as the main screen signs it in
        phone.call("thirdDevice/userToken");
        AsxAddDeviceListActivity list = list(phone);
        // Each pair is a catalogue label and the deviceType the room screen must receive; for
        // example, the camera row must start ChooseRoomActivity with deviceType 020.
        for (String[] model : new String[][]{{"智能报警网关", "022"}, {"摄像头", "020"}, {"猫眼门铃", "051"}}) {
            Intent next = pick(list, model[0]);
            assertEquals(ChooseRoomActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(model[1], next.getStringExtra("deviceType"));
        }
    }

    @Test
    public void aHubThatNeverReportedAndAnAlarmGatewayArePickedForWhatGoesUnderThem() throws Exception {
        Phone phone = new Phone("13000000033", "客厅灯");
        // This hub is added directly through device/aiDevice/add with deviceAddress 3 and has
        // never reported, yet it must still be offered under the background-music pick.
        phone.call("device/aiDevice/add", "ziId", "ACCF20000033", "houseId", phone.houseId, "deviceAddress", "3");
        AsxAddDeviceListActivity list = list(phone);
        ChooseA1AddDeviceActivity hubs = Robolectric.buildActivity(ChooseA1AddDeviceActivity.class, pick(list, "背景音乐")).setup().get();
        // tapRow is retried under waitUntil because the hub list fills in after setup.
        waitUntil("the hub picked", () -> OnPhone.tapRow(hubs, "次卧的网关0033", R.id.cb_device_choose));
        hubs.findViewById(R.id.bt_next).performClick();
        Intent music = nextScreen(hubs);
        assertEquals(DeviceList4Activity.class.getName(), music.getComponent().getClassName());
        // The music pick goes straight to DeviceList4Activity with the chosen hub's ziId, not to
        // the room screen.
        assertEquals("ACCF20000033", music.getStringExtra("ziId"));

        // an alarm gateway on the network, bound in the main bedroom as the room screen binds it
        CameraCloud.foundOnLan("5J0ABCDEF000033");
        // After CameraCloud.foundOnLan reports it, binding with deviceType 022 and addressId 2
        // places the gateway in the main bedroom; the returned id is what the smoke-detector pick
        // must pass on as parentThirdDeviceId.
        String gateway = phone.call("thirdDevice/bindDevice", "deviceId", "5J0ABCDEF000033", "houseId", phone.houseId, "code", "",
                "addressId", "2", "deviceModel", "0", "deviceType", "022", "isBind", "true").getJSONObject("data").getString("id");
        ChooseA1AddDeviceActivity gateways = Robolectric.buildActivity(ChooseA1AddDeviceActivity.class, pick(list, "无线烟感探测器")).setup().get();
        waitUntil("the gateway picked", () -> OnPhone.tapRow(gateways, "主卧的智能报警网关", R.id.cb_device_choose));
        gateways.findViewById(R.id.bt_next).performClick();
        Intent room = nextScreen(gateways);
        assertEquals(ChooseRoomActivity.class.getName(), room.getComponent().getClassName());
        // The smoke detector goes on to the room screen with its own deviceType, 014, and with the
        // gateway's id as its parent.
        assertEquals("014", room.getStringExtra("deviceType"));
        assertEquals(gateway, room.getStringExtra("parentThirdDeviceId"));
    }

    @Test
    public void aHubBoundOnAFloorIsListedToBePicked() throws Exception {
        Phone phone = new Phone("13000000034", "客厅灯");
        // as the hub's search screen binds it in a home with floors
        phone.call("device/aiDevice/add", "ziId", "ACCF20000034", "houseId", phone.houseId, "deviceAddress", "3", "floor", "1");
        // This hub carries floor 1, while the list was opened with an empty floorList, and it must
        // still be listed.
        ChooseA1AddDeviceActivity hubs = Robolectric.buildActivity(ChooseA1AddDeviceActivity.class, pick(list(phone), "背景音乐")).setup().get();
        waitUntil("the hub picked", () -> OnPhone.tapRow(hubs, "次卧的网关0034", R.id.cb_device_choose));
    }

    @Test
    public void theConverterLightAndPanelArePickedAndAConverterFoundIsAdded() throws Exception {
        Phone phone = new Phone("13000000031", "客厅灯");
        String hub = HubLink.bind(phone, "13000000031");
        AsxAddDeviceListActivity list = Robolectric.buildActivity(AsxAddDeviceListActivity.class,
                new Intent().putExtra("houseId", phone.houseId).putExtra("floorList", "")).setup().get();
        RecyclerView rows = list.findViewById(R.id.vertical_RecyclerView);
        waitUntil("the catalogue", () -> rows.getAdapter() != null);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 10000);
        // Each triple is a label, a deviceType and a deviceModel, and all three go through
        // ChooseA1AddDeviceActivity; for example, the light row carries 008 with model 2.
        for (String[] model : new String[][]{{"485转换器", "042", "1"}, {"智能灯光", "008", "2"}, {"情景面板", "018", "0"}}) {
            ((View) withText(rows, model[0]).getParent()).performClick();
            Intent next = nextScreen(list);
            assertEquals(ChooseA1AddDeviceActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(model[1], next.getStringExtra("deviceType"));
            assertEquals(model[2], next.getStringExtra("deviceModel"));
        }

        // the converter on the hub's bus answers the search, as the room screen starts it
        phone.call("run/playDevice", "ziId", hub, "deviceType", "042", "yblId", "4851", "yblType", "01", "code", "C0485");
        // run/playDevice puts a converter with code C0485 on the hub's bus, and HubLink.open then
        // runs before the search screen is built.
        HubLink.open(phone);
        // panelType 2 with deviceType 042 and deviceModel 1 is the converter search; once it finds
        // the converter it adds the device and opens Panel485Activity with the new id.
        YblPanelStepTwoActivity search = Robolectric.buildActivity(YblPanelStepTwoActivity.class, new Intent().putExtra("panelType", "2")
                .putExtra("ziId", hub).putExtra("addressId", "1").putExtra("deviceModel", "1").putExtra("deviceType", "042")).setup().get();
        Intent page = nextScreen(search);
        assertEquals(Panel485Activity.class.getName(), page.getComponent().getClassName());
        // The added device is read back by the id in the page Intent, and it must carry the
        // converter's code and the hub's ziId.
        JSONObject added = phone.device(page.getStringExtra("id"));
        assertEquals("042", added.getString("deviceType"));
        assertEquals("C0485", added.getString("code"));
        assertEquals(hub, added.getString("ziId"));
    }
}
