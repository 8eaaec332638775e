/*
 * Drives the home screens against the cloud. The create flow runs CreateFamilyActivity,
 * ChooseHouseTypeActivity and ChooseRoomTypeActivity, each built from the Intent the one before
 * started. Its result is read both from the cloud's stored House, through housesOf, and from a
 * newly built HomeManageActivity. Screens fill from network answers, so waitUntil guards each read
 * of a list or field. setUp resets the app and OnPhone's messages before every test.
 */
package com.mivoria.z1.homemanage;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.createfamily.ChooseHouseTypeActivity;
import com.mivoria.z1.createfamily.ChooseRoomTypeActivity;
import com.mivoria.z1.createfamily.CreateFamilyActivity;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.login.OnPhone;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.cloud.HomeRoutes.House;

/**
 * The home list (HomeManageActivity): making a home through the create screens (name, house type,
 * rooms), seeing it listed, and renaming it on its own screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeManageTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        OnPhone.freshMessages();
    }

    private List<House> housesOf(String phone) throws Exception {
        // Logs in through the API only to learn the account's userId, the key the cloud's home
        // store is read by; the password must match what signUp used.
        String userId = StandIns.post("login", java.util.Map.of("mobile", phone, "password", "secret1"))
                .getJSONObject("data").getString("userId");
        return StandIns.cloud().homes.housesOf(userId);
    }

    @Test
    public void homeMadeOnTheCreateScreensIsListed() throws Exception {
        StandIns.signUp("13900000401", "secret1");
        OnPhone.logIn("13900000401", "secret1");
        HomeManageActivity homes = Robolectric.buildActivity(HomeManageActivity.class).setup().get();
        homes.findViewById(R.id.rl_new_build_home).performClick();

        // The create screen is built from the Intent the new-home row started.
        Intent next = nextScreen(homes);
        CreateFamilyActivity create = Robolectric.buildActivity(CreateFamilyActivity.class, next).setup().get();
        ((EditText) create.findViewById(R.id.et_create_house_name)).setText("海边小屋");
        create.findViewById(R.id.bt_start_config).performClick();

        ChooseHouseTypeActivity type = Robolectric.buildActivity(ChooseHouseTypeActivity.class, nextScreen(create)).setup().get();
        // tapRow returns false until the row is shown, so waitUntil repeats it until the house
        // types arrive and the row is tapped.
        waitUntil("the house types", () -> OnPhone.tapRow(type, "两室一厅", R.id.ll_bg));
        type.findViewById(R.id.bt_start_config).performClick();

        ChooseRoomTypeActivity rooms = Robolectric.buildActivity(ChooseRoomTypeActivity.class, nextScreen(type)).setup().get();
        waitUntil("the rooms", () -> show(rooms).contains("阳台"));
        rooms.findViewById(R.id.iv_funtion).performClick();
        rooms.findViewById(R.id.bt_start_config).performClick();
        // The rooms screen finishing is taken as the sign the home was saved.
        waitUntil("the home made", rooms::isFinishing);

        House house = housesOf("13900000401").get(0);
        assertEquals("海边小屋", house.name);
        // The chosen type is expected to be stored as houseTypeCode "2", with six rooms.
        assertEquals("2", house.houseTypeCode);
        assertEquals(6, house.rooms.size());
        HomeManageActivity again = Robolectric.buildActivity(HomeManageActivity.class).setup().get();
        // A list row reads "[name] [role]", the role being the master string for the account that
        // made the home.
        waitUntil("the home in the list", () -> show(again).contains("[海边小屋] [" + again.getString(R.string.master) + "]"));
    }

    @Test
    public void homeRenamedOnItsScreenIsListedByTheNewName() throws Exception {
        StandIns.signUp("13900000402", "secret1");
        String session = OnPhone.logIn("13900000402", "secret1");
        // The home is made through the API, so this test starts at the list and not the create
        // screens.
        StandIns.postBody("house/addHouse", session, "{\"name\":\"老房子\"}");
        HomeManageActivity homes = Robolectric.buildActivity(HomeManageActivity.class).setup().get();
        waitUntil("the home in the list", () -> OnPhone.tapRow(homes, "老房子", R.id.root));

        MyNewHomeActivity home = Robolectric.buildActivity(MyNewHomeActivity.class, nextScreen(homes)).setup().get();
        // Waited for until the name field is filled, so the rename starts from a loaded screen.
        waitUntil("the home's details", () -> ((TextView) home.findViewById(R.id.tv_home_name_hehe)).getText().length() > 0);
        home.findViewById(R.id.rl_home_name).performClick();
        // The rename dialog is the one shown last, read through ShadowDialog.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("新房子");
        rename.findViewById(R.id.dialog_confirm_sure).performClick();
        waitUntil("the new name", () -> "新房子".contentEquals(((TextView) home.findViewById(R.id.tv_home_name_hehe)).getText()));

        // The new name is checked in the cloud as well as on the screen.
        assertEquals("新房子", housesOf("13900000402").get(0).name);
        HomeManageActivity again = Robolectric.buildActivity(HomeManageActivity.class).setup().get();
        waitUntil("the new name in the list", () -> show(again).contains("[新房子]"));
    }

    @Test
    public void endedSessionSendsTheListBackToLogin() throws Exception {
        // A session the cloud does not know, which the list meets on its first request.
        SharedpreferencesUtil.save("sessionId", "ended");
        HomeManageActivity homes = Robolectric.buildActivity(HomeManageActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextScreen(homes).getComponent().getClassName());
        // The stored session is emptied as well as the login screen started.
        assertEquals("", SharedpreferencesUtil.get("sessionId", ""));
        assertTrue(homes.isFinishing());
    }
}
