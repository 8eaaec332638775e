package com.mivoria.z1.device;

import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertTrue;

import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.deviceadd.SearchWaitActivity;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.ServerSocket;

/**
 * The push link: NettyHandlerUtil, connected as the main screen connects it, hands a change another
 * phone made to the open light page (AppControlEvent), which shows it without asking the cloud; a
 * hub just paired coming on line ends the wait after pairing (OnlineEvent).
 */
@RunWith(RobolectricTestRunner.class)
public class PushLinkTest {

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.pointAppAtStandIns();
    }

    /** Whether NettyHandlerUtil still holds a live link (one opened by an earlier test in this JVM). */
    private static boolean linkOpen() throws Exception {
        Field channel = NettyHandlerUtil.class.getDeclaredField("channel");
        channel.setAccessible(true);
        io.netty.channel.Channel c = (io.netty.channel.Channel) channel.get(null);
        return c != null && c.isActive();
    }

    @Test
    public void anotherPhonesChangeShowsOnTheOpenPage() throws Exception {
        Phone phone = new Phone("13700000201", "客厅灯");
        String otherLight = phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId,
                "deviceType", "008", "name", "走廊灯").getJSONObject("data").getString("id");
        // a dimmable light (model 6): its page shows the brightness
        phone.call("subset/modify", "deviceId", phone.lightId, "deviceModel", "6");
        DeviceControlByRoomActivity page = Robolectric.buildActivity(DeviceControlByRoomActivity.class,
                LightControlTest.lightPage(phone)).setup().get();
        waitUntil("the light shown off", () -> show(page).contains("客厅灯已关闭"));

        NettyHandlerUtil.closeCtx();
        waitUntil("no link of another account", () -> !linkOpen());
        NettyHandlerUtil link = NettyHandlerUtil.getInstance();
        waitUntil("the push link up", () -> link.getCtx() != null);

        // the other light goes on first: its push names another device and leaves this page as it is
        phone.control(otherLight, "power", "{}");
        // then this light is dimmed from the other phone as the light page sends it; resent until
        // the stand-in has taken the link's session
        waitUntil("the dimming shown", () -> {
            if (show(page).contains("亮度40%")) {
                return true;
            }
            phone.control(phone.lightId, "brightness", "{\"value\":\"40\"}");
            return false;
        });
        assertTrue(show(page).contains("客厅灯已关闭"));

        phone.control(phone.lightId, "power", "{}");
        waitUntil("the light shown on", () -> show(page).contains("客厅灯已打开"));
    }

    @Test
    public void aLinkThatCannotConnectTriesAgain() throws Exception {
        new Phone("13700000203", "客厅灯");
        NettyHandlerUtil.closeCtx();
        waitUntil("no link of another account", () -> !linkOpen());
        String pushAddress = SharedpreferencesUtil.get("port", "");
        int closedPort;
        try (ServerSocket free = new ServerSocket(0)) {
            closedPort = free.getLocalPort();
        }
        // the cloud cannot be reached at first, then it can
        SharedpreferencesUtil.save("port", "127.0.0.1:" + closedPort);
        NettyHandlerUtil.getInstance();
        Thread.sleep(500);
        SharedpreferencesUtil.save("port", pushAddress);
        waitUntil("the push link up", PushLinkTest::linkOpen);
    }

    @Test
    public void aHubJustPairedComingOnLineEndsTheWait() throws Exception {
        Phone phone = new Phone("13700000202", "客厅灯");
        com.mivoria.z1.devicea2.HubLink.open(phone);
        SearchWaitActivity wait = Robolectric.buildActivity(SearchWaitActivity.class).setup().get();
        // the pairing screen binds the hub it paired
        phone.call("device/aiDevice/add", "ziId", "ACCF20000202", "houseId", phone.houseId);
        // time passes while the hub connects to the cloud, but not the page's own ten seconds
        long end = System.currentTimeMillis() + 10_000;
        while (!wait.isFinishing() && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(wait.isFinishing());
    }
}
