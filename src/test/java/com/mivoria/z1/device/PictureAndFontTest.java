/*
 * Covers two things. First, the light page's CheckBox picture takes a different bitmap once the
 * light is switched on at the cloud. Second, MyTextView gets the very Typeface object that
 * TypefaceUtil hands out. The first test builds the page through an ActivityController, so it can
 * pause and resume the page after the cloud changes.
 */
package com.mivoria.z1.device;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.utils.TypefaceUtil;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.MyTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The light page's picture shows the light's state, and the app's text views get the app's font. */
@RunWith(RobolectricTestRunner.class)
public class PictureAndFontTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void theLightPicturesOnAndOffStatesLookDifferent() throws Exception {
        Phone phone = new Phone("13700000131", "客厅灯");
        ActivityController<DeviceControlByRoomActivity> page =
                Robolectric.buildActivity(DeviceControlByRoomActivity.class, LightControlTest.lightPage(phone)).setup();
        // The page text joins the light's name and its state, so "客厅灯已关闭" proves both the right
        // light and the off state.
        waitUntil("the light shown off", () -> show(page.get()).contains("客厅灯已关闭"));
        CheckBox picture = page.get().findViewById(R.id.iv_child_picture);
        assertFalse(picture.isChecked());
        // getCurrent picks the drawable that matches the CheckBox's current state, so this
        // captures the picture for unchecked, that is, off.
        Bitmap off = ((BitmapDrawable) picture.getBackground().getCurrent()).getBitmap();

        // After the click, the test waits on the cloud's openFlag before looking at the page, so
        // the page is only checked once the change has been stored.
        page.get().findViewById(R.id.tv_first_control).performClick();
        waitUntil("the light on at the cloud", () -> "1".equals(phone.device(phone.lightId).getString("openFlag")));
        // The following wait relies on this pause and resume to bring the page up to the cloud's
        // new state.
        page.pause().resume();
        waitUntil("the light shown on", () -> show(page.get()).contains("客厅灯已打开"));
        assertTrue(picture.isChecked());
        Bitmap on = ((BitmapDrawable) picture.getBackground().getCurrent()).getBitmap();
        // sameAs compares pixels, so two different drawables with the same picture would still
        // fail.
        assertFalse("the on and off pictures are the same", on.sameAs(off));
    }

    @Test
    public void textViewsGetTheFontFromTheAssets() {
        Typeface font = TypefaceUtil.getTypeFace(RuntimeEnvironment.getApplication());
        assertNotNull(font);
        // assertSame requires the identical instance, so TypefaceUtil must hand out one shared
        // Typeface rather than a new one per call.
        assertSame(font, new MyTextView(RuntimeEnvironment.getApplication()).getTypeface());
    }
}
