package com.mivoria.z1;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static com.mivoria.z1.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mivoria.z1.activity.GatewagAddListActivity;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.fragment.person.DeviceConnectActivity;
import com.mivoria.z1.fragment.person.changeserver.SP;
import com.mivoria.z1.mine.mydevice.DeviceA2FirstPosActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.version5.ChooseRoomActivity;
import com.mivoria.z1.version5.find.FindDetailActivity;
import com.mivoria.z1.version5.fragment.FindFragment;
import com.mivoria.z1.view.SwitchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Map;

/**
 * The standard build's start (README: the start): its home lists the hubs by room with their
 * devices (a hub in a room of no fixed group under 其他; a hub in no room opens its room page), its
 * add button opens the device models (a hub's leads to its room), and its third page is the find
 * page. With a sensor in the home it shows the safety panel, whose switch arms the home.
 */
@RunWith(RobolectricTestRunner.class)
public class StandardStartTest {

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
    }

    @Test
    public void homeShowsTheHubsAndOpensTheAddListAndTheFindPage() throws Exception {
        Phone phone = new Phone("13800000101", "客厅灯");
        // a second hub, in the garage: a room of none of the home's fixed groups
        phone.call("device/aiDevice/add", "ziId", "ACCF23000103", "houseId", phone.houseId, "deviceAddress", "13");
        MainActivity4 main = StandIns.start(AppIdUtil.STANDARD_APP_ID, "13800000101");
        waitUntil("the hubs and the light", () -> show(main).contains("网关0001") && show(main).contains("客厅灯")
                && show(main).contains("网关0103"));

        // the hub, in no room yet, opens its room page: the picture beside the word 次卧 picks room 3
        View hub = withText(main.getWindow().getDecorView(), "网关0001");
        while (!(hub.getParent() instanceof RecyclerView)) {
            hub = (View) hub.getParent();
        }
        hub.performClick();
        DeviceA2FirstPosActivity room = Robolectric.buildActivity(DeviceA2FirstPosActivity.class, nextScreen(main)).setup().get();
        ((ViewGroup) withText(room.getWindow().getDecorView(), "次卧").getParent()).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.tv_position2).getVisibility());
        room.findViewById(R.id.bt_sure_config).performClick();
        waitUntil("the hub in 次卧", () -> "3".equals(phone.call("device/aiDevice/list", "houseId", phone.houseId)
                .getJSONArray("data").getJSONObject(0).getString("addressId")));

        main.findViewById(R.id.title_version4).findViewById(R.id.iv_funtion).performClick();
        Intent add = nextScreen(main);
        assertEquals(GatewagAddListActivity.class.getName(), add.getComponent().getClassName());
        GatewagAddListActivity models = Robolectric.buildActivity(GatewagAddListActivity.class, add).setup().get();
        waitUntil("the device models", () -> show(models).contains("智能网关"));
        ((View) withText(models.getWindow().getDecorView(), "智能网关").getParent()).performClick();
        assertEquals(ChooseRoomActivity.class.getName(), nextScreen(models).getComponent().getClassName());

        // the find page, scrolled down to its latest articles, whose link opens them all
        main.findViewById(R.id.rb_message_page).performClick();
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof FindFragment) {
                ((RecyclerView) page.getView().findViewById(R.id.rv_content)).scrollToPosition(2);
            }
        }
        waitUntil("the find page's latest articles", () -> show(main).contains("最新发布"));
        withText(main.getWindow().getDecorView(), "最新发布").performClick();
        Intent latest = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FindDetailActivity.class.getName(), latest.getComponent().getClassName());
        FindDetailActivity all = Robolectric.buildActivity(FindDetailActivity.class, latest).setup().get();
        assertEquals("latest", all.getIntent().getStringExtra("platform"));
        show(all);
    }

    /**
     * The standard main screen of the phone signed in as this number, read once its home has a door
     * sensor of a hub of the home's own (ACCF2300 and the number's last four digits).
     */
    private static MainActivity4 homeWithDoorSensor(Phone phone, String number) throws Exception {
        String hub = "ACCF2300" + number.substring(7);
        phone.call("device/aiDevice/add", "ziId", hub, "houseId", phone.houseId);
        phone.call("subset/add", "ziId", hub, "houseId", phone.houseId, "deviceType", "012", "name", "门磁");
        MainActivity4 main = StandIns.start(AppIdUtil.STANDARD_APP_ID, number);
        waitUntil("the home read", () -> show(main).contains("网关" + number.substring(7)) && StandIns.answered());
        return main;
    }

    @Test
    public void aSensorInTheHomeShowsTheSafetyPanelWhoseSwitchArmsTheHome() throws Exception {
        Phone phone = new Phone("13800000102", "客厅灯");
        MainActivity4 main = homeWithDoorSensor(phone, "13800000102");
        View safetySwitch = main.findViewById(R.id.stv_safe_switch);
        assertEquals(View.VISIBLE, ((View) safetySwitch.getParent()).getVisibility());

        safetySwitch.performClick();
        waitUntil("the home armed", () -> "1".equals(phone.call("house/userHouse/list").getJSONArray("data")
                .getJSONObject(0).getString("safeSwitch")));
    }

    @Test
    public void theSafetySwitchTurnsBackWhenTheHomeIsNotArmed() throws Exception {
        MainActivity4 main = homeWithDoorSensor(new Phone("13800000105", "客厅灯"), "13800000105");
        SwitchView safetySwitch = main.findViewById(R.id.stv_safe_switch);
        // the phone has lost its network
        try (ServerSocket free = new ServerSocket(0)) {
            SP.getPublic().putString("server", "http://127.0.0.1:" + free.getLocalPort() + "/");
        }
        try {
            safetySwitch.performClick();
            waitUntil("the request failed", StandIns::answered);
            assertFalse(safetySwitch.isOpened());
        } finally {
            StandIns.pointAppAtStandIns();
        }
    }

    @Test
    public void theDeviceConnectScreenShowsTheFirstHomeWhenTheChosenOneIsGone() throws Exception {
        StandIns.signUp("13800000103", "secret1");
        String session = StandIns.post("login", Map.of("mobile", "13800000103", "password", "secret1"))
                .getJSONObject("data").getString("session");
        StandIns.postBody("house/addHouse", session, "{\"name\":\"我的家\"}");
        String beach = StandIns.postBody("house/addHouse", session, "{\"name\":\"海边小屋\"}").getJSONObject("data").getString("id");
        MainActivity4 main = StandIns.start(AppIdUtil.STANDARD_APP_ID, "13800000103");
        waitUntil("the home read", StandIns::answered);
        // the second home chosen on the main screen, as its home list leaves it, then deleted on
        // another phone
        Constans.isUseDefFlag = false;
        Constans.deviceNumListPosition = 1;
        StandIns.post("house/delHouse", Map.of("session", session, "id", beach));
        try {
            main.findViewById(R.id.rb_me_page).performClick();
            Finger.tap(main, "设备连接");
            DeviceConnectActivity connect = Robolectric.buildActivity(DeviceConnectActivity.class, nextScreen(main)).setup().get();
            waitUntil("the home shown", () -> show(connect).contains("[我的家]") && StandIns.answered());
        } finally {
            Constans.isUseDefFlag = true;
            Constans.deviceNumListPosition = 0;
        }
    }
}
