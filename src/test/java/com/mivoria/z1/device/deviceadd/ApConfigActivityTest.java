/*
 * Runs ApConfigActivity against a HubServer on loopback. setUp points the UDP search at the hub's
 * port in two places, signs in, makes sure the main screen's UDP broadcast exists, and gives the
 * phone one router in its scan. Each test opens the screen with the router's name and password,
 * and savedModule reads back what the screen stored. The later tests take the module either from
 * "next" or from joining its access point, then pair it or lose it. tearDown destroys the screen
 * before stopping the hub.
 */
package com.mivoria.z1.device.deviceadd;

import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.tcpudp.model.Module;
import com.mivoria.z1.tcpudp.utils.Utils;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.Map;

import stubs.hub.HubServer;

/**
 * Adding a Wi-Fi module by its access point, as ApConfigActivity does it with the module on this
 * machine: "next" finds the module by the UDP search, the next "next" pairs it by AT commands.
 */
@RunWith(RobolectricTestRunner.class)
public class ApConfigActivityTest {

    /**
     * Number used to sign up and log in before every test.
     */
    private static final String PHONE = "13600000101";
    private HubServer hub;
    /**
     * Stays null when a test fails before open, which tearDown checks.
     */
    private ActivityController<ApConfigActivity> controller;
    private ApConfigActivity screen;

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        // The UDP port is read from the started hub rather than fixed, and is handed to the app
        // below.
        hub = new HubServer(0, 0, "ACCF23000101");
        hub.start();
        // Sends the search to loopback at the hub's port instead of a broadcast address.
        SharedpreferencesUtil.save("broadcastHost", "127.0.0.1:" + hub.udpPort());
        // The same "hilight" settings, as this run's application holds them (SharedpreferencesUtil
        // keeps the first test's), where Utils reads the module's port.
        RuntimeEnvironment.getApplication().getSharedPreferences("hilight", Context.MODE_PRIVATE).edit()
                .putString("udpPort", String.valueOf(hub.udpPort())).commit();
        // The person is signed in and has seen the main screen, whose search this screen takes over.
        StandIns.signUp(PHONE, "secret1");
        // Only the session is saved. This screen needs no house or user to find and pair a module.
        SharedpreferencesUtil.save("sessionId", StandIns.post("login", Map.of("mobile", PHONE, "password", "secret1"))
                .getJSONObject("data").getString("session"));
        // The main screen is built only when Scene5Fragment has no UDP broadcast yet, so an
        // existing one is reused rather than opened twice.
        if (Scene5Fragment.getUdpBroadcast() == null) {
            Robolectric.buildActivity(MainActivity4.class).setup();
        }
        // The home router the phone sees.
        ScanResult router = new ScanResult();
        router.SSID = "MyHome-5G";
        router.BSSID = "02:00:00:00:01:01";
        router.capabilities = "[WPA2-PSK-CCMP][ESS]";
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(router));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Destroyed before the hub stops, so the screen does not keep searching for a hub that
            // is gone.
            controller.pause().stop().destroy();
        }
        hub.stop();
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApConfigActivity.class)
                .putExtra("ssid", "MyHome-5G").putExtra("password", "router-pw1");
        controller = Robolectric.buildActivity(ApConfigActivity.class, intent).setup();
        screen = controller.get();
    }

    /** The module the screen keeps for the network it is on (by BSSID, else the module's AP name). */
    private Module savedModule() {
        Module found = null;
        // Tries the connection's BSSID first, then the module's access-point name from the
        // settings. The first key that returns a module wins, and null keys are skipped.
        for (String key : new String[]{screen.getSystemService(WifiManager.class).getConnectionInfo().getBSSID(),
                Utils.getSettingApSSID(screen)}) {
            if (key != null && found == null) {
                found = Utils.getDevice(screen, key);
            }
        }
        return found;
    }

    @Test
    public void nextFindsTheModuleOnTheNetwork() throws Exception {
        open();
        // Nothing is stored before the search, so the later non-null result comes from this
        // screen.
        assertNull(savedModule());
        screen.findViewById(R.id.button_next).performClick();
        waitUntil("the module found by the search", () -> savedModule() != null);
        assertEquals("ACCF23000101", savedModule().getMac());
        // The module's address is where the UDP answer came from, loopback here.
        assertEquals("127.0.0.1", savedModule().getIp());
    }

    @Test
    public void joiningTheModulesAccessPointFindsTheModule() throws Exception {
        open();
        // the phone joins the module's access point, as the settings name it
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID(Utils.getSettingApSSID(screen));
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(joined);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        screen.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        waitUntil("the module found by the search", () -> savedModule() != null);
        assertEquals("ACCF23000101", savedModule().getMac());
    }

    @Test
    public void nextAgainPairsTheModuleWithTheRouter() throws Exception {
        open();
        screen.findViewById(R.id.button_next).performClick();
        waitUntil("the module found by the search", () -> savedModule() != null);
        // The second "next" sends the AT commands to the module found by the first.
        screen.findViewById(R.id.button_next).performClick();
        waitUntil("the module paired", hub::paired);
        // WSSSID is the intent's router name. WSKEY ends with the intent's password, and WMODE
        // "STA" puts the module on the router as a client.
        assertEquals("MyHome-5G", hub.setting("WSSSID"));
        assertEquals("WPA2PSK,AES,router-pw1", hub.setting("WSKEY"));
        assertEquals("STA", hub.setting("WMODE"));
        TextView stage = screen.findViewById(R.id.tv_ap_stage);
        // The stage text changes only after pairing, so this waits past hub.paired.
        waitUntil("the screen telling the result is saved", () -> stage.getText().toString().equals(screen.getString(R.string.save_result)));
    }

    @Test
    public void moduleGoneBeforePairingKeepsTheScreenTrying() throws Exception {
        open();
        screen.findViewById(R.id.button_next).performClick();
        waitUntil("the module found by the search", () -> savedModule() != null);
        hub.stop(); // the module is switched off or out of reach
        screen.findViewById(R.id.button_next).performClick();
        TextView status = screen.findViewById(R.id.textView2);
        // With the hub gone, the status text returns to R.string.waitting instead of reporting a
        // failure.
        waitUntil("the screen to try again", () -> status.getText().toString().equals(screen.getString(R.string.waitting)));
        assertFalse(hub.paired());
    }
}
