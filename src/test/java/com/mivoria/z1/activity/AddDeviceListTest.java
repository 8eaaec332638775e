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
        for (String[] model : new String[][]{{"485转换器", "042", "1"}, {"智能灯光", "008", "2"}, {"情景面板", "018", "0"}}) {
            ((View) withText(rows, model[0]).getParent()).performClick();
            Intent next = nextScreen(list);
            assertEquals(ChooseA1AddDeviceActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(model[1], next.getStringExtra("deviceType"));
            assertEquals(model[2], next.getStringExtra("deviceModel"));
        }

        // the converter on the hub's bus answers the search, as the room screen starts it
        phone.call("run/playDevice", "ziId", hub, "deviceType", "042", "yblId", "4851", "yblType", "01", "code", "C0485");
        HubLink.open(phone);
        YblPanelStepTwoActivity search = Robolectric.buildActivity(YblPanelStepTwoActivity.class, new Intent().putExtra("panelType", "2")
                .putExtra("ziId", hub).putExtra("addressId", "1").putExtra("deviceModel", "1").putExtra("deviceType", "042")).setup().get();
        Intent page = nextScreen(search);
        assertEquals(Panel485Activity.class.getName(), page.getComponent().getClassName());
        JSONObject added = phone.device(page.getStringExtra("id"));
        assertEquals("042", added.getString("deviceType"));
        assertEquals("C0485", added.getString("code"));
        assertEquals(hub, added.getString("ziId"));
    }
}
