/*
 * Checks two rules in Utils with no network. decodePackets turns the UDP answers to a module
 * search into Module objects, each given its ip, mac and an id. generateWskeyCmd builds the
 * AT+WSKEY line a module is sent during AP pairing, choosing the security mode from a router's
 * capabilities text and adding the password.
 */
package com.mivoria.z1.tcpudp;

import static org.junit.Assert.assertEquals;

import android.net.wifi.ScanResult;

import com.mivoria.z1.tcpudp.model.Module;
import com.mivoria.z1.tcpudp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the module search and the AP pairing rest on: which search answers are modules, and
 * the AT+WSKEY the module is given for the router's security.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleRulesTest {

    private static DatagramPacket packet(String text) {
        // The test texts are ASCII only, so the default charset makes no difference to the bytes.
        byte[] bytes = text.getBytes();
        return new DatagramPacket(bytes, bytes.length);
    }

    @Test
    public void searchAnswersSkipTheEchoRepeatsAndNoise() {
        // Five answers give two modules: the echo of the search command, the repeated answer and
        // "+ok" are dropped, and the modules kept are numbered 1 and 2 in the order they were
        // heard.
        List<Module> modules = Utils.decodePackets(RuntimeEnvironment.getApplication(), Arrays.asList(
                packet(Utils.CMD_SCAN_MODULES), // our own broadcast, heard back
                packet("10.10.100.254,ACCF23000111,HF-LPT220"),
                packet("10.10.100.254,ACCF23000111,HF-LPT220"),
                packet("+ok"),
                packet("10.10.100.253,ACCF23000112,HF-LPT220")));
        assertEquals(2, modules.size());
        assertEquals("ACCF23000111", modules.get(0).getMac());
        assertEquals(1, modules.get(0).getId());
        assertEquals("10.10.100.253", modules.get(1).getIp());
        assertEquals(2, modules.get(1).getId());
    }

    private static ScanResult router(String capabilities) {
        ScanResult router = new ScanResult();
        router.SSID = "MyHome";
        router.capabilities = capabilities;
        return router;
    }

    @Test
    public void keyCommandFollowsTheRouterSecurity() {
        // An open network gets OPEN,NONE, and the password is left out.
        assertEquals("AT+WSKEY=OPEN,NONE\r\n", Utils.generateWskeyCmd(router("[ESS]"), "ignored"));
        assertEquals("AT+WSKEY=WPAPSK,TKIP,pw123456\r\n", Utils.generateWskeyCmd(router("[WPA-PSK-TKIP][ESS]"), "pw123456"));
        // When the text lists both WPA and RSN, the command uses WPA2PSK with AES for CCMP; WPA
        // with TKIP alone gives WPAPSK,TKIP.
        assertEquals("AT+WSKEY=WPA2PSK,AES,pw123456\r\n", Utils.generateWskeyCmd(router("[WPA-PSK-CCMP][RSN-PSK-CCMP][ESS]"), "pw123456"));
        // For the same WEP router, a 10-character key gives WEP-H and a 5-character key gives
        // WEP-A.
        assertEquals("AT+WSKEY=OPEN,WEP-H,0123456789\r\n", Utils.generateWskeyCmd(router("[WEP][ESS]"), "0123456789"));
        assertEquals("AT+WSKEY=OPEN,WEP-A,abcde\r\n", Utils.generateWskeyCmd(router("[WEP][ESS]"), "abcde"));
    }
}
