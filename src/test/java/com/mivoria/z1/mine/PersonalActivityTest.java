/*
 * Checks that PersonalActivity shows the account tied to the saved session. The test signs up and
 * logs in through OnPhone, then blanks the locally kept name and phone. It opens the page and
 * waits for tv_user to show the number, since the name arrives from a request after setup.
 */
package com.mivoria.z1.mine;

import static com.mivoria.z1.StandIns.waitUntil;

import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.login.OnPhone;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The personal page shows the account the server knows for this session. */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        OnPhone.freshMessages();
    }

    @Test
    public void showsTheAccountOfTheSession() throws Exception {
        StandIns.signUp("13900000601", "secret1");
        OnPhone.logIn("13900000601", "secret1");
        // Nothing kept on the phone names the account: the name shown can only be the server's.
        SharedpreferencesUtil.save("userName", "");
        SharedpreferencesUtil.save("userphone", "");
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        TextView name = personal.findViewById(R.id.tv_user);
        // contentEquals checks the TextView's CharSequence directly; the wait ends only once the
        // request has filled the field.
        waitUntil("the account's name", () -> "13900000601".contentEquals(name.getText()));
    }
}
