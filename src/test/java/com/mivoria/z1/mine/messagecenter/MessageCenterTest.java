/*
 * Tests MssageCenterActivity after one account shares a house with another. centerAfterShare signs
 * both phones in and creates the house as the owner. It fetches a picture code under a known
 * random key so the cloud records it, and posts the share with that code. It then logs the
 * receiver in again, so the saved session is the receiver's before the center is built. The second
 * test deletes the message in its detail page, hands the detail's result back to the center, and
 * expects an empty list on the screen and on the server.
 */
package com.mivoria.z1.mine.messagecenter;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mivoria.z1.R;

import com.mivoria.z1.StandIns;
import com.mivoria.z1.mine.SignedIn;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** 消息中心 lists the system messages the cloud sent to the account. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void aSharedHouseShowsAsASystemMessage() throws Exception {
        MssageCenterActivity center = centerAfterShare("13500000011", "13500000012", "海边的家");
        // The list must show both the message kind and the sentence naming the sharer and the
        // house.
        waitUntil("the shared house in the list", () -> show(center).contains("房屋分享")
                && show(center).contains("13500000012把房屋“海边的家”分享给了您"));
    }

    @Test
    public void aMessageDeletedInItsPageLeavesTheList() throws Exception {
        MssageCenterActivity center = centerAfterShare("13500000013", "13500000014", "山里的家");
        RecyclerView list = center.findViewById(R.id.rv_message_center);
        waitUntil("the message in the list", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.root_view).performClick();
        // The detail page is built from the intent the center started, so it opens the same
        // message.
        Intent open = StandIns.nextScreen(center);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
        assertTrue(show(detail).contains("13500000014把房屋“山里的家”分享给了您"));
        detail.findViewById(R.id.iv_funtion).performClick();
        waitUntil("the page closed", detail::isFinishing);
        // Activities built separately in Robolectric do not pass results to each other, so the
        // detail's result code and intent are handed to the center by hand.
        shadowOf(center).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitUntil("the list emptied", () -> list.getChildCount() == 0);
        // Asked with the receiver's saved session, so the empty list shows the delete reached the
        // server, not just the screen.
        assertEquals(0, StandIns.post("sysMsg/getSysList", Map.of("session", SharedpreferencesUtil.get("sessionId", "")))
                .getJSONObject("obj").getJSONArray("list").size());
    }

    /** The center of phone "to" after "from" shared its house with it, as its share screen does. */
    private static MssageCenterActivity centerAfterShare(String to, String from, String house) throws Exception {
        // The receiver is signed in first so its account exists before the share names it.
        SignedIn.as(to, "secret1");
        String owner = SignedIn.as(from, "secret2");
        String houseId = StandIns.postBody("house/addHouse", owner, "{\"name\":\"" + house + "\"}")
                .getJSONObject("data").getString("id");
        String random = "share" + from;
        // Requesting the picture endpoint with this randomStr makes the cloud store a code under
        // it; the response is only closed, never read.
        try (okhttp3.Response ignored = new OkHttpClient().newCall(new Request.Builder()
                .url(StandIns.cloud().baseUrl() + "api/code?randomStr=" + random).build()).execute()) {
        }
        StandIns.post("house/shareHouse", Map.of("session", owner, "houseId", houseId, "toPhone", to,
                "randomStr", random, "code", StandIns.cloud().lastPicCode(random)));
        // Logged in again, since the owner's SignedIn.as overwrote the saved session.
        SignedIn.as(to, "secret1");
        return Robolectric.buildActivity(MssageCenterActivity.class).setup().get();
    }
}
