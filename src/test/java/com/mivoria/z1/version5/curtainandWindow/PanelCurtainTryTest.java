/*
 * Opens Window2TestActivity with a curtain body holding open code "0a01" and close code "0a02",
 * then drives its buttons. One test checks that the hub's log records a close. The other saves a
 * reversed curtain after a first save fails, and checks the codes stored at the cloud. tryScreen
 * adds the hub to the phone's house before building the screen.
 */
package com.mivoria.z1.version5.curtainandWindow;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.new433.CurtainAddTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A panel's curtain tried and saved (Window2TestActivity), as the 485 panel's child list opens it. */
@RunWith(RobolectricTestRunner.class)
public class PanelCurtainTryTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    /** The try screen of a dual-track curtain on the hub's panel, its open and close codes given. */
    private static Window2TestActivity tryScreen(Phone phone, String hub) throws Exception {
        // The hub is added to the phone's house before the screen is built, so the screen's
        // requests name a hub the house has.
        phone.call("device/aiDevice/add", "ziId", hub, "houseId", phone.houseId);
        BaseVersion5Entity.DataBean body = new BaseVersion5Entity.DataBean();
        body.setCode("01");
        body.setAddressNo("1");
        body.setParentId("panel");
        BaseVersion5Entity.AdditionBean codes = new BaseVersion5Entity.AdditionBean();
        codes.setOpenCode("0a01");
        codes.setCloseCode("0a02");
        body.setAddition(codes);
        Intent intent = new Intent().putExtra("deviceModel", "1").putExtra("deviceType", "009").putExtra("ziId", hub)
                .putExtra("subtype", "10").putExtra("addressTypeCode", "1").putExtra("isReAddCurtain", false).putExtra("body", body);
        return Robolectric.buildActivity(Window2TestActivity.class, intent).setup().get();
    }

    @Test
    public void theCloseButtonTriesClosing() throws Exception {
        Phone phone = new Phone("13100000572", "客厅灯");
        Window2TestActivity test = tryScreen(phone, "ACCF23100572");
        test.findViewById(R.id.tv_close_curtains).performClick();
        // Reads the first record of the hub's log page and waits until its title is "测试 close".
        waitUntil("the hub told to close it", () -> StandIns.answered() && phone.call("device/log/page", "ziId", "ACCF23100572")
                .getJSONObject("data").getJSONArray("records").getJSONObject(0).getString("title").equals("测试 close"));
    }

    @Test
    public void aReversedCurtainSavedOnTheSecondTryIsSavedReversed() throws Exception {
        Phone phone = new Phone("13100000573", "客厅灯");
        Window2TestActivity test = tryScreen(phone, "ACCF23100573");
        // Picks the reversed direction before the first save.
        test.findViewById(R.id.iv_select_unnor_reveal).performClick();
        // Makes the next subset/add call fail, so the first save shows an error and the second is
        // a retry.
        CurtainAddTest.failOnce("subset/add");
        test.findViewById(R.id.bt_sure_config).performClick();
        waitUntil("the failure shown", () -> StandIns.answered() && Phone.dialogText().contains("网络异常"));
        // the confirm button takes a tap only 2 s after the one before
        Thread.sleep(2100);
        test.findViewById(R.id.bt_sure_config).performClick();

        // The saved curtain's id, taken from the intent of the screen the save opens.
        String id = nextScreen(test).getStringExtra("id");
        // Reversed, the two codes trade places. Given open "0a01" and close "0a02", the stored
        // openCode is "0a02".
        assertEquals("0a02", phone.device(id).getJSONObject("addition").getString("openCode"));
    }
}
