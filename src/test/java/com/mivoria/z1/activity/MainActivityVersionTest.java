package com.mivoria.z1.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.database.entity.VersionEntity;
import com.mivoria.z1.mine.SignedIn;
import com.mivoria.z1.net.Constans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.reset();
        Message state = Message.obtain(null, Constans.UPDATE_STATE_SUCCESS, JSON.parseObject(
                "{\"sysMsgNnum\":0,\"versionInfo\":{\"versionId\":\"V_2.0\"}}", VersionEntity.ObjEntity.class));
        main.callBackUiThread(state);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 V2.0，是否立即更新？",
                ((TextView) dialog.findViewById(R.id.dialog_confirm_title)).getText().toString());
    }
}
