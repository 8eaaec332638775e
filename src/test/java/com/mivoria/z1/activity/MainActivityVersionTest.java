/*
 * Checks that the main screen offers an update naming the server's version exactly as published.
 * Here the two-part "2.0" appears as "V2.0" in the confirm dialog's title. setUp points the app at
 * StandIns and signs a user in. The test publishes "2.0", builds MainActivity, waits for a dialog
 * holding the confirm title, and reads that title. The finally block publishes "1.0.0" again, and
 * tearDown empties the static MainActivity.versionId, so later tests in the same JVM see neither
 * value.
 */
package com.mivoria.z1.activity;

import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.mine.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The main screen's update check, on the version the server names in the user's state. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityVersionTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        SignedIn.as("13500000551", "secret1");
    }

    @After
    public void tearDown() {
        MainActivity.versionId = "";
    }

    @Test
    public void aServerVersionOfTwoPartsIsOfferedWhole() throws Exception {
        StandIns.post("sys/version/publish", Map.of("version", "2.0"));
        try {
            // Drops the dialogs recorded by earlier tests, so the search below finds only the ones
            // this screen shows.
            ShadowDialog.reset();
            Robolectric.buildActivity(MainActivity.class).setup();
            waitUntil("the new version offered", () -> ShadowDialog.getShownDialogs().stream()
                    .anyMatch(d -> d.findViewById(R.id.dialog_confirm_title) != null));
            Dialog offer = ShadowDialog.getShownDialogs().stream()
                    .filter(d -> d.findViewById(R.id.dialog_confirm_title) != null).findFirst().get();
            assertEquals("发现新版本 V2.0，是否立即更新？",
                    ((TextView) offer.findViewById(R.id.dialog_confirm_title)).getText().toString());
        } finally {
            StandIns.post("sys/version/publish", Map.of("version", "1.0.0"));
        }
    }
}
