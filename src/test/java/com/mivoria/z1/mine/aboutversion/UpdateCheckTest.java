/*
 * Checks the about screen's update path against a small HTTP server on the loopback address that
 * serves a six-byte body as the apk. setUp signs in, starts that server on a free port, points
 * DifferConstans.versionUrl at it and clears DownloadAppUtils.downloadUpdateApkFilePath; tearDown
 * stops the server and empties MainActivity4.versionId. These static fields are shared across
 * tests, which is why each run resets them. Versions are published to the server through
 * sys/version/publish, then the version-update row is tapped and the toast, the confirm dialog's
 * title and the downloaded file are checked.
 */
package com.mivoria.z1.mine.aboutversion;

import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.mine.SignedIn;
import com.mivoria.z1.mine.aboutversion.util.DownloadAppUtils;
import com.mivoria.z1.version4.MainActivity4;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;

/**
 * The update check of 关于: as the main screen leaves it (the version and apk address the server
 * named last, MainActivity4.versionId and DifferConstans.versionUrl), and as the person asks the
 * server again with 版本更新.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private HttpServer apkHost;
    private String apkUrl;

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        SignedIn.as("13500000021", "secret1");
        // The apk the server names is served on this machine.
        apkHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Each request for /z1.apk gets status 200 and the six bytes of PK-apk, with the length
        // sent first.
        apkHost.createContext("/z1.apk", exchange -> {
            byte[] apk = "PK-apk".getBytes();
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        apkHost.start();
        apkUrl = "http://127.0.0.1:" + apkHost.getAddress().getPort() + "/z1.apk";
        DifferConstans.versionUrl = apkUrl;
        // Cleared, so the wait for the download ends only once this run's download sets the path
        // again.
        DownloadAppUtils.downloadUpdateApkFilePath = null;
    }

    @After
    public void tearDown() {
        apkHost.stop(0);
        // versionId is static, so emptying it keeps one test's version out of the next.
        MainActivity4.versionId = "";
    }

    @Test
    public void aNewerVersionOffersTheDownload() throws Exception {
        AboutVersionActivity about = Robolectric.buildActivity(AboutVersionActivity.class).setup().get();
        // the server has only this app's own version
        about.findViewById(R.id.rl_version_update).performClick();
        waitUntil("the answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // While the version is current, the toast comes and no dialog does.
        assertNull(ShadowDialog.getLatestDialog());

        StandIns.post("sys/version/publish", Map.of("version", "9.9.9", "serviceUrl", apkUrl));
        about.findViewById(R.id.rl_version_update).performClick();
        waitUntil("the new version offered", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 V9.9.9，是否立即更新？",
                ((TextView) dialog.findViewById(R.id.dialog_confirm_title)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm_sure).performClick();
        // The path is polled until it is set, and then the file must hold exactly the served body.
        waitUntil("the apk downloaded", () -> DownloadAppUtils.downloadUpdateApkFilePath != null);
        assertEquals("PK-apk", new String(Files.readAllBytes(new File(DownloadAppUtils.downloadUpdateApkFilePath).toPath())));
    }

    @Test
    public void aVersionNotFiveCharactersLongIsReadWhole() throws Exception {
        StandIns.post("sys/version/publish", Map.of("version", "10.0", "serviceUrl", apkUrl));
        try {
            // the main screen reads it as it opens, and 关于 asks again
            Robolectric.buildActivity(MainActivity4.class).setup();
            waitUntil("the version read", () -> "10.0".equals(MainActivity4.versionId));
            AboutVersionActivity about = Robolectric.buildActivity(AboutVersionActivity.class).setup().get();
            // Reset after the main screen has opened, so only a dialog from the about screen's own
            // check can end the wait below.
            ShadowDialog.reset();
            about.findViewById(R.id.rl_version_update).performClick();
            waitUntil("the new version offered", () -> ShadowDialog.getLatestDialog() != null);
            assertEquals("发现新版本 V10.0，是否立即更新？", ((TextView) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.dialog_confirm_title)).getText().toString());
        } finally {
            // Runs even when the test fails, so the published 10.0 does not stay on the server for
            // later tests.
            StandIns.post("sys/version/publish", Map.of("version", "1.0.0"));
        }
    }

    @Test
    public void noVersionNamedOffersNothing() throws Exception {
        // With versionId empty, opening the about screen on its own must show no dialog.
        MainActivity4.versionId = "";
        ShadowDialog.reset();
        Robolectric.buildActivity(AboutVersionActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
