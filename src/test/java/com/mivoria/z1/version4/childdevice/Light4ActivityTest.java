package com.mivoria.z1.version4.childdevice;

import static com.mivoria.z1.StandIns.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A 433 light's own page: its voice switch and its removal, held by the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Light4ActivityTest {

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    private static Light4Activity lightPage(Phone phone) {
        Intent intent = new Intent();
        intent.putExtra("ziId", "ACCF23000001");
        intent.putExtra("id", phone.lightId);
        intent.putExtra("lightType", "0");
        intent.putExtra("addressName", "客厅");
        intent.putExtra("addressId", "1");
        intent.putExtra("voiceFlag", "0");
        intent.putExtra("onInfrared", "");
        intent.putExtra("offInfrared", "");
        return Robolectric.buildActivity(Light4Activity.class, intent).setup().get();
    }

    /** Clicks the item of the dialog shown last that reads text. */
    private static void tap(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (item == null) {
            throw new AssertionError("no \"" + text + "\" in " + Phone.dialogText());
        }
        item.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The sure button of the confirm dialog shown last. */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
    }

    @Test
    public void switchingVoiceOnIsHeldByTheCloudAndShown() throws Exception {
        Phone phone = new Phone("12600000001", "卧室灯");
        Light4Activity page = lightPage(phone);

        page.findViewById(R.id.tv_child_voice).performClick();
        confirm();
        waitUntil("voice on at the cloud", () -> "1".equals(phone.device(phone.lightId).getString("voiceFlag")));
        waitUntil("voice shown on", () -> ((CheckBox) page.findViewById(R.id.tv_child_voice)).isChecked());
    }

    @Test
    public void removingTheLightDeletesItAtTheCloudAndClosesThePage() throws Exception {
        Phone phone = new Phone("12600000002", "卧室灯");
        Light4Activity page = lightPage(phone);

        page.findViewById(R.id.iv_funtion).performClick();
        tap("删除灯光");
        confirm();
        waitUntil("the light gone at the cloud", () -> phone.device(phone.lightId) == null);
        waitUntil("the page closed", page::isFinishing);
    }
}
