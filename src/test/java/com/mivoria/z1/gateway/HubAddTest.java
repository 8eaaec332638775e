/*
 * Adds hubs end to end. typeIn fills the shared Constans home state and submits a serial on
 * HandAddCodeActivity, and next picks the SearchH3eDeviceActivity Intent out of the activities
 * started. Building that screen runs the network search against a HubServer and the bind against
 * the cloud, and hubsOf reads the result back through the Phone's account. hubOnTheNetwork must
 * come before the search screen is built: it starts the HubServer, saves its UDP port as
 * broadcastHost and shows MainActivity4, so Scene5Fragment's broadcasters read that setting.
 * Searches are waited on through waitForTheSearch, as one waitUntil can run out before a search
 * reports.
 */
package com.mivoria.z1.gateway;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.lorreno.demo.business.Business;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.device.deviceadd.SearchH3eDeviceActivity;
import com.mivoria.z1.device.deviceadd.SearchWaitActivity;
import com.mivoria.z1.devicea2.safedevice.HandAddCodeActivity;
import com.mivoria.z1.devicea2.safedevice.ScanCodeActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.version5.fragment.Scene5Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.hub.HubServer;

/**
 * Adding a hub by its serial typed in (HandAddCodeActivity, "000"): the cloud is asked whether it
 * may be added (device/aiDevice/add/check), the hub is looked for on the network
 * (SearchH3eDeviceActivity) and bound to the home (device/aiDevice/add). The scan step before the
 * hand-add pages gives each what it reads, for a sensor, a camera and a gateway's device.
 */
@RunWith(RobolectricTestRunner.class)
public class HubAddTest {

    /**
     * Null until hubOnTheNetwork starts one; held so tearDown can stop whichever hub a test
     * started.
     */
    private HubServer hub;

