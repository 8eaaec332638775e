/*
 * Drives the key-by-key remote match screen, FanStepOneActivity, against a hub that plays a chosen
 * remote. Each test binds a fresh Phone account to a hub and sets which remote (rid) the hub
 * hears. It then opens the hub link and builds the screen with the extras that matching makes. The
 * fan case follows the match through to the remote being kept on the account. The air conditioner
 * case checks that the match hands off to a list of candidate remotes.
 */
package com.mivoria.z1.devicea2;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.devicea2.fana2.AirChoseListActivity;
import com.mivoria.z1.devicea2.fana2.FanStepOneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Matching a remote of a brand by its keys: the person presses the key the screen names on the
 * remote in their hand (which the run plays at the hub), the hub reports its code, and the cloud
 * narrows the brand's remotes by it.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyMatchTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    /**
     * Builds the extras the match screen is given: the hub id goes in under "ziId", beside the
     * device type code, brand id and brand name.
     */
    private static Intent matching(String hub, String deviceType, String brandId, String brandName) {
        return new Intent().putExtra("deviceType", deviceType).putExtra("ziId", hub).putExtra("brandId", brandId)
                .putExtra("brandName", brandName);
    }

    @Test
    public void aFanRemoteIsMatchedKeyByKeyAndKept() throws Exception {
        Phone phone = new Phone("13200000105", "客厅灯");
        String hub = HubLink.bind(phone, "13200000105");
        // The hub plays remote "1-2" for each key asked for, so the answers narrow the brand to
        // that remote; the appliance check below looks for the same rid.
        phone.call("run/playDevice", "ziId", hub, "rid", "1-2");
        // The hub link is opened before the screen is built, so the screen starts with the link
        // already in place.
        HubLink.open(phone);
        FanStepOneActivity match = Robolectric.buildActivity(FanStepOneActivity.class, matching(hub, "003", "1", "格力")).setup().get();
        // the power key fits both of the brand's remotes: the screen asks for the next key
        waitUntil("the next key asked for", () -> show(match).contains("关机"));
        // Polls the account's appliance list until a fan ("003") carrying rid "1-2" appears, which
        // shows the match ended on the remote the hub played.
        waitUntil("the fan kept with the remote in hand", () -> phone.call("appliance/manage/list", "houseId", phone.houseId)
                .getJSONArray("data").stream().anyMatch(d -> "003".equals(((JSONObject) d).getString("deviceType"))
                        && "1-2".equals(((JSONObject) d).getString("rid"))));
        waitUntil("the screen closed", match::isFinishing);
    }

    @Test
    public void anAirConditionersMatchingRemotesAreOffered() throws Exception {
        Phone phone = new Phone("13200000106", "客厅灯");
        String hub = HubLink.bind(phone, "13200000106");
        phone.call("run/playDevice", "ziId", hub, "rid", "2-1");
        HubLink.open(phone);
        FanStepOneActivity match = Robolectric.buildActivity(FanStepOneActivity.class, matching(hub, "001", "2", "美的")).setup().get();
        // With type "001" and brand "2", the match screen starts another screen instead of keeping
        // a remote; nextScreen takes that started intent.
        Intent offered = nextScreen(match);
        assertEquals(AirChoseListActivity.class.getName(), offered.getComponent().getClassName());
        // The chooser is built from the very intent the match screen started, so its list holds
        // what the match passed on: two rows are expected for remote "2-1".
        AirChoseListActivity choose = Robolectric.buildActivity(AirChoseListActivity.class, offered).setup().get();
        RecyclerView list = choose.findViewById(R.id.smr_child_device_list);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
