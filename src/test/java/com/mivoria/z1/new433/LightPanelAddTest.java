/*
 * Walks a two-way 433 panel through its four add steps and checks the lights the cloud keeps.
 * stepTwo runs step one until the cloud has added both lights and the page holds them, then
 * returns the intent for step two. confirm then moves each later step on to the next. lights reads
 * back every device under the account's hub, in the order the cloud lists them. The lights hold
 * their kinds only once step four closes.
 */
package com.mivoria.z1.new433;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.new433.light.LightStepFourActivity;
import com.mivoria.z1.new433.light.LightStepOneActivity;
import com.mivoria.z1.new433.light.LightStepThreeActivity;
import com.mivoria.z1.new433.light.LightStepTwoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding a two-way 433 switch panel through its steps: step one has the cloud add its two lights
 * with their codes, step two tries a switch, steps three and four set each light's kind; "no use"
 * on step two takes the lights away again and starts over.
 */
@RunWith(RobolectricTestRunner.class)
public class LightPanelAddTest {

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    /** The account's own hub: a hub is bound to one account. */
    private static String hub(Phone phone) {
        // Built from the account's houseId, so each account has its own hub and lights never leak
        // between tests.
        return "ACCF2" + phone.houseId;
    }

    /**
     * Selects by hub id rather than device type, so every device under this account's hub counts,
     * in list order: index 0 is the first way, index 1 the second.
     */
    private static JSONArray lights(Phone phone) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray all = phone.call("appliance/manage/list", "houseId", phone.houseId).getJSONArray("data");
        for (int i = 0; i < all.size(); i++) {
            if (hub(phone).equals(all.getJSONObject(i).getString("ziId"))) {
                out.add(all.getJSONObject(i));
            }
        }
        return out;
    }

    /** Step one of a two-way panel ("2") as a step restarting the add opens it, confirmed once the lights are added. */
    private static Intent stepTwo(Phone phone) throws Exception {
        phone.call("device/aiDevice/add", "ziId", hub(phone), "houseId", phone.houseId);
        // addNum "2" asks for a two-way panel; isFirst "0" marks step one as reached by restarting
        // the add.
        LightStepOneActivity one = Robolectric.buildActivity(LightStepOneActivity.class, new Intent()
                .putExtra("addNum", "2").putExtra("panelType", "0").putExtra("addressId", "1")
                .putExtra("ziId", hub(phone)).putExtra("isFirst", "0")).setup().get();
        // the step goes on only with the added lights the page holds from its answer
        java.lang.reflect.Field held = LightStepOneActivity.class.getDeclaredField("mLightEntity");
        held.setAccessible(true);
        // Two lights at the cloud alone are not enough: Next only starts step two once
        // mLightEntity holds the added lights, so all three conditions are waited on.
        waitUntil("the panel's lights added", () -> Requests.settled() && lights(phone).size() == 2 && held.get(one) != null);
        one.findViewById(R.id.iv_select_unnor_reveal).performClick();
        one.findViewById(R.id.bt_start_config).performClick();
        return nextScreen(one);
    }

    private static Intent confirm(Activity step) throws Exception {
        step.findViewById(R.id.bt_sure_config).performClick();
        return nextScreen(step);
    }

    @Test
    public void aTriedPanelsLightsGetTheKindsChosen() throws Exception {
        Phone phone = new Phone("13100000701", "客厅灯");
        LightStepTwoActivity two = Robolectric.buildActivity(LightStepTwoActivity.class, stepTwo(phone)).setup().get();
        // the step tries the panel's last switch at once, by the code the hub gave it
        waitUntil("the second light on at the cloud", () -> "1".equals(lights(phone).getJSONObject(1).getString("openFlag")));

        LightStepThreeActivity three = Robolectric.buildActivity(LightStepThreeActivity.class, confirm(two)).setup().get();
        three.findViewById(R.id.iv_tong_deng).performClick();
        LightStepFourActivity four = Robolectric.buildActivity(LightStepFourActivity.class, confirm(three)).setup().get();
        four.findViewById(R.id.iv_bi_deng).performClick();
        four.findViewById(R.id.bt_sure_config).performClick();

        waitUntil("the last step closed", four::isFinishing);
        JSONArray saved = lights(phone);
        assertEquals("1", saved.getJSONObject(0).getString("subType"));
        assertEquals("4", saved.getJSONObject(1).getString("subType"));
        // Both ways carry the same panelId, so the two lights stay linked as one panel.
        assertEquals(saved.getJSONObject(0).getString("panelId"), saved.getJSONObject(1).getString("panelId"));
    }

    @Test
    public void noUseTakesThePanelsLightsAwayAndStartsOver() throws Exception {
        Phone phone = new Phone("13100000702", "客厅灯");
        LightStepTwoActivity two = Robolectric.buildActivity(LightStepTwoActivity.class, stepTwo(phone)).setup().get();

        two.findViewById(R.id.tv_no_use).performClick();
        Intent again = nextScreen(two);
        assertEquals(LightStepOneActivity.class.getName(), again.getComponent().getClassName());
        // The panel's lights must be deleted at the cloud before step one starts again, so a new
        // try starts from zero lights.
        assertEquals(0, lights(phone).size());
    }
}