    @Before
    public void setUp() throws Exception {
        // Sends Robolectric's captured Android log to standard output, so the search's and the
        // bind's logging shows in the run.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    @After
    public void tearDown() {
        // Tests that never call hubOnTheNetwork leave hub null.
        if (hub != null) {
            hub.stop();
        }
    }

    /**
     * The hub on this machine, and the main screen shown with the broadcast setting pointing at it,
     * as its search for hubs (Scene5Fragment's broadcasters) reads the setting when it starts; the
     * broadcasters of a main screen shown before in this run are closed first, as leaving it does.
     */
    private void hubOnTheNetwork(String mac) throws Exception {
        // A non-null getUdpBroadcast1 marks a main screen shown earlier in the run; both
        // broadcasters are then closed, not only the one tested.
        if (Scene5Fragment.getUdpBroadcast1() != null) {
            Scene5Fragment.getUdpBroadcast().close();
            Scene5Fragment.getUdpBroadcast1().close();
        }
        // The hub answers with the given mac; its UDP port is read through udpPort() after start.
        hub = new HubServer(0, 0, mac);
        hub.start();
        SharedpreferencesUtil.save("broadcastHost", "127.0.0.1:" + hub.udpPort());
        // Only setup is needed, to start the search with the new setting; the activity itself is
        // not kept.
        Robolectric.buildActivity(MainActivity4.class).setup();
    }

    /** The next screen of the given kind started, passing over others (the main screen starts some). */
    private static Intent next(Class<?> screen) throws Exception {
        // A one-slot array lets the lambda hand out the Intent it finds, since a lambda cannot
        // assign a local variable.
        final Intent[] next = new Intent[1];
        waitUntil("a " + screen.getSimpleName(), () -> {
            // getNextStartedActivity removes each Intent it returns, so the loop drains the queue:
            // Intents passed over are gone for later calls, and a later try of waitUntil sees only
            // screens started since.
            for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
                    i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                // Intents with no component are skipped along with other screens, such as those
                // the main screen starts.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** The search gathers answers for five to ten seconds before it reports: up to twice waitUntil's time. */
    private static void waitForTheSearch(String what, Callable<Boolean> done) throws Exception {
        try {
            // A first timeout surfaces as an AssertionError and the same wait runs once more; a
            // second timeout reaches the test as its failure.
            waitUntil(what, done);
        } catch (AssertionError stillSearching) {
            waitUntil(what, done);
        }
    }

    /** The serial typed in and confirmed on the hand-add screen of the phone's home. */
    private static HandAddCodeActivity typeIn(Phone phone, String serial) {
        HomeListEntity homes = new HomeListEntity();
        HomeListEntity.DataBean home = new HomeListEntity.DataBean();
        home.setId(phone.houseId);
        homes.setData(Collections.singletonList(home));
        // A one-home list and position 0 point the static home state at phone.houseId before the
        // screen is built.
        Constans.homeListEntity = homes;
        Constans.deviceNumListPosition = 0;
        // Hub extras: deviceType "000", an empty ziId and deviceAddress "3", the address hubsOf
        // later expects after the serial.
        Intent intent = new Intent().putExtra("ziId", "").putExtra("deviceAddress", "3").putExtra("deviceType", "000")
                .putExtra("houseId", phone.houseId);
        HandAddCodeActivity screen = Robolectric.buildActivity(HandAddCodeActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.editText)).setText(serial);
        // iv_funtion submits the serial; the cloud check and the start of the search screen follow
        // from it.
        screen.findViewById(R.id.iv_funtion).performClick();
        return screen;
    }

    private static String hubsOf(Phone phone) throws Exception {
        JSONArray hubs = phone.call("device/aiDevice/list", "houseId", phone.houseId).getJSONArray("data");
        StringBuilder ids = new StringBuilder();
        // Each hub becomes "ziId:deviceAddress;", e.g. "ACCF23100301:3;" for that serial at
        // address "3"; the trailing ";" keeps address 3 from matching 30. No hubs gives an empty
        // string.
        for (int i = 0; i < hubs.size(); i++) {
            ids.append(hubs.getJSONObject(i).getString("ziId")).append(':')
                    .append(hubs.getJSONObject(i).getString("deviceAddress")).append(';');
        }
        return ids.toString();
    }

    @Test
    public void aHubTypedInIsFoundOnTheNetworkAndBoundToTheHome() throws Exception {
        Phone phone = new Phone("13100000301", "客厅灯");
        // The hub is put up before the serial is typed in, as the search reads broadcastHost when
        // the main screen starts.
        hubOnTheNetwork("ACCF23100301");
        typeIn(phone, "ACCF23100301");
        // next passes over other screens started meanwhile.
        Intent search = next(SearchH3eDeviceActivity.class);

        // Building the search screen from the Intent typeIn led to starts the search; success is
        // read from the cloud, not from the screen.
        Robolectric.buildActivity(SearchH3eDeviceActivity.class, search).setup();
        waitForTheSearch("the hub bound to the home", () -> hubsOf(phone).contains("ACCF23100301:3;"));
        // The waiting screen follows the bind, and next takes it off the queue.
        next(SearchWaitActivity.class);
    }

    /** The hand-add page the scan step (ScanCodeActivity) opens for its caller's extras. */
    private static Intent handAdd(Intent caller) throws Exception {
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, caller).setup().get();
        // bt_scan_hand_add opens the hand-add page; its Intent, carrying what the scan step passed
        // on, is returned for the caller to build.
        scan.findViewById(R.id.bt_scan_hand_add).performClick();
        return StandIns.nextScreen(scan);
    }

    @Test
    public void theScanStepHandsEachHandAddPageWhatItReads() throws Exception {
        Phone phone = new Phone("13100000304", "客厅灯");
        // the sensor list's add: a code of the wrong length is refused with a word
        HandAddCodeActivity sensor = Robolectric.buildActivity(HandAddCodeActivity.class,
                handAdd(new Intent().putExtra("ziId", "ACCF23000001").putExtra("deviceAddress", ""))).setup().get();
        ((EditText) sensor.findViewById(R.id.editText)).setText("0123");
        // "0123" has the wrong length; the refusal is a dialog read through Phone.dialogText.
        sensor.findViewById(R.id.iv_funtion).performClick();
        assertTrue(Phone.dialogText().contains("请输入正确的序列号"));

        // the camera login's: a camera's serial goes on to its Wi-Fi setup
        Business.getInstance().setToken(StandIns.post("thirdDevice/userToken", Map.of("session", phone.session,
                "houseId", phone.houseId)).getJSONObject("data").getString("userToken"));
        HandAddCodeActivity camera = Robolectric.buildActivity(HandAddCodeActivity.class, handAdd(new Intent()
                .putExtra("ziId", "LechengLoginActivity").putExtra("deviceAddress", "LechengLoginActivity")
                .putExtra("houseId", phone.houseId))).setup().get();
        ((EditText) camera.findViewById(R.id.editText)).setText("6C0000000304ABC");
        camera.findViewById(R.id.iv_funtion).performClick();
        // Either Wi-Fi screen passes, as the test does not fix which one starts.
        assertTrue(StandIns.nextScreen(camera).getComponent().getClassName().matches(".*(ConnectWifiActivity|NoWifiConnectActicity)"));

        // the gateway's room step: a gateway's lock is typed in on the gateway's own page
        Intent lock = handAdd(new Intent().putExtra("ziId", "").putExtra("deviceAddress", "3").putExtra("icon", "")
                .putExtra("deviceType", "023").putExtra("deviceModel", "0").putExtra("houseId", phone.houseId)
                .putExtra("parentThirdDeviceId", "gw1"));
        HandAddLcActivity gateway = Robolectric.buildActivity(HandAddLcActivity.class, lock).setup().get();
        ((EditText) gateway.findViewById(R.id.editText)).setText("6C0000000305ABC");
        ((EditText) gateway.findViewById(R.id.editText_safe_code)).setText("123456");
        // Serial and safe code are filled before bt_start_config, which is expected to lead to
        // AddLCSafeActivity.
        gateway.findViewById(R.id.bt_start_config).performClick();
        assertEquals(AddLCSafeActivity.class.getName(), StandIns.nextScreen(gateway).getComponent().getClassName());
    }

    @Test
    public void aHubOfAnotherAccountIsRefusedWithTheCloudsWord() throws Exception {
        StandIns.signUp("13100000302", "secret1");
        String other = StandIns.post("login", Map.of("mobile", "13100000302", "password", "secret1"))
                .getJSONObject("data").getString("session");
        // A second account binds ACCF23100302 first, straight through the cloud API, so the
        // phone's account finds it taken.
        StandIns.post("device/aiDevice/add", Map.of("session", other, "ziId", "ACCF23100302"));
        Phone phone = new Phone("13100000303", "客厅灯");

        // refused before the search: the cloud's answer on the closing screen
        typeIn(phone, "ACCF23100302");
        // The check refuses before any search, so the next screen is AddLCSafeCompleteActivity,
        // which shows the cloud's message.
        Intent refused = next(AddLCSafeCompleteActivity.class);
        AddLCSafeCompleteActivity complete = Robolectric.buildActivity(AddLCSafeCompleteActivity.class, refused).setup().get();
        assertTrue(show(complete).contains("设备已绑定"));

        // bound elsewhere after the check let it through: refused at the bind, with the cloud's answer
        hubOnTheNetwork("ACCF23100303");
        // Bound by the other account after the hub is up but before the search screen is built, so
        // the bind, not the check, is what refuses.
        StandIns.post("device/aiDevice/add", Map.of("session", other, "ziId", "ACCF23100303"));
        // The search screen is built straight from its extras, without typeIn, so no check runs
        // first; deviceCode "000" and addressTypeCode "3" match the typed-in path.
        Robolectric.buildActivity(SearchH3eDeviceActivity.class,
                new Intent().putExtra("result", "ACCF23100303").putExtra("houseId", phone.houseId)
                        .putExtra("addressTypeCode", "3").putExtra("ssid", "").putExtra("password", "")
                        .putExtra("deviceCode", "000")).setup();
        waitForTheSearch("the cloud's refusal", () -> Phone.dialogText().contains("设备已被其他用户绑定"));
        // "ACCF231003" is the start both serials share, so neither hub may be listed in the
        // phone's home.
        assertFalse(hubsOf(phone).contains("ACCF231003"));
    }
}
