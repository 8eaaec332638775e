/*
 * Three tests put a TV device on a hub bound to the test's own Phone and walk the learn screens.
 * One builds TvLearnGuideA2Activity from the learning extras, lets the hub learn the key and
 * checks the key stored on the TV. It then tries and confirms that key on SureLearnA2Activity. One
 * reaches the guide from TvA2Activity's learn mode. One deletes the TV before trying a key and
 * follows the "doesn't work" button back to the guide. Results are read back from the cloud
 * through Phone.
 */
package com.mivoria.z1.devicea2;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.LightMenuTest;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.devicea2.tva2.TvA2Activity;
import com.mivoria.z1.devicea2.tva2.TvLearnGuideA2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Learning a TV key, picked on the TV's page in learn mode: the guide asks the hub to learn (subset/infrared/keyStudy), the hub answers on
 * the push link (studyReady, studySuccess), and SureLearnA2Activity tries the learned key on the TV
 * (subset/control) before it is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class InfraredLearnTest {

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    /** A TV on a hub of the phone's own, as the remote add keeps it. */
    private static String tv(Phone phone, String number) throws Exception {
        String hub = HubLink.bind(phone, number);
        // Added with type 004 and a name only, with no brand or rid, unlike the library remotes of
        // the other tests.
        return phone.call("subset/add", "ziId", hub, "houseId", phone.houseId, "deviceType", "004", "name", "电视")
                .getJSONObject("data").getString("id");
    }

    /** The extras the learn screens hand each other for a TV key (11: volume up). */
    private static Intent learning(Phone phone, String tvId) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("learnGuide", 11);
        // The hub is read from the stored device, so the guide asks the same hub the TV was added
        // under.
        intent.putExtra("ziId", phone.device(tvId).getString("ziId"));
        intent.putExtra("isTv", true);
        intent.putExtra("deviceId", tvId);
        intent.putExtra("deviceModel", "0");
        return intent;
    }

    @Test
    public void aKeyLearnedByTheHubIsKeptAndWorksTheTv() throws Exception {
        Phone phone = new Phone("13200000103", "客厅灯");
        String tvId = tv(phone, "13200000103");
        HubLink.open(phone);
        // the hub just bound comes on line a moment later: that push in before the learned key's
        String hub = phone.device(tvId).getString("ziId");
        waitUntil("the hub on line on the link", () -> HubLink.lastPush().contains("\"online\"") && HubLink.lastPush().contains(hub));
        TvLearnGuideA2Activity guide = Robolectric.buildActivity(TvLearnGuideA2Activity.class, learning(phone, tvId)).setup().get();
        // The guide's label for the requested key is checked before anything is learned.
        assertTrue(show(guide).contains("音量+"));

        // No click starts the learning: building the guide is enough, and its success toast is the
        // sign that the hub answered.
        waitUntil("the learning reported", () -> "学习成功".equals(ShadowToast.getTextOfLatestToast()));
        // the key is kept on the TV with the code the hub caught
        JSONArray keys = phone.device(tvId).getJSONArray("controlKeys");
        assertEquals(1, keys.size());
        assertEquals("volplus", keys.getJSONObject(0).getString("oper"));
        // The stored key's first code must appear in the last push, so it is the code the hub
        // reported.
        assertTrue(HubLink.lastPush().contains(keys.getJSONObject(0).getJSONArray("cmds").getString(0)));

        Intent next = StandIns.nextScreen(guide);
        // The guide passes type 004 on to the confirmation screen; the third test sets the same
        // extra by hand.
        assertEquals("004", next.getStringExtra("type"));
        SureLearnA2Activity sure = Robolectric.buildActivity(SureLearnA2Activity.class, next).setup().get();
        assertTrue(show(sure).contains("音量+"));
        sure.findViewById(R.id.tv_open_light).performClick();
        waitUntil("the learned key sent to the TV", () -> {
            JSONObject last = phone.device(tvId).getJSONObject("lastInfo");
            return "volplus".equals(last.getString("oper"));
        });
        sure.findViewById(R.id.bt_sure_config).performClick();
        // The screen must close first, and only then is studyFlag checked at the cloud, so both
        // the page and the stored key are tested.
        waitUntil("the key confirmed", sure::isFinishing);
        waitUntil("the key marked learned", () -> "1".equals(phone.device(tvId).getJSONArray("controlKeys").getJSONObject(0).getString("studyFlag")));
    }

    @Test
    public void aKeyPickedInTheTvPagesLearnModeIsLearnedForThatTv() throws Exception {
        Phone phone = new Phone("13200000105", "客厅灯");
        String tvId = tv(phone, "13200000105");
        HubLink.open(phone);
        Intent open = new Intent().putExtra("tvStateTag", "1").putExtra("ziId", phone.device(tvId).getString("ziId"))
                .putExtra("tvName", "电视").putExtra("assistFlag", "0").putExtra("id", tvId).putExtra("cancelFlag", "0");
        TvA2Activity page = Robolectric.buildActivity(TvA2Activity.class, open).setup().get();
        page.findViewById(R.id.iv_funtion).performClick();
        LightMenuTest.tap(ShadowDialog.getLatestDialog(), "学习模式");
        // In learning mode the volume key opens the learn guide instead of sending the command.
        page.findViewById(R.id.tv_tv_voladd).performClick();

        TvLearnGuideA2Activity guide = Robolectric.buildActivity(TvLearnGuideA2Activity.class, StandIns.nextScreen(page)).setup().get();
        waitUntil("the learning reported", () -> "学习成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("volplus", phone.device(tvId).getJSONArray("controlKeys").getJSONObject(0).getString("oper"));
        // The guide's next screen must carry the same TV id the page was opened with.
        assertEquals(tvId, StandIns.nextScreen(guide).getStringExtra("deviceId"));
    }

    @Test
    public void aLearnedKeyThatFailsShowsWhyAndCanBeLearnedAgain() throws Exception {
        Phone phone = new Phone("13200000104", "客厅灯");
        String tvId = tv(phone, "13200000104");
        // The guide would add type 004 before starting this screen; it is set here because the
        // guide is skipped.
        Intent learned = learning(phone, tvId).putExtra("type", "004");
        SureLearnA2Activity sure = Robolectric.buildActivity(SureLearnA2Activity.class, learned).setup().get();
        // The TV is deleted after the screen is built, so the try below asks the cloud about a
        // device it no longer has.
        phone.call("subset/delete", "deviceId", tvId);

        sure.findViewById(R.id.tv_open_light).performClick();
        // The cloud's error text is shown in the app's dialog, which Phone.dialogText reads.
        waitUntil("the cloud's answer", () -> Phone.dialogText().contains("设备不存在"));

        // "doesn't work": back to the same key's guide for the same TV
        sure.findViewById(R.id.tv_no_use).performClick();
        Intent again = StandIns.nextScreen(sure);
        assertEquals(TvLearnGuideA2Activity.class.getName(), again.getComponent().getClassName());
        // The same learnGuide value comes back, so the retry learns the same key.
        assertEquals(11, again.getIntExtra("learnGuide", 0));
        assertTrue(again.getBooleanExtra("isTv", false));
        assertEquals(tvId, again.getStringExtra("deviceId"));
        assertTrue(sure.isFinishing());
    }
}
