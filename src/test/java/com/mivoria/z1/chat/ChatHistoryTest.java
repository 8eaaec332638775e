/*
 * Hosts ChatFragment in a plain FragmentActivity and reads its tblist and pullList fields
 * directly. setUp creates a house with a hub and a light, posts 25 numbered sentences and stores
 * houseId before adding the fragment, so the first page loads from that history. Each sentence is
 * followed by the house's answer, so a page of 20 entries holds 10 sentences with their answers. A
 * pull on the list puts the older page in front. A sentence typed once the push link reaches the
 * user appends itself and its answer and adds two rows to ChatDbManager's pages.
 */
package com.mivoria.z1.chat;

import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.chat.db.ChatDbManager;
import com.mivoria.z1.chat.db.ChatMessageBean;
import com.mivoria.z1.mine.SignedIn;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.cloud.PushLink;

/**
 * 交互记录: the house's chat with its answers, newest page first, older pages on a pull, and what
 * the user types, which goes to the house and is answered there.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {

    private ChatFragment chat;
    private String session;
    private String lightId;

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        session = SignedIn.as("13500000041", "secret1");
        String houseId = StandIns.postBody("house/addHouse", session, "{\"name\":\"聊天的家\"}")
                .getJSONObject("data").getString("id");
        StandIns.post("device/aiDevice/add", Map.of("session", session, "ziId", "ACCF23000041", "houseId", houseId));
        lightId = StandIns.post("subset/add", Map.of("session", session, "ziId", "ACCF23000041", "houseId", houseId,
                "deviceType", "008", "name", "客厅灯")).getJSONObject("data").getString("id");
        // 25 things said to the hub, as the voice screen sends them: two pages of 20.
        for (int i = 1; i <= 25; i++) {
            // %02d yields 第01句 through 第25句, so the order can be checked by text.
            StandIns.post("chat/message/send", Map.of("session", session, "houseId", houseId,
                    "ziId", "ACCF23000041", "senderType", "2", "content", String.format("第%02d句", i)));
        }
        // houseId is saved after all 25 sentences exist and before the fragment is added.
        SharedpreferencesUtil.save("houseId", houseId);
        // The main screen holds the page in its pager; here a plain activity holds it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        chat = new ChatFragment();
        // commitNow attaches the fragment synchronously, so its view exists when setUp returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
    }

    @Test
    public void aPullBringsTheOlderPageAboveTheNewest() throws Exception {
        // each thing said is followed by the house's answer, from the hub
        waitUntil("the newest page", () -> chat.tblist.size() == 20);
        // The 20 entries are sentences 16 to 25, each followed by its answer: index 0 is 第16句,
        // index 1 is its answer with type 0, and index 18 is 第25句.
        assertEquals("第16句", chat.tblist.get(0).getUserContent());
        assertEquals("抱歉，我没有听懂", chat.tblist.get(1).getUserContent());
        assertEquals(0, chat.tblist.get(1).getType());
        assertEquals("第25句", chat.tblist.get(18).getUserContent());

        // The person scrolls up to the oldest message shown, then pulls.
        ((ListView) chat.pullList.getChildAt(0)).setSelection(0);
        // setSelection(0) on the inner ListView brings the oldest shown entry to the top, and
        // idling the main looper applies that before the pull.
        shadowOf(Looper.getMainLooper()).idle();
        pullDown(chat.pullList);
        waitUntil("the older page", () -> chat.tblist.size() == 40);
        // The older page of 20 goes in front, holding sentences 6 to 15 with their answers, so the
        // former first entry, 第16句, moves to index 20.
        assertEquals("第06句", chat.tblist.get(0).getUserContent());
        assertEquals("第16句", chat.tblist.get(20).getUserContent());
    }

    @Test
    public void whatTheUserTypesGoesToTheHouseWhoseAnswerFollows() throws Exception {
        waitUntil("the newest page", () -> chat.tblist.size() == 20);
        // the push link up as the main screen opens it, signed in as this account
        NettyHandlerUtil.getInstance();
        String userId = SharedpreferencesUtil.get("userId", "");
        waitUntil("the push link", () -> PushLink.of(StandIns.cloud()).reaches(userId));
        // This counts the rows in the local store before the send; the count must grow by exactly
        // 2, the sentence and its answer.
        long kept = new ChatDbManager().getPages(1);
        ((EditText) chat.getView().findViewById(R.id.mess_et)).setText("打开客厅灯");
        chat.send_emoji_icon.performClick();
        // 22 entries means the sentence is at index 20 with type 1 and its answer is at index 21
        // with type 0.
        waitUntil("the answer in the list", () -> chat.tblist.size() == 22);
        ChatMessageBean sent = chat.tblist.get(20);
        assertEquals("打开客厅灯", sent.getUserContent());
        assertEquals(1, sent.getType());
        assertEquals("好的，已打开客厅灯", chat.tblist.get(21).getUserContent());
        assertEquals(0, chat.tblist.get(21).getType());
        assertEquals(kept + 2, new ChatDbManager().getPages(1));
        assertEquals("1", StandIns.post("subset/info", Map.of("session", session, "deviceId", lightId))
                .getJSONObject("data").getString("openFlag"));
    }

    /** A finger drawn down the list from its top, as far as a person pulls to load more. */
    private static void pullDown(View list) {
        // All events share the down time t; each move's event time is t plus its y, and the up
        // comes at t plus 1000.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves run from y 150 to 900 in steps of 50, which is 16 moves, dragging 800 pixels down
        // from the touch at y 100.
        for (int y = 150; y <= 900; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
    }
}
