/*
 * Takes a 433 curtain motor through learning, trying and saving. learn opens
 * CurtainAndWindowClickActivity with room, model and device type extras, ticks its box, taps next
 * and returns the intent for CurtainAndWindowTestActivity. Each test first adds a hub to a new
 * Phone's house, then drives the try screen and checks the cloud with curtains, which keeps only
 * the house's 009 appliances, and told, which reads the newest line of the hub's log. failOnce
 * makes one cloud route fail a single time and then puts the real route back, so a save can be
 * retried after a failure.
 */
package com.mivoria.z1.new433;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.version5.curtainandWindow.CurtainAndWindowClickActivity;
import com.mivoria.z1.version5.curtainandWindow.CurtainAndWindowTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.cloud.Call;
import stubs.cloud.CloudServer;

/**
 * Adding a 433 curtain motor through its screens: the hub learns it (CurtainAndWindowClickActivity,
 * subset/study), it is tried and saved (CurtainAndWindowTestActivity, subset/test and subset/add).
 */
@RunWith(RobolectricTestRunner.class)
public class CurtainAddTest {

    @Before
    public void setUp() throws Exception {
        // Robolectric's log goes to standard output, so the app's log lines show in the test
        // output.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    /** The learning screen as the curtain type list opens it, ticked and its Next tapped; the try screen after it. */
    private static Intent learn(Intent extras) throws Exception {
        CurtainAndWindowClickActivity click = Robolectric.buildActivity(CurtainAndWindowClickActivity.class,
                extras.putExtra("addressId", "1").putExtra("deviceModel", "1").putExtra("deviceType", "009")).setup().get();
        click.findViewById(R.id.iv_select_unnor_reveal).performClick();
        click.findViewById(R.id.bt_start_config).performClick();
        Intent next = nextScreen(click);
        // Learning must lead to the try screen; any other next screen fails here.
        assertEquals(CurtainAndWindowTestActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The cloud's next answer on this path a failure, as a lost connection leaves the screen; then as before. */
    @SuppressWarnings("unchecked")
    public static void failOnce(String path) throws Exception {
        CloudServer cloud = StandIns.cloud();
        // routes is private, so it is read by reflection to keep the real handler before the route
        // is replaced.
        Field routes = CloudServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        CloudServer.Route real = ((Map<String, CloudServer.Route>) routes.get(cloud)).get(path);
        cloud.route(path, call -> {
            // The replacement puts the real handler back before it answers, so only the first call
            // fails and the next one reaches the real route.
            cloud.route(path, real);
            return Call.fail("网络异常");
        });
    }

    private static JSONArray curtains(Phone phone) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray all = phone.call("appliance/manage/list", "houseId", phone.houseId).getJSONArray("data");
        for (int i = 0; i < all.size(); i++) {
            // Keeps only deviceType 009, so the hub and any other appliances are left out of the
            // count.
            if ("009".equals(all.getJSONObject(i).getString("deviceType"))) {
                out.add(all.getJSONObject(i));
            }
        }
        return out;
    }

    @Test
    public void aLearnedCurtainIsTriedThenSavedInItsRoom() throws Exception {
        Phone phone = new Phone("13100000401", "客厅灯");
        phone.call("device/aiDevice/add", "ziId", "ACCF23100401", "houseId", phone.houseId);
        Intent tryIt = learn(new Intent().putExtra("ziId", "ACCF23100401").putExtra("subtype", "0"));

        CurtainAndWindowTestActivity test = Robolectric.buildActivity(CurtainAndWindowTestActivity.class, tryIt).setup().get();
        test.findViewById(R.id.tv_open_curtains).performClick();
        // The newest log record's title turns to 测试 open once the open row reaches the hub.
        waitUntil("the hub told to open it", () -> phone.call("device/log/page", "ziId", "ACCF23100401")
                .getJSONObject("data").getJSONArray("records").getJSONObject(0).getString("title").equals("测试 open"));
        test.findViewById(R.id.bt_sure_config).performClick();
        Intent control = nextScreen(test);

        assertEquals(DeviceControlByRoomActivity.class.getName(), control.getComponent().getClassName());
        // The house held no 009 device before this, so the first one is the curtain just saved.
        JSONObject curtain = curtains(phone).getJSONObject(0);
        assertEquals("1", curtain.getString("addressId"));
        assertEquals("0", curtain.getString("subType"));
        // The control screen opens on the id of the curtain just saved.
        assertEquals(curtain.getString("id"), control.getStringExtra("id"));
        // a single curtain: its page asks whether to add the other one of the window
        assertEquals("-1", control.getStringExtra("relatedStatus"));
    }

    /** What the hub was told last: the newest line of its log. */
    private static String told(Phone phone, String hub) throws Exception {
        return phone.call("device/log/page", "ziId", hub).getJSONObject("data").getJSONArray("records").getJSONObject(0).getString("title");
    }

    @Test
    public void theCloseRowTriesClosing() throws Exception {
        Phone phone = new Phone("13100000403", "客厅灯");
        phone.call("device/aiDevice/add", "ziId", "ACCF23100403", "houseId", phone.houseId);
        Intent tryIt = learn(new Intent().putExtra("ziId", "ACCF23100403").putExtra("subtype", "0"));

        CurtainAndWindowTestActivity test = Robolectric.buildActivity(CurtainAndWindowTestActivity.class, tryIt).setup().get();
        test.findViewById(R.id.tv_close_curtains).performClick();
        waitUntil("the hub told to close it", () -> StandIns.answered() && told(phone, "ACCF23100403").equals("测试 close"));
    }

    @Test
    public void theGauzeCloseRowOfADualTrackPanelTriesClosing() throws Exception {
        Phone phone = new Phone("13100000404", "客厅灯");
        phone.call("device/aiDevice/add", "ziId", "ACCF23100404", "houseId", phone.houseId);
        // Subtype 2 gives the try screen the dual-track panel whose gauze close row is tapped
        // below.
        Intent tryIt = learn(new Intent().putExtra("ziId", "ACCF23100404").putExtra("subtype", "2"));

        CurtainAndWindowTestActivity test = Robolectric.buildActivity(CurtainAndWindowTestActivity.class, tryIt).setup().get();
        test.findViewById(R.id.tv_close_screen_curtain).performClick();
        waitUntil("the hub told to close the gauze", () -> StandIns.answered() && told(phone, "ACCF23100404").equals("测试 close"));
    }

    @Test
    public void aReversedCurtainSavedOnTheSecondTryIsSavedReversed() throws Exception {
        Phone phone = new Phone("13100000405", "客厅灯");
        phone.call("device/aiDevice/add", "ziId", "ACCF23100405", "houseId", phone.houseId);
        Intent tryIt = learn(new Intent().putExtra("ziId", "ACCF23100405").putExtra("subtype", "0"));
        // The learned close code, which a reversed curtain must save as its open code.
        String closeCode = ((BaseVersion5Entity.DataBean) tryIt.getSerializableExtra("body")).getAddition().getCloseCode();

        CurtainAndWindowTestActivity test = Robolectric.buildActivity(CurtainAndWindowTestActivity.class, tryIt).setup().get();
        // Ticks the reverse box before the first save.
        test.findViewById(R.id.iv_select_unnor_reveal).performClick();
        // Makes the first save fail while the tick stays set for the retry.
        failOnce("subset/add");
        test.findViewById(R.id.bt_sure_config).performClick();
        waitUntil("the failure shown", () -> StandIns.answered() && Phone.dialogText().contains("网络异常"));
        // the confirm button takes a tap only 2 s after the one before
        Thread.sleep(2100);
        test.findViewById(R.id.bt_sure_config).performClick();

        String id = nextScreen(test).getStringExtra("id");
        // The saved open code equals the learned close code, so the reversal outlasted the failed
        // first save.
        assertEquals(closeCode, phone.device(id).getJSONObject("addition").getString("openCode"));
    }

    @Test
    public void aGauzeAddedToACurtainIsLinkedToIt() throws Exception {
        Phone phone = new Phone("13100000402", "客厅灯");
        phone.call("device/aiDevice/add", "ziId", "ACCF23100402", "houseId", phone.houseId);
        // A curtain is saved straight through the cloud, and its id is what the gauze links to.
        String curtainId = phone.call("subset/add", "ziId", "ACCF23100402", "deviceType", "009", "deviceModel", "1",
                "subtype", "0", "addressId", "1", "name", "窗帘").getJSONObject("data").getString("id");
        // as the curtain's page opens it ("add the gauze of the same window")
        Intent tryIt = learn(new Intent().putExtra("ziId", "ACCF23100402").putExtra("subtype", "1")
                .putExtra("isReAddCurtain", true).putExtra("relatedId", curtainId));

        CurtainAndWindowTestActivity test = Robolectric.buildActivity(CurtainAndWindowTestActivity.class, tryIt).setup().get();
        test.findViewById(R.id.bt_sure_config).performClick();
        Intent control = nextScreen(test);

        // Two 009 devices now: the curtain first and then the gauze, in the order the list
        // returns.
        assertEquals(2, curtains(phone).size());
        JSONObject gauze = curtains(phone).getJSONObject(1);
        assertEquals("1", gauze.getString("subType"));
        assertEquals(curtainId, gauze.getString("relatedId"));
        // back on the curtain's page, now shown with its gauze
        assertEquals(curtainId, control.getStringExtra("id"));
        // relatedStatus is 1 once the gauze is linked, where a single curtain had -1.
        assertEquals("1", control.getStringExtra("relatedStatus"));
    }
}
