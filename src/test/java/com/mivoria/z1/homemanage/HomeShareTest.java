/*
 * Tests sharing and handing over a home between two accounts. ownersHome signs both up, logs the
 * owner in and makes the home through the API, and open builds the group or transfer screen with
 * the extras MyNewHomeActivity passes. listOf logs in as the second account and reads its home
 * list, so it changes who is logged in and comes last in each test. The House that ownersHome
 * returns is read again after each action, so the tests expect the cloud's changes to members and
 * owner to show on that same object.
 */
package com.mivoria.z1.homemanage;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.login.OnPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.HomeRoutes.House;

/**
 * A home's owner shares it with a second account (HomeGroupActivity) or hands it over
 * (HomeTransferActivity); the second account then lists it on its own phone.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeShareTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        OnPhone.freshMessages();
    }

    /** The owner's home, made from another phone; the owner is logged in here. */
    private House ownersHome(String owner, String other) throws Exception {
        StandIns.signUp(owner, "secret1");
        // Both accounts share one password, so listOf can log in as the other.
        StandIns.signUp(other, "secret1");
        String session = OnPhone.logIn(owner, "secret1");
        // The id from the addHouse answer, used to fetch the cloud's own House.
        String id = StandIns.postBody("house/addHouse", session, "{\"name\":\"分享的家\"}").getJSONObject("data").getString("id");
        return StandIns.cloud().homes.house(id);
    }

    /** The home's screen, as MyNewHomeActivity opens it for the owner. */
    private <T extends Activity> T open(Class<T> screen, House house) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("id", house.id).putExtra("isOwner", 1);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The other account's home list, on its phone. */
    private String listOf(String phone) throws Exception {
        OnPhone.logIn(phone, "secret1");
        HomeManageActivity homes = Robolectric.buildActivity(HomeManageActivity.class).setup().get();
        // The home shows only after the list's network answer; the page text is read again after
        // the wait.
        waitUntil("the home list", () -> show(homes).contains("[分享的家]"));
        return show(homes);
    }

    @Test
    public void sharedHomeIsListedForTheOtherAccount() throws Exception {
        House house = ownersHome("13900000501", "13900000502");
        HomeGroupActivity group = open(HomeGroupActivity.class, house);
        type(group, R.id.editText, "13900000502");
        // OnPhone.picCode gives the picture code the screen was shown, so the share passes that
        // check.
        type(group, R.id.editText_code, OnPhone.picCode(group));
        group.findViewById(R.id.bt_share_add).performClick();
        // Both the success message and the new member row must appear.
        waitUntil("the member list", () -> OnPhone.message().equals("分享成功") && show(group).contains("[13900000502]"));

        // The other account lists the home with the member role.
        assertTrue(listOf("13900000502").contains("[分享的家] [" + group.getString(R.string.member) + "]"));
    }

    @Test
    public void wrongPictureCodeOrOwnNumberSharesNothing() throws Exception {
        House house = ownersHome("13900000503", "13900000504");
        HomeGroupActivity group = open(HomeGroupActivity.class, house);
        type(group, R.id.editText, "13900000503");
        type(group, R.id.editText_code, "0000");
        group.findViewById(R.id.bt_share_add).performClick();
        // The own-number refusal is read at once, with no wait, before any server answer, even
        // though the picture code is also wrong.
        assertEquals(group.getString(R.string.phone_to_myself), OnPhone.message());

        String shown = OnPhone.picCode(group);
        type(group, R.id.editText, "13900000504");
        // A code sure to differ from the shown one: "1111" when the shown code is "0000".
        type(group, R.id.editText_code, shown.equals("0000") ? "1111" : "0000");
        group.findViewById(R.id.bt_share_add).performClick();
        waitUntil("the server's answer", () -> OnPhone.message().equals("图片验证码错误"));
        // Neither try added a member to the cloud's House.
        assertTrue(house.members.isEmpty());
    }

    @Test
    public void transferredHomeIsTheOtherAccounts() throws Exception {
        House house = ownersHome("13900000505", "13900000506");
        String owner = house.ownerId;
        HomeTransferActivity transfer = open(HomeTransferActivity.class, house);
        type(transfer, R.id.editText, "13900000506");
        type(transfer, R.id.editText_code, OnPhone.picCode(transfer));
        // tv_getcode asks for an SMS code once the picture code is filled; smsCode then reads it
        // for the receiving number.
        transfer.findViewById(R.id.tv_getcode).performClick();
        type(transfer, R.id.edit_code, OnPhone.smsCode(transfer, "13900000506"));
        transfer.findViewById(R.id.bt_share_add).performClick();
        waitUntil("the transfer", () -> OnPhone.message().equals("转移成功"));

        // ownerId of the same House object is expected to have changed with the transfer.
        assertNotEquals(owner, house.ownerId);
        // The receiving account now lists the home as master.
        assertTrue(listOf("13900000506").contains("[分享的家] [" + transfer.getString(R.string.master) + "]"));
    }
}
