/*
 * Drives the "me" page inside a bare AppCompatActivity host and checks which screen each touch
 * starts, reading it through StandIns.nextScreen, which gives the Intent of the screen started.
 * Finger.tap is given either a shown word or a view. setUp signs in before every test, so the page
 * is always built for a signed-in account.
 */
package com.mivoria.z1.fragment.person;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;

import com.mivoria.z1.Finger;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.fragment.person.language.ChangeLanguageActivity;
import com.mivoria.z1.mine.SignedIn;
import com.mivoria.z1.mine.aboutversion.AboutVersionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "me" page as it is touched: a row's name opens the screen that row is for, and a settings
 * screen's title bar answers on its function word and its back arrow.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonPageTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        // Runs after StandIns.pointAppAtStandIns in every test, so no page is ever shown signed
        // out.
        SignedIn.as("13900000811", "secret1");
    }

    @Test
    public void aTouchOnARowsNameOpensItsScreen() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its rows exist when the first tap looks for
        // them; a plain commit would leave them unattached until the main looper runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonFragment()).commitNow();

        Finger.tap(host, "通用设置");
        // Each tap is checked before the next one, so nextScreen reads the Intent that this one
        // tap started.
        assertEquals(NormalSetingActivity.class.getName(), nextScreen(host).getComponent().getClassName());
        Finger.tap(host, "关于版本");
        assertEquals(AboutVersionActivity.class.getName(), nextScreen(host).getComponent().getClassName());
    }

    @Test
    public void theDefaultBuildShowsItsOwnRowsOnce() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonFragment()).commitNow();

        String page = show(host);
        for (String row : new String[] {"[天猫精灵]", "[小爱同学]", "[叮咚]", "[创维]", "[短信提醒]"}) {
            // indexOf equals lastIndexOf when the row appears at most once; an absent row gives -1
            // on both and still passes, which is why contains is checked on the next line.
            assertEquals(row, page.indexOf(row), page.lastIndexOf(row));
            assertTrue(row, page.contains(row));
        }
        assertFalse(page.contains("[公司管理]"));
    }

    @Test
    public void theTitleBarAnswersWhereItsWordAndArrowShow() throws Exception {
        ChangeLanguageActivity language = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        Finger.tap(language, "保存");
        Application app = RuntimeEnvironment.getApplication();
        // Saving on the language screen starts the app's own launch activity, the component the
        // package manager gives for the package.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                nextScreen(language).getComponent());

        // A second, untouched instance, so the back arrow is tried on a screen nothing else has
        // acted on.
        ChangeLanguageActivity leave = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        Finger.tap(leave.findViewById(R.id.iv_back));
        // isFinishing is true once the arrow calls finish, before the activity is destroyed.
        assertTrue(leave.isFinishing());
    }
}
