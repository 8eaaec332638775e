/*
 * Checks that under the work app id the person tab of MainActivity4 shows the company-management
 * row and hides the message-center row. It also checks that tapping that row opens
 * CompanyManagerActivity, which then asks for the company's areas. The company and one area are
 * created on the cloud through Phone before the app starts, so the area request has something to
 * return.
 */
package com.mivoria.z1;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.mivoria.z1.company.CompanyManagerActivity;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.version4.MainActivity4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The company build's start (README: the start): its person page offers the company management,
 * which asks the cloud for the account's companies and their areas.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkStartTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void personPageOpensTheCompanyManagement() throws Exception {
        Phone phone = new Phone("13800000103", "客厅灯");
        // The id returned by office/company/add ties the area to that company, and the area name
        // is what the final log check looks for.
        String companyId = phone.call("office/company/add", "name", "林氏贸易").getJSONObject("data").getString("id");
        phone.call("office/area/add", "companyId", companyId, "name", "前台");
        // AppIdUtil.WORK_APP_ID makes StandIns.start launch the company build's main screen for
        // this account.
        MainActivity4 main = StandIns.start(AppIdUtil.WORK_APP_ID, "13800000103");

        Finger.tap(main, "我的");
        View company = main.findViewById(R.id.rl_company_manager);
        assertEquals(View.VISIBLE, company.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_person_message_center).getVisibility());
        company.performClick();
        Intent next = nextScreen(main);
        assertEquals(CompanyManagerActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(CompanyManagerActivity.class, next).setup();
        // The areas show up in the log under the getOfficeAreaList tag rather than on screen, so
        // the wait scans ShadowLog until a message names the area.
        waitUntil("the company's areas", () -> ShadowLog.getLogsForTag("getOfficeAreaList").stream()
                .anyMatch(log -> log.msg.contains("前台")));
    }
}
