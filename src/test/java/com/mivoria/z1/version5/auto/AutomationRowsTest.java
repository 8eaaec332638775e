/*
 * Opens an empty automation screen and taps rows by their visible words through Finger.tap,
 * checking what each tap opens. The effective-time row starts the effective-time screen, the name
 * row opens a dialog with an edit box, and "添加" opens a popup of trigger kinds. Each check reads
 * whatever was shown last, so it must follow its own tap directly.
 */
package com.mivoria.z1.version5.auto;

import static com.mivoria.z1.StandIns.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.mivoria.z1.Finger;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The automation screen as it is touched: a row's name or word opens what the row sets. */
@RunWith(RobolectricTestRunner.class)
public class AutomationRowsTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void rowsAnswerTouchesWhereTheirWordsShow() throws Exception {
        AutomationActivity add = Robolectric.buildActivity(AutomationActivity.class).setup().get();

        Finger.tap(add, "生效时间");
        // nextScreen gives the intent the tap started, and only its target class is compared.
        assertEquals(EffectiveTimeActivity.class.getName(), nextScreen(add).getComponent().getClassName());

        Finger.tap(add, "名称");
        // Finding et_name in the latest dialog shows that the name dialog is the one opened.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.et_name));

        // the trigger row's "添加" offers the kinds of trigger
        Finger.tap(add, "添加");
        // The application's shadow records the popup shown last.
        PopupWindow kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(kinds.isShowing());
    }
}
