/*
 * Opens DeviceManagerActivity the way the "me" page does: PersonFragment in a bare host, a click
 * on its device manager row, and the intent that click starts. The tests set
 * Constans.homeListEntity to what the main screen might hold: an empty list, null, or one home.
 * They check that the page opens, rebuilds its tabs after recreate, and can be destroyed while its
 * list requests are still out.
 */
package com.mivoria.z1.version5.manager;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.fragment.person.PersonFragment;
import com.mivoria.z1.mine.SignedIn;
import com.mivoria.z1.net.Constans;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The device management page, as the "me" page opens it, whatever homes the main screen has read. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    private static DeviceManagerActivity opened() throws Exception {
        // A bare AppCompatActivity hosts PersonFragment; commitNow makes the row clickable
        // straight away.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonFragment()).commitNow();
        host.findViewById(R.id.rl_device_manager).performClick();
        // The page is built from the intent the row's click started, so its extras are the ones
        // the "me" page gives.
        return Robolectric.buildActivity(DeviceManagerActivity.class, nextScreen(host)).setup().get();
    }

    @Test
    public void itOpensWithNoHomeOrBeforeTheHomesAreRead() throws Exception {
        // A fresh account, so its home list comes back empty.
        String session = SignedIn.as("13900000812", "secret1");
        // a new account's homes, none yet, as the main screen keeps them after reading them
        Constans.homeListEntity = JSON.parseObject(StandIns.post("house/userHouse/list",
                Map.of("session", session, "autoCreate", "0")).toJSONString(), HomeListEntity.class);
        assertTrue(show(opened()).contains("[设备管理]"));

        // the homes not read yet
        Constans.homeListEntity = null;
        // With no home list at all, the page must still open with its title.
        assertTrue(show(opened()).contains("[设备管理]"));
    }

    @Test
    public void itsTabsStayWhenThePhoneIsTurned() throws Exception {
        String session = SignedIn.as("13900000813", "secret1");
        // One home is added, so the page has tabs to show for it.
        StandIns.postBody("house/addHouse", session, "{\"name\":\"我的家\"}");
        Constans.homeListEntity = JSON.parseObject(StandIns.post("house/userHouse/list",
                Map.of("session", session, "autoCreate", "0")).toJSONString(), HomeListEntity.class);
        // Only the intent is taken from opened(); a new controller is built from it so this test
        // can recreate the page.
        ActivityController<DeviceManagerActivity> page = Robolectric.buildActivity(DeviceManagerActivity.class, opened().getIntent()).setup();
        waitUntil("the tabs", () -> StandIns.answered() && show(page.get()).contains("[全部]"));

        // recreate swaps in a new activity, which must show the tabs again.
        page.recreate();
        waitUntil("the tabs again", () -> StandIns.answered() && show(page.get()).contains("[全部]"));
    }

    @Test
    public void leavingBeforeTheListsAnswerLeavesTheAppRunning() throws Exception {
        String session = SignedIn.as("13900000814", "secret1");
        StandIns.postBody("house/addHouse", session, "{\"name\":\"我的家\"}");
        Constans.homeListEntity = JSON.parseObject(StandIns.post("house/userHouse/list",
                Map.of("session", session, "autoCreate", "0")).toJSONString(), HomeListEntity.class);
        ActivityController<DeviceManagerActivity> page = Robolectric.buildActivity(DeviceManagerActivity.class, opened().getIntent()).setup();
        waitUntil("the tabs", () -> StandIns.answered() && show(page.get()).contains("[全部]"));
        // the home picked again, which asks for its tabs' lists; the person goes back before the answers
        page.get().findViewById(R.id.tv_my_home).performClick();
        ((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_ranking_classify)).performItemClick(null, 0, 0);
        // The page goes through pause, stop and destroy while the requests from picking the home
        // are still out.
        page.pause().stop().destroy();
        // The test ends only once every request has answered, so any answer reaching the destroyed
        // page is handled while the test still runs.
        waitUntil("the lists answered", StandIns::answered);
    }
}
