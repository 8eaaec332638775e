/*
 * Robolectric test of the company page: it signs in, creates a company and one area through
 * StandIns.post, then starts CompanyManagerActivity. It then waits until the page's logs under
 * three tags show the company's name, the area's name and a join list answer carrying flag 1.
 */
package com.mivoria.z1.company;

import static com.mivoria.z1.StandIns.waitUntil;

import com.mivoria.z1.StandIns;
import com.mivoria.z1.mine.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/**
 * The company page asks the cloud for the account's companies and, for each, its details, its
 * join requests and its areas; the page only logs what it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyManagerTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    /**
     * True once any message logged under the tag in this test contains the text.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void companyOfTheAccountIsFetchedWithItsAreas() throws Exception {
        String session = SignedIn.as("12900000720", "secret1");
        // The id read from the add answer's data ties the area to this company.
        String companyId = StandIns.post("office/company/add", Map.of("session", session, "name", "林氏贸易"))
                .getJSONObject("data").getString("id");
        StandIns.post("office/area/add", Map.of("session", session, "companyId", companyId, "name", "前台"));

        // setup() runs create, start and resume, so the page's requests are under way before the
        // waits begin.
        Robolectric.buildActivity(CompanyManagerActivity.class).setup();
        waitUntil("the company's details", () -> logged("getCompanyInfo", "林氏贸易"));
        waitUntil("the company's areas", () -> logged("getOfficeAreaList", "前台"));
        // Matches the raw JSON text, quotes included, so the logged flag must be the number 1 and
        // not a string.
        waitUntil("the company's join requests", () -> logged("getOfficeJoinList", "\"flag\":1"));
    }
}
