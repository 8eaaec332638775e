/*
 * Drives UnitActivity by writing the spoken sentence into a temp file whose path is held in the
 * asr.infile system property, then tapping the microphone. setUp signs in, creates a house with a
 * hub and a light and stores houseId. tearDown clears the property and deletes the file, so one
 * test's speech never reaches the next. The tests watch both the house's chat/message/list on the
 * cloud and the screen. They cover a sentence reaching the cloud and being answered, a refused or
 * offline sentence shown with a leading mark and sent again, and silence giving a notice with no
 * record.
 */
package com.mivoria.z1.baiduai;

import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.mine.Shown;
import com.mivoria.z1.mine.SignedIn;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * 语音助手: what the user says becomes a chat message of the house on the cloud, whose answer
 * the screen shows; 交互记录 lists the house's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {

    /**
     * session, houseId and lightId come from setUp's cloud calls, and they let the tests query the
     * chat records and the light's state directly.
     */
    private String session;
    private String houseId;
    private String lightId;
    /**
     * Each test writes its sentence into this file before open(); left empty, it is the silence in
     * silenceSaysNothingWasHeard.
     */
    private File speech;

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        session = SignedIn.as("13500000051", "secret1");
        houseId = StandIns.postBody("house/addHouse", session, "{\"name\":\"说话的家\"}")
                .getJSONObject("data").getString("id");
        SharedpreferencesUtil.save("houseId", houseId);
        // The hub must be in the house before subset/add, which names it by ziId.
        StandIns.post("device/aiDevice/add", Map.of("session", session, "ziId", "ACCF23000051", "houseId", houseId));
        lightId = StandIns.post("subset/add", Map.of("session", session, "ziId", "ACCF23000051", "houseId", houseId,
                "deviceType", "008", "name", "客厅灯")).getJSONObject("data").getString("id");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // What the person says into the microphone.
        speech = File.createTempFile("speech", ".txt");
        // The property points at the file once it exists, and each test writes its speech before
        // open() taps the microphone.
        System.setProperty("asr.infile", speech.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("asr.infile");
        speech.delete();
    }

    /** The visible text view showing exactly text, or null. */
    private static TextView find(View view, String text) {
        // An invisible view is skipped together with its whole subtree, so a hidden copy of the
        // text never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only the exact full text matches, so a search for '! 回家模式' and a search for '回家模式' find
        // different views.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // Children are searched depth-first in order, and the first hit is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the assistant as the main screen's voice button does, and taps the microphone to
     * listen.
     */
    private static UnitActivity open() {
        UnitActivity unit = Robolectric.buildActivity(UnitActivity.class, fromMain()).setup().get();
        unit.findViewById(R.id.iv_voice_click).performClick();
        // The input view turning visible proves the tap started listening before any test waits on
        // results.
        assertEquals(View.VISIBLE, unit.findViewById(R.id.iv_voice_input).getVisibility());
        return unit;
    }

    private static Intent fromMain() {
        return new Intent(RuntimeEnvironment.getApplication(), UnitActivity.class).putExtra("homeName", "说话的家");
    }

    @Test
    public void whatIsSaidIsSentAsTheHousesChatAndAnswered() throws Exception {
        Files.write(speech.toPath(), "打开客厅灯".getBytes(StandardCharsets.UTF_8));
        UnitActivity unit = open();
        // The sentence is first confirmed on the cloud by matching a record's content, and only
        // then is the on-screen answer awaited.
        waitUntil("the sentence on the cloud", () -> {
            JSONArray records = StandIns.post("chat/message/list", Map.of("session", session, "houseId", houseId))
                    .getJSONObject("data").getJSONArray("records");
            return records.stream().anyMatch(r -> "打开客厅灯".equals(((JSONObject) r).getString("content")));
        });
        waitUntil("the answer", () -> StandIns.show(unit).contains("好的，已打开客厅灯"));
        assertTrue(StandIns.show(unit).contains("打开客厅灯"));
        // openFlag 1 on the light's info shows that the sentence was acted on, not only answered.
        assertEquals("1", StandIns.post("subset/info", Map.of("session", session, "deviceId", lightId))
                .getJSONObject("data").getString("openFlag"));
    }

    @Test
    public void theChatRecordListsTheHousesChat() throws Exception {
        // A chat message posted directly with senderType 2 gives the record screen content without
        // going through speech.
        StandIns.post("chat/message/send", Map.of("session", session, "houseId", houseId, "ziId", "ACCF23000051",
                "senderType", "2", "content", "回家模式"));
        UnitActivity unit = Robolectric.buildActivity(UnitActivity.class, fromMain()).setup().get();
        unit.findViewById(R.id.tv_chat_record).performClick();
        // The record screen is built from the Intent started by the tap on tv_chat_record.
        ChatRecordActivity record = Robolectric.buildActivity(ChatRecordActivity.class, StandIns.nextScreen(unit))
                .setup().get();
        waitUntil("the house's chat", () -> StandIns.show(record).contains("回家模式"));
    }

    @Test
    public void aRefusedSentenceIsMarkedAndATapSendsItAgain() throws Exception {
        Files.write(speech.toPath(), "回家模式".getBytes(StandardCharsets.UTF_8));
        // With this sessionId the send is refused, so the sentence is kept on screen with the '! '
        // mark and the login-expired message is shown.
        SharedpreferencesUtil.save("sessionId", "ended");
        UnitActivity unit = open();
        waitUntil("the refusal", () -> "登录已失效，请重新登录".equals(Shown.message()));
        TextView failed = find(unit.getWindow().getDecorView(), "! 回家模式");
        // The page text is used as the assertion message, so a failure shows what was on screen.
        assertNotNull(StandIns.show(unit), failed);

        // Signing in again before the tap keeps the resend from being refused like the first send.
        SignedIn.as("13500000051", "secret1");
        failed.performClick();
        waitUntil("the sentence on the cloud", () -> StandIns.post("chat/message/list", Map.of("session", session,
                "houseId", houseId)).getJSONObject("data").getJSONArray("records").stream()
                .anyMatch(r -> "回家模式".equals(((JSONObject) r).getString("content"))));
        // Once the sentence is accepted, it is shown bare, without the mark.
        waitUntil("the mark gone", () -> find(unit.getWindow().getDecorView(), "回家模式") != null);
        // it names no device of the house: the answer says so
        waitUntil("the answer", () -> find(unit.getWindow().getDecorView(), "抱歉，我没有听懂") != null);
    }

    @Test
    public void aSentenceSaidOfflineIsSentOnceWhenTheNetworkComesBack() throws Exception {
        Files.write(speech.toPath(), "回家模式".getBytes(StandardCharsets.UTF_8));
        UnitActivity unit = open();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the app goes offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the sentence is kept on screen with the mark instead of being
        // sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        waitUntil("the sentence kept", () -> find(unit.getWindow().getDecorView(), "! 回家模式") != null);

        // the network comes back, and the phone reports a change of network twice
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Two connectivity broadcasts, each awaited through StandIns::answered, check that a
        // repeated report does not send the kept sentence twice; the count below must be exactly
        // 1.
        for (int i = 0; i < 2; i++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitUntil("the change handled", StandIns::answered);
        }
        assertEquals(1, StandIns.post("chat/message/list", Map.of("session", session, "houseId", houseId))
                .getJSONObject("data").getJSONArray("records").stream()
                .filter(r -> "回家模式".equals(((JSONObject) r).getString("content"))).count());
    }

    @Test
    public void silenceSaysNothingWasHeard() throws Exception {
        UnitActivity unit = open();
        // An empty speech file is the silence: the notice is shown and no chat record is made, so
        // the record list has size 0.
        waitUntil("the no-speech notice", () -> "未识别到语音".equals(Shown.message()));
        assertEquals(0, StandIns.post("chat/message/list", Map.of("session", session, "houseId", houseId))
                .getJSONObject("data").getJSONArray("records").size());
    }
}
