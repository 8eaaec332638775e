/*
 * Shares the setup of the Wi-Fi add test: sign in, create a house, save its id in preferences, and
 * answer on a loopback UDP socket named by the smartconfig.host and smartconfig.port properties. A
 * daemon thread records each datagram in heard and replies with the CAMERA id. The first test
 * binds a different camera straight through server posts and then only drives the rename screen.
 * The second test runs the whole path in order: DeviceAddActivity sends the Wi-Fi, getChannelList
 * loads the camera list, the detail screen turns the light off, and the device page reached from
 * the server's list formats the card. The third test builds the lock page's handler through
 * reflection and lets its page be collected before a message arrives. tearDown closes the socket
 * and clears both properties.
 */
package com.lorreno.demo;

import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;

import com.lorreno.demo.business.Business;
import com.lorreno.demo.manager.DeviceAddActivity;
import com.lorreno.demo.mivoria.AddCompleteAndRenameActivity;
import com.lorreno.demo.mivoria.CameraDetailActivity;
import com.lorreno.demo.mivoria.RecoverSDCardActivity;
import com.lorreno.demo.ui.DeviceDetailLockFragment;
import com.lorreno.opensdk.api.CameraCloud;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.mine.SignedIn;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A camera added by smart configuration and bound through the app's server, then set on its
 * detail screen: the camera cloud keeps the setting; its storage card is formatted from its device
 * page. The camera is this test, answering on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingTest {

    /**
     * The id the answering thread sends back, and so the camera that DeviceAddActivity binds in
     * the second test.
     */
    private static final String CAMERA = "6C0000000134";

    /**
     * Closed in tearDown, which makes receive throw and ends the answering thread.
     */
    private DatagramSocket camera;
    /**
     * Synchronized because the answering thread adds to it while the test thread reads it in
     * waitUntil.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    private String session;
    private String houseId;

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        session = SignedIn.as("13400000001", "secret1");
        houseId = StandIns.postBody("house/addHouse", session, "{\"name\":\"看家的家\"}")
                .getJSONObject("data").getString("id");
        SharedpreferencesUtil.save("houseId", houseId);
        // Port 0 asks the system for any free port, which getLocalPort reports into the property
        // below.
        camera = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        System.setProperty("smartconfig.host", "127.0.0.1");
        System.setProperty("smartconfig.port", String.valueOf(camera.getLocalPort()));
        Thread answering = new Thread(() -> {
            byte[] buffer = new byte[512];
            while (!camera.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    camera.receive(packet);
                    heard.add(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                    // Every datagram, whatever it carries, is answered with CAMERA.
                    byte[] id = CAMERA.getBytes(StandardCharsets.UTF_8);
                    camera.send(new DatagramPacket(id, id.length, packet.getSocketAddress()));
                } catch (Exception e) {
                    // Any exception, including the one raised by close in tearDown, ends the
                    // thread for good.
                    return;
                }
            }
        }, "camera");
        // Daemon, so a thread left blocked in receive cannot keep the JVM running.
        answering.setDaemon(true);
        answering.start();
    }

    @After
    public void tearDown() {
        camera.close();
        // Cleared so a later test class does not find this closed port.
        System.clearProperty("smartconfig.host");
        System.clearProperty("smartconfig.port");
    }

    @Test
    public void theRoomPickedWhenTheCameraIsAddedIsKeptWithIt() throws Exception {
        // a camera bound in the living room, as the add screen binds it before it opens the next page
        CameraCloud.foundOnLan("6C0000000135");
        // The token this returns is not handed to Business in this test; only the call itself is
        // made before the bind.
        StandIns.post("thirdDevice/userToken", Map.of("session", session, "houseId", houseId));
        // Bound with addressId 1, the room the picks below must replace.
        StandIns.post("thirdDevice/bindDevice", Map.of("session", session, "deviceId", "6C0000000135", "houseId", houseId,
                "code", "", "addressId", "1", "deviceModel", "0", "deviceType", "020"));
        // The deviceSN extra names the camera just bound, so the screen edits that one.
        AddCompleteAndRenameActivity added = Robolectric.buildActivity(AddCompleteAndRenameActivity.class,
                new Intent().putExtra("deviceSN", "6C0000000135")).setup().get();

        // the main bedroom picked, then confirmed
        added.findViewById(R.id.cb_position1).performClick();
        added.findViewById(R.id.bt_sure_config).performClick();
        waitUntil("the camera saved", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The house's first camera now has addressId 2 in place of the 1 it was bound with.
        assertEquals("2", StandIns.post("thirdDevice/deviceList", Map.of("session", session, "houseId", houseId))
                .getJSONArray("data").getJSONObject(0).getString("addressId"));
    }

    @Test
    public void theBreathingLightOfAnAddedCameraIsTurnedOffAndItsCardFormatted() throws Exception {
        // The home screen has handed the camera SDK the account's token from the app's server.
        Business.getInstance().setToken(StandIns.post("thirdDevice/userToken", Map.of("session", session, "houseId", houseId))
                .getJSONObject("data").getString("userToken"));
        // The houseId extra is the house from setUp, and deviceType 020 matches the type the first
        // test binds with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceAddActivity.class)
                .putExtra("ssid", "家里的路由器").putExtra("password", "router-pw").putExtra("houseId", houseId)
                .putExtra("deviceSN", CAMERA).putExtra("deviceType", "020");
        DeviceAddActivity add = Robolectric.buildActivity(DeviceAddActivity.class, intent).setup().get();
        // Unlike the hotspot flow, the expected text is just the id, SSID and password joined by
        // newlines, with no trailing fields.
        waitUntil("the Wi-Fi sent to the camera", () -> heard.contains(CAMERA + "\n家里的路由器\nrouter-pw"));
        // The rename screen as the next screen means the add screen finished binding.
        assertEquals(AddCompleteAndRenameActivity.class.getName(), StandIns.nextScreen(add).getComponent().getClassName());

        // The home screen lists the account's cameras, and the person opens this one's details.
        Business.getInstance().getChannelList(new Handler(Looper.getMainLooper()));
        // idle runs whatever getChannelList posted to the main-looper handler, so the camera list
        // is loaded before the detail screen opens.
        shadowOf(Looper.getMainLooper()).idle();
        CameraDetailActivity detail = Robolectric.buildActivity(CameraDetailActivity.class,
                new Intent().putExtra("UUID", CAMERA + "_0")).setup().get();
        CheckBox light = detail.findViewById(R.id.cb_device_light);
        // The box must first show the light as on, so the click below turns it off rather than on.
        waitUntil("the light shown on", light::isChecked);
        light.performClick();
        // The camera cloud's own record for CAMERA is checked, not just the box.
        waitUntil("the camera's light off", () -> !CameraCloud.find(CAMERA).breathingLight);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Checked after the success toast, so the box does not flip back once the change is saved.
        assertFalse(light.isChecked());

        // its device page, opened from the home's camera list as the video screen opens it: the
        // camera joined a Wi-Fi network, so the page shows which
        com.common.openapi.entity.DeviceDetailListData.ResponseData.DeviceListBean bean = com.alibaba.fastjson.JSON.parseObject(
                StandIns.post("thirdDevice/deviceList", Map.of("session", session, "houseId", houseId)).toJSONString(),
                com.lorreno.demo.mivoria.LcDataListEntity.class).getData().get(0);
        com.lorreno.demo.ui.DeviceDetailLCActivity page = Robolectric.buildActivity(com.lorreno.demo.ui.DeviceDetailLCActivity.class,
                new Intent().putExtra("deviceDetail", bean).putExtra("id", bean.getId()).putExtra("deviceId", bean.getDeviceId())
                        .putExtra("addressId", bean.getAddressId()).putExtra("deviceType", bean.getDeviceType())).setup().get();
        // contentEquals is used because getText returns a CharSequence, not a String.
        waitUntil("the camera's Wi-Fi shown", () -> "家里的路由器".contentEquals(((android.widget.TextView) page.findViewById(R.id.tv_current_wifi)).getText()));

        // its storage card formatted from that page, which hands on the camera's device id
        page.findViewById(R.id.rl_device_storage).performClick();
        // Built from the intent the device page started, which carries the camera's device id.
        RecoverSDCardActivity storage = Robolectric.buildActivity(RecoverSDCardActivity.class, StandIns.nextScreen(page)).setup().get();
        storage.findViewById(R.id.tv_recover_sdcard).performClick();
        // Formatting goes through the confirm dialog; the latest dialog shown is the one the
        // format button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        waitUntil("the card formatted", () -> "格式化完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReplyReachingTheLockPageAfterItWasCollectedIsDropped() throws Exception {
        // the lock page's handler, which holds the page weakly, once the page is closed and collected
        Constructor<?> make = Class.forName("com.lorreno.demo.ui.DeviceDetailLockFragment$UIHandle")
                .getDeclaredConstructor(DeviceDetailLockFragment.class);
        // Lets reflection call the constructor whatever its access level.
        make.setAccessible(true);
        // The fragment is held by nothing but the handler's weak reference, so garbage collection
        // may clear it.
        Handler handler = (Handler) make.newInstance(DeviceDetailLockFragment.newInstance());
        WeakReference<?> page = ReflectionHelpers.getField(handler, "weakReference");
        // Up to 100 rounds of gc with a 10 ms sleep, about a second, stopping early once the
        // reference is cleared; the test goes on either way.
        for (int i = 0; i < 100 && page.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        // its battery request then fails
        handler.sendMessage(handler.obtainMessage(199, "网络错误"));
        // idle delivers message 199 with its error text; the test passes as long as handling it
        // throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
