package com.mivoria.z1;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;

import com.mivoria.z1.device.Phone;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.version4.MainActivity4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ChuangWei build's start (README: the start): its home (version 6) shows the rooms with their
 * devices and, with a security sensor in the home, the arming row.
 */
@RunWith(RobolectricTestRunner.class)
public class ChuangWeiStartTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void homeShowsTheRoomsAndTheArmingRow() throws Exception {
        Phone phone = new Phone("13800000102", "客厅灯");
        phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId, "deviceType", "012", "name", "门磁");
        MainActivity4 main = StandIns.start(AppIdUtil.CHUANGWEI_APP_ID, "13800000102");
        waitUntil("the rooms with the light and the arming row", () ->
                show(main).contains("客厅灯") && show(main).contains("全部撤防中"));
    }
}
