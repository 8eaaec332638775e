/*
 * Tests a hub's firmware upgrade two ways. The first three cases run YModem over
 * NettyHandlerUtilTry against a HubServer on localhost. upgrade() builds a YModem whose
 * onDataReady hands each packet to the link, starts it, then opens the link with that YModem as
 * the receiver of the hub's bytes. Outcomes land in reports both from the YModem callbacks and
 * from SolidUpEvent posts on EventBus. The remaining cases open SolidVersionActivity or
 * DeviceDetailActivity against the cloud and check the version offered, the result of the upgrade
 * and the flag handed on.
 */
package com.mivoria.z1.tcpudp;

import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.database.entity.SolidUpEvent;
import com.mivoria.z1.mine.SignedIn;
import com.mivoria.z1.mine.mydevice.SolidVersionActivity;
import com.mivoria.z1.tcpudp.ymodem.YModem;
import com.mivoria.z1.tcpudp.ymodem.YModemListener;
import com.mivoria.z1.utils.NettyHandlerUtilTry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import de.greenrobot.event.EventBus;
import stubs.hub.HubServer;

/**
 * A hub's local firmware upgrade as SolidVersionActivity runs it: the downloaded file goes by
 * YModem over NettyHandlerUtilTry's link to the hub on this machine, every packet YModem makes is
 * sent on that link and every byte the hub answers goes back to YModem. And its upgrade from the
 * cloud, to the firmware the cloud offers.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {

    /**
     * Left null by the cases that start no hub, which is why tearDown checks it.
     */
    private HubServer hub;
    private File firmware;
    /**
     * Null in the cloud cases, which never call upgrade.
     */
    private YModem ymodem;
    /** What the upgrade reported: "success", "failed: ..." or a SolidUpEvent's text. */
    private final ConcurrentLinkedQueue<String> reports = new ConcurrentLinkedQueue<>();

    @Before
    public void setUp() throws Exception {
        // A fresh temporary file per test, deleted in tearDown.
        firmware = File.createTempFile("fw_", ".bin");
        byte[] data = new byte[2500];
        // A fixed seed of 7 gives the same 2500 bytes, and so the same MD5, on every run.
        new Random(7).nextBytes(data);
        Files.write(firmware.toPath(), data);
        // EventBus.getDefault() is shared across tests, so registration is paired with unregister
        // in tearDown.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // YModem is stopped before the link is closed so it hands no further packets to the link,
        // and the hub stops after both.
        EventBus.getDefault().unregister(this);
        if (ymodem != null) {
            ymodem.stop();
        }
        NettyHandlerUtilTry.closeCtx();
        if (hub != null) {
            hub.stop();
        }
        firmware.delete();
    }

    /**
     * EventBus in the de.greenrobot package finds subscriber methods named onEvent by reflection;
     * each SolidUpEvent's message joins reports in arrival order.
     */
    public void onEvent(SolidUpEvent event) {
        reports.add(event.getMsg());
    }

    private void upgrade(String md5) {
        // The path is passed as a file: URI. The file name differs from the temp file's, and
        // firmwareGoesToTheHub expects the hub's VER setting to equal this name.
        ymodem = new YModem.Builder()
                .with(RuntimeEnvironment.getApplication())
                .filePath("file:/" + firmware.getAbsolutePath())
                .fileName("fw_20261215.bin")
                .checkMd5(md5)
                .callback(new YModemListener() {
                    @Override
                    public void onDataReady(byte[] data) {
                        NettyHandlerUtilTry.sendBleMsg2Server(data);
                    }

                    @Override
                    public void onProgress(int currentSent, int total) {
                    }

                    @Override
                    public void onSuccess() {
                        reports.add("success");
                    }

                    @Override
                    public void onFailed(String reason) {
                        reports.add("failed: " + reason);
                        NettyHandlerUtilTry.sendBleMsg2Server("a".getBytes());
                    }
                })
                .build();
        // The transfer is started before the link opens; initNetty receives the YModem so the
        // hub's replies reach it.
        ymodem.start();
        NettyHandlerUtilTry.initNetty(ymodem, "127.0.0.1");
    }

    /**
     * Hex MD5 of the file's bytes, two lowercase digits per byte; b & 0xFF turns a byte of -1 into
     * 255 so it prints "ff" rather than a sign-extended value.
     */
    private String md5() throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(firmware.toPath()))) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    @Test
    public void firmwareGoesToTheHub() throws Exception {
        // initNetty gets only an address, so the server listens on 8899, the port the link dials.
        hub = new HubServer(8899, 0, "ACCF23000103");
        hub.start();
        upgrade(md5());
        waitUntil("the upgrade to end", () -> reports.contains("success"));
        // The hub setting VER is checked only after the success report, and it must equal the file
        // name given to the builder.
        waitUntil("the hub to take the firmware", () -> "fw_20261215.bin".equals(hub.setting("VER")));
    }

    @Test
    public void aFileNotAsDownloadedFailsAndNothingIsSent() throws Exception {
        hub = new HubServer(8899, 0, "ACCF23000103");
        hub.start();
        // A digest that cannot match the file's makes the check fail. peek then reads the first
        // report without removing it, and VER staying "1.0.0" shows nothing reached the hub.
        upgrade("0123456789abcdef0123456789abcdef");
        waitUntil("the upgrade to fail", () -> !reports.isEmpty());
        assertEquals("failed: 文件MD5校验失败", reports.peek());
        assertEquals("1.0.0", hub.setting("VER"));
    }

    @Test
    public void noHubToReachIsReported() throws Exception {
        // No HubServer is started, so the connect fails; the message has no "failed: " prefix
        // because it arrives as a SolidUpEvent rather than through onFailed.
        upgrade(md5());
        waitUntil("the failure to connect", () -> reports.contains("连接失败"));
    }

    @Test
    public void aHubIsUpgradedFromTheCloudToTheFirmwareOffered() throws Exception {
        com.mivoria.z1.StandIns.pointAppAtStandIns();
        com.mivoria.z1.device.Phone phone = new com.mivoria.z1.device.Phone("13500000601", "客厅灯");
        // run/firmware sets the version the cloud offers; the page, opened at 1.0.0, shows it once
        // its request answers.
        phone.call("run/firmware", "versionName", "2.0.0");
        // as the hub's detail page opens it
        com.mivoria.z1.mine.mydevice.SolidVersionActivity page = org.robolectric.Robolectric.buildActivity(
                com.mivoria.z1.mine.mydevice.SolidVersionActivity.class, new android.content.Intent().putExtra("ziId", "ACCF23000001")
                        .putExtra("subVersion", "").putExtra("nowVersion", "1.0.0").putExtra("deviceVersion", "1.0.0")
                        .putExtra("isNewOtaFlag", "0")).setup().get();
        // The current-version view is captured before the tap, so the wait can watch its text
        // change to the offered version.
        android.widget.TextView now = page.findViewById(com.mivoria.z1.R.id.tv_now_version);
        waitUntil("the new version offered", () -> "2.0.0".contentEquals(
                ((android.widget.TextView) page.findViewById(com.mivoria.z1.R.id.tv_new_version_name)).getText()));
        page.findViewById(com.mivoria.z1.R.id.tv_service_update).performClick();
        waitUntil("the hub upgraded", () -> "2.0.0".contentEquals(now.getText()));
        // The cloud's own detail for the hub must report the new firmware too, not only the page.
        assertEquals("2.0.0", phone.call("device/aiDevice/detail", "ziId", "ACCF23000001").getJSONObject("data").getString("firmwareVersion"));
    }

    @Test
    public void theHubsDetailMarksTheFirmwareOfferedAndHandsItOn() throws Exception {
        com.mivoria.z1.StandIns.pointAppAtStandIns();
        com.mivoria.z1.device.Phone phone = new com.mivoria.z1.device.Phone("13500000602", "客厅灯");
        // a hub that told the cloud what it is when it joined the network, then bound
        phone.call("device/aiDevice/report", "ziId", "ACCF23000602", "standardCode", "H3-D", "standardName", "智能网关H3",
                "firmwareVersion", "1.0.0");
        phone.call("device/aiDevice/add", "ziId", "ACCF23000602", "houseId", phone.houseId);
        phone.call("run/firmware", "versionName", "2.0.0");
        // as the hub's card opens its detail
        com.mivoria.z1.mine.mydevice.DeviceDetailActivity detail = org.robolectric.Robolectric.buildActivity(
                com.mivoria.z1.mine.mydevice.DeviceDetailActivity.class, new android.content.Intent().putExtra("ziId", "ACCF23000602")
                        .putExtra("deviceVersion", "1.0.0").putExtra("isOwner", 1).putExtra("deviceName", "网关0001")
                        .putExtra("devicePosition", "")).setup().get();
        android.view.View mark = detail.findViewById(com.mivoria.z1.R.id.tv_red_to_update_solid);
        // the tap goes on with the version the detail's own answer gives (a request apart from the mark's)
        waitUntil("the red mark", () -> mark.getVisibility() == android.view.View.VISIBLE && "1.0.0".contentEquals(
                ((android.widget.TextView) detail.findViewById(com.mivoria.z1.R.id.tv_device_solid_version)).getText()));
        detail.findViewById(com.mivoria.z1.R.id.rl_device_solid_version).performClick();
        // The row's tap starts the next screen with isNewOtaFlag "1", since the detail saw a newer
        // firmware.
        assertEquals("1", com.mivoria.z1.StandIns.nextScreen(detail).getStringExtra("isNewOtaFlag"));
    }

    @Test
    public void aHubFirmwareWhosePartHasMoreDigitsIsOfferedAsNewer() throws Exception {
        StandIns.pointAppAtStandIns();
        // a phone of its own with a hub of its own: the class's other cases bind ACCF23000001
        String session = SignedIn.as("13500000603", "secret1");
        String houseId = StandIns.postBody("house/addHouse", session, "{\"name\":\"我的家\"}").getJSONObject("data").getString("id");
        StandIns.post("device/aiDevice/add", Map.of("session", session, "ziId", "ACCF23000603", "houseId", houseId));
        // 1.10.0 against 1.9.0: compared part by part as numbers, 10 beats 9, so it is newer,
        // whereas as plain strings "1.10.0" sorts before "1.9.0" and no offer would show.
        StandIns.post("run/firmware", Map.of("session", session, "versionName", "1.10.0"));
        SolidVersionActivity page = Robolectric.buildActivity(SolidVersionActivity.class, new Intent().putExtra("ziId", "ACCF23000603")
                .putExtra("subVersion", "").putExtra("nowVersion", "1.9.0").putExtra("deviceVersion", "1.9.0")
                .putExtra("isNewOtaFlag", "0")).setup().get();
        waitUntil("1.10.0 offered", () -> "1.10.0".contentEquals(((TextView) page.findViewById(R.id.tv_new_version_name)).getText()));
        // The update button being visible confirms the offer, not just the version text.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_service_update).getVisibility());
    }
}
