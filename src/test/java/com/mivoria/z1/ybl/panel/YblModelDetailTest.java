/*
 * Opens a custom scene's page with the extras its scene list passes. It checks that choosing a
 * device on the page, then unchoosing it, changes the scene at the cloud. lightChosen reads the
 * scene back through queryModelDetail, so each step is confirmed at the cloud rather than on
 * screen.
 */
package com.mivoria.z1.ybl.panel;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A custom scene's page, as the panel's scene list opens it after making the scene. */
@RunWith(RobolectricTestRunner.class)
public class YblModelDetailTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    /**
     * True when the scene's first control, this home's one light, has openFlag 1.
     */
    private static boolean lightChosen(Phone phone, String modelId) throws Exception {
        JSONObject light = phone.call("scene/houseScene/queryModelDetail", "modelId", modelId)
                .getJSONObject("data").getJSONArray("controlList").getJSONObject(0);
        return light.getIntValue("openFlag") == 1;
    }

    @Test
    public void aDeviceChosenOnThePageIsSwitchedOffByItsNewId() throws Exception {
        Phone phone = new Phone("13700000431", "客厅灯");
        JSONObject scene = phone.call("scene/add", "houseId", phone.houseId, "modelName", "看书").getJSONObject("data");
        // The modelId extra carries the scene's id, and model carries its modelType, under the
        // names the scene list uses.
        Intent intent = new Intent().putExtra("model", scene.getString("modelType")).putExtra("modelId", scene.getString("id"))
                .putExtra("modelName", "看书").putExtra("isHaveDevice", "1").putExtra("houseId", phone.houseId)
                .putExtra("repeatTime", "").putExtra("setTime", "");
        Activity page = Robolectric.buildActivity(YblModelDetailActivity.class, intent).setup().get();
        waitUntil("the light offered", () -> show(page).contains("客厅灯"));
        // Choosing the light saves it into the scene with openFlag 1.
        page.findViewById(R.id.cb_device_choose).performClick();
        waitUntil("the light in the scene at the cloud", () -> lightChosen(phone, scene.getString("id")));
        // The second switch waits until the save's answer is handled, or it would act without the
        // id that the save returned.
        waitUntil("the answer handled", StandIns::answered);
        // its own switch, which names the light's control by the id the save gave it
        page.findViewById(R.id.cb_choose_device).performClick();
        waitUntil("the light out of the scene at the cloud", () -> !lightChosen(phone, scene.getString("id")));
    }
}
