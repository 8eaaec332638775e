/*
 * Exercises FeedBackActivity for a signed-in account: picking a kind from a popup whose entries
 * load from the server, typing content and submitting. chooseType reopens the popup until the
 * wanted kind is listed, then checks the chosen name shows on the screen. pictureCell forces a
 * layout pass so the RecyclerView creates its row. Results are read through Shown.message, and
 * whether the screen closed through isFinishing; the screen is built after SignedIn.as so its
 * requests carry this test's session.
 */
package com.mivoria.z1.mine.feedback;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.mine.Shown;
import com.mivoria.z1.mine.SignedIn;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** 意见反馈: the user picks a kind, writes what is wrong and sends it to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    private FeedBackActivity feedback;

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        SignedIn.as("13500000031", "secret1");
        feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    @Test
    public void aFeedbackIsSent() throws Exception {
        chooseType("产品建议");
        ((EditText) feedback.findViewById(R.id.edit_content)).setText("希望能按房间分组显示设备");
        feedback.findViewById(R.id.bt_commit).performClick();
        waitUntil("the feedback accepted", () -> "提交成功".equals(Shown.message()));
        // Closing is polled as well, since the screen finishes only after the success answer
        // arrives.
        waitUntil("the screen closed", () -> feedback.isFinishing());
    }

    @Test
    public void anIncompleteFeedbackStaysOnTheScreen() throws Exception {
        feedback.findViewById(R.id.bt_commit).performClick();
        // Checked at once: with no kind chosen, submit is refused on the phone before any request.
        assertEquals("请选择问题分类", Shown.message());
        chooseType("其他");
        ((EditText) feedback.findViewById(R.id.edit_content)).setText("太慢");
        feedback.findViewById(R.id.bt_commit).performClick();
        // 太慢 has two characters, under the five the message names, so it is refused even though a
        // kind is now chosen.
        assertEquals("字数限制在5-200个", Shown.message());
        // Runs pending main-thread work, so a delayed finish would already have happened before
        // isFinishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aRefusedFeedbackSaysWhyAndStays() throws Exception {
        chooseType("功能异常");
        ((EditText) feedback.findViewById(R.id.edit_content)).setText("门锁离线后无法远程开门");
        // The session has ended on the server meanwhile.
        SharedpreferencesUtil.save("sessionId", "ended");
        feedback.findViewById(R.id.bt_commit).performClick();
        // The refusal must arrive as the server's message and leave the screen open.
        waitUntil("the refusal", () -> "登录已失效，请重新登录".equals(Shown.message()));
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void thePictureCellStaysWhenThePickerComesBackEmpty() throws Exception {
        RecyclerView pictures = feedback.findViewById(R.id.rc_picture);
        // Tapping the single cell opens PhotoPickerActivity for a result.
        pictureCell(pictures).performClick();
        Intent toPicker = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), toPicker.getComponent().getClassName());
        // nothing chosen in the picker
        shadowOf(feedback).receiveResult(toPicker, 1001, new Intent().putStringArrayListExtra("data", new ArrayList<String>()));
        // After an empty list came back with request code 1001, the grid must still hold its cell,
        // and tapping it must open the picker again.
        pictureCell(pictures).performClick();
        assertEquals(PhotoPickerActivity.class.getName(), shadowOf(feedback).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The grid's one cell, laid out as the screen draws it. */
    private static View pictureCell(RecyclerView pictures) throws Exception {
        waitUntil("the picture cell", () -> {
            // Fixed-bound measure and layout make the RecyclerView bind its rows, which it does
            // only during a layout pass; polled until exactly one cell exists.
            pictures.measure(0, 0);
            pictures.layout(0, 0, 1080, 1920);
            return pictures.getChildCount() == 1;
        });
        return pictures.getChildAt(0).findViewById(R.id.iv_pic);
    }

    /** Opens 问题分类 and taps the kind, once the kinds have come from the cloud. */
    private void chooseType(String name) throws Exception {
        waitUntil("the feedback kinds", () -> {
            // Each try opens the popup anew; if the kinds have not loaded or the name is missing,
            // the popup is dismissed and the next poll opens a fresh one.
            feedback.findViewById(R.id.rl_question_type).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            RecyclerView list = popup.getContentView().findViewById(R.id.recyclerView);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView type = list.getChildAt(i).findViewById(R.id.tv_type_name);
                if (name.equals(type.getText().toString())) {
                    type.performClick();
                    return true;
                }
            }
            popup.dismiss();
            return false;
        });
        // The name must then show on the feedback screen itself, confirming the pick took effect
        // outside the popup.
        assertTrue(show(feedback).contains(name));
    }
}
