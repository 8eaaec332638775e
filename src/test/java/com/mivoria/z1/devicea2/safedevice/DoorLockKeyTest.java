/*
 * Tests the door lock's temporary key and lock pages under Robolectric. Each test first sets up
 * cloud state with a Phone's call and control requests. It then builds the activity under test
 * from an Intent carrying the extras its caller would pass and taps its views. Finally it checks
 * both what the screens show and what the cloud keeps. Screens are chained: nextScreen returns the
 * Intent a page started, that Intent builds the next activity, and a finished page's result is
 * handed back with receiveResult. Replies come asynchronously, so waitUntil polls before each
 * check that depends on one.
 */
package com.mivoria.z1.devicea2.safedevice;

import static com.mivoria.z1.StandIns.nextScreen;
import static com.mivoria.z1.StandIns.show;
import static com.mivoria.z1.StandIns.waitUntil;
import static com.mivoria.z1.StandIns.wheel;
import static com.mivoria.z1.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.gateway.TemporaryKeyActivity;
import com.mivoria.z1.gateway.TemporaryKeySetActivity;
import com.mivoria.z1.gateway.UnlockRecordActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A door lock's temporary key: the key page opens the setting page, the person picks a deadline
 * and a number of uses, the cloud makes the key and keeps it on the lock, and the key page shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorLockKeyTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test's requests go where StandIns.pointAppAtStandIns
        // directs them.
        StandIns.pointAppAtStandIns();
    }

    /** Opens a picker row of the page, turns its wheel to the position and confirms. */
    private static void pick(Activity page, int row, int position) {
        // The tap on the row opens its wheel picker in a dialog, so the wheel and the confirm
        // button are looked up under the window's decor view rather than under the row.
        page.findViewById(row).performClick();
        View decor = page.getWindow().getDecorView();
        // The position is an index into the wheel's list of values; the value it stands for
        // depends on that row's list.
        wheel(decor).setValue(position);
        // The confirm button is found by its label text within the same decor view.
        withText(decor, "确定").performClick();
    }

    @Test
    public void aTemporaryKeyIsMadeAndKeptOnTheLock() throws Exception {
        Phone phone = new Phone("13000000011", "客厅灯");
        // Binding LOCK0001 to the home makes it known to the cloud; the second test shows that an
        // unbound id is refused.
        phone.call("thirdDevice/bindDevice", "deviceId", "LOCK0001", "deviceType", "023",
                "deviceName", "前门锁", "houseId", phone.houseId);
        // The key page gets the lock's id and isExpire as extras; its bt_complete starts the
        // setting page.
        TemporaryKeyActivity keys = Robolectric.buildActivity(TemporaryKeyActivity.class,
                new Intent().putExtra("deviceId", "LOCK0001").putExtra("isExpire", "true")).setup().get();
        keys.findViewById(R.id.bt_complete).performClick();
        // toSet is kept because receiveResult later needs this same Intent to route the setting
        // page's result back to the key page.
        Intent toSet = nextScreen(keys);
        TemporaryKeySetActivity set = Robolectric.buildActivity(TemporaryKeySetActivity.class, toSet).setup().get();

        // the uses are asked for only once there is a deadline
        pick(set, R.id.rl_time_set, 2);
        // With only the uses picked, completing brings up the deadline prompt instead of making a
        // key; the assert reads that dialog's text.
        set.findViewById(R.id.bt_complete).performClick();
        assertTrue(Phone.dialogText(), Phone.dialogText().contains("请设置截止时间"));

        // This pick fills tv_once_time, whose text is then taken as the deadline expected both in
        // the cloud's record and on the key page.
        pick(set, R.id.rl_repeat_time, 5);
        String deadline = ((TextView) set.findViewById(R.id.tv_once_time)).getText().toString();
        show(set);
        set.findViewById(R.id.bt_complete).performClick();
        // Completing sends the key to the cloud, and the page finishes only after the reply, so
        // isFinishing is polled before the cloud is read.
        waitUntil("the key made", set::isFinishing);

        // The key is kept in the lock's addition object: expireData must equal the deadline text
        // and residueNum the uses picked.
        JSONObject kept = phone.call("thirdDevice/getDeviceInfo", "deviceId", "LOCK0001").getJSONObject("data").getJSONObject("addition");
        assertEquals(deadline, kept.getString("expireData"));
        assertEquals("3", kept.getString("residueNum"));
        // Robolectric does not deliver a finished page's result by itself, so the setting page's
        // result code and Intent are passed to the key page by hand.
        shadowOf(keys).receiveResult(toSet, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        // ll_have_password becomes visible once the key page has a key.
        assertEquals(View.VISIBLE, keys.findViewById(R.id.ll_have_password).getVisibility());
        String shown = show(keys);
        // Every text appears bracketed in show's output, so the key, "3次" and the deadline are
        // each matched as a whole text.
        assertTrue(shown, shown.contains("[" + kept.getString("snapKey") + "]") && shown.contains("[3次]")
                && shown.contains("[" + deadline + "]"));
    }

    @Test
    public void noKeyIsMadeForALockTheHomeDoesNotHave() throws Exception {
        // This account binds no lock, so LOCK0404 is unknown to the cloud.
        new Phone("13000000012", "客厅灯");
        TemporaryKeySetActivity set = Robolectric.buildActivity(TemporaryKeySetActivity.class,
                new Intent().putExtra("deviceId", "LOCK0404")).setup().get();
        // Both pickers are set, so the page's own deadline check passes and the request actually
        // reaches the cloud.
        pick(set, R.id.rl_repeat_time, 0);
        pick(set, R.id.rl_time_set, 0);
        set.findViewById(R.id.bt_complete).performClick();
        // The cloud's refusal text is shown in a dialog, and the page must not finish.
        waitUntil("the refusal shown", () -> Phone.dialogText().contains("设备不存在"));
        assertTrue(!set.isFinishing());
    }

    /**
     * A lock under the phone's own hub, opened once, on its page as a card opens it; the row is
     * tapped until the page, once it has the lock's detail, opens the screen the row leads to.
     */
    private static Intent fromLockPage(Phone phone, String hub, String model, int row) throws Exception {
        // The hub is added to the home first, so the lock can be added under it as a subset
        // device.
        phone.call("device/aiDevice/add", "ziId", hub, "houseId", phone.houseId);
        String lock = phone.call("subset/add", "ziId", hub, "houseId", phone.houseId, "deviceType", "023",
                "deviceModel", model, "name", "前门锁").getJSONObject("data").getString("id");
        // One open command gives the lock an unlock record, which the records check later lists as
        // "前门锁 open".
        phone.control(lock, "open", "{}");
        // A key with 3 uses is made before the page opens; that is why the key row's Intent can
        // carry securityCode 3 and an 8-character snapKey.
        phone.call("subset/doorLock/getDeviceSnapKey", "deviceId", lock, "ziId", hub, "effectTime", "2030-01-01 00:00", "number", "3");
        // parentBean is the JSON a room card passes: an object whose devices array holds the
        // lock's record as the cloud returns it.
        Activity page = Robolectric.buildActivity(DeviceControlByRoomActivity.class, new Intent()
                .putExtra("parentBean", "{\"devices\":[" + phone.device(lock).toJSONString() + "]}")
                .putExtra("ziId", hub).putExtra("id", lock)).setup().get();
        // Taps made before the detail arrives start nothing, so the row is clicked on every poll,
        // and the loop ends the first time a screen has been started.
        waitUntil("the lock's detail", () -> page.findViewById(row).performClick() && shadowOf(page).peekNextStartedActivity() != null);
        Intent next = nextScreen(page);
        // The lock's cloud id must travel to the next screen as deviceId.
        assertEquals(lock, next.getStringExtra("deviceId"));
        return next;
    }

    @Test
    public void aLockMatchedThroughTheAlarmGatewayHasItsRoomPageWithItsKeyAndRecords() throws Exception {
        Phone phone = new Phone("13000000016", "客厅灯");
        // The home list the cloud returns is stored in Constans.homeListEntity with position 0
        // selected, giving the room page a current home.
        com.mivoria.z1.net.Constans.homeListEntity = com.alibaba.fastjson.JSON.parseObject(phone.call("house/userHouse/list", "autoCreate", "0")
                .toJSONString(), com.mivoria.z1.database.entity.entity4.HomeListEntity.class);
        com.mivoria.z1.net.Constans.deviceNumListPosition = 0;
        com.lorreno.opensdk.api.CameraCloud.foundOnLan("5J0ABCDEF000016");
        // The gateway is bound with deviceType 022 into room 2, and its returned id becomes the
        // lock's parentThirdDeviceId below.
        String gateway = phone.call("thirdDevice/bindDevice", "deviceId", "5J0ABCDEF000016", "houseId", phone.houseId, "code", "",
                "addressId", "2", "deviceModel", "0", "deviceType", "022", "isBind", "true").getJSONObject("data").getString("id");
        // as the gateway's match screen (LCSafeMatchActivity) binds the lock it matched
        String lock = phone.call("thirdDevice/bindDevice", "deviceId", "L0000016", "houseId", phone.houseId, "code", "",
                "addressId", "2", "deviceModel", "0", "deviceType", "023", "onlySendAdd", "false", "parentThirdDeviceId", gateway)
                .getJSONObject("data").getString("id");
        // the lock reports its battery through its cloud, and has a key made earlier
        phone.call("run/thirdState", "deviceId", "L0000016", "electric", "85");
        // The key is made before any page opens, so the key page must load it rather than make it.
        String made = phone.call("thirdDevice/getDeviceSnapKey", "deviceId", "L0000016", "effectTime", "2030-01-01 00:00", "number", "3")
                .getJSONObject("data").getString("snapKey");
        // the main bedroom's page, as its card opens it on the lock
        Activity page = Robolectric.buildActivity(DeviceControlByRoomActivity.class, new Intent()
                .putExtra("ziId", "").putExtra("id", lock).putExtra("addressId", "2")).setup().get();
        waitUntil("the lock's page", () -> show(page).contains("[智能门锁]"));
        // the scene row is written once the page has the lock's detail
        waitUntil("the lock's detail", () -> show(page).contains("设置您需要联动的场景模式"));
        // its gateway, by name and room, and its battery
        waitUntil("the lock's gateway and battery", () -> show(page).contains("[智能报警网关]"));
        assertEquals("主卧", ((TextView) page.findViewById(R.id.tv_device_position)).getText().toString());
        // The 85 reported through run/thirdState is shown with a percent sign.
        assertEquals("85%", ((TextView) page.findViewById(R.id.tv_device_power)).getText().toString());
        page.findViewById(R.id.rl_temporary_key).performClick();
        Intent key = nextScreen(page);
        assertEquals(TemporaryKeyActivity.class.getName(), key.getComponent().getClassName());
        // The key screen gets the lock's serial L0000016 as deviceId, not the cloud id held in
        // lock.
        assertEquals("L0000016", key.getStringExtra("deviceId"));
        // the key made earlier is shown again, with its expiry and uses
        String shown = show(Robolectric.buildActivity(TemporaryKeyActivity.class, key).setup().get());
        assertTrue(shown, shown.contains("[" + made + "]") && shown.contains("[2030-01-01 00:00]") && shown.contains("[3次]"));
        // The same page then opens the records screen, which is also given the serial.
        page.findViewById(R.id.rl_unlock_record).performClick();
        Intent records = nextScreen(page);
        assertEquals(UnlockRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("L0000016", records.getStringExtra("deviceId"));
    }

    @Test
    public void theLockPagesOpenTheLocksKeyAndRecords() throws Exception {
        Phone phone = new Phone("13000000014", "客厅灯");
        Intent key = fromLockPage(phone, "ACCF23000014", "0", R.id.rl_temporary_key);
        assertEquals(TemporaryKeyActivity.class.getName(), key.getComponent().getClassName());
        // securityCode is read through getExtras so that a number or a string compares alike; it
        // holds the 3 uses set when the key was made.
        assertEquals("3", String.valueOf(key.getExtras().get("securityCode")));
        // The snapKey's value is chosen by the cloud, so only its length of 8 is checked.
        assertEquals(8, key.getStringExtra("snapKey").length());

        // A second hub and a model "2" lock; the records Intent must carry that hub's id as ziId.
        Intent records = fromLockPage(phone, "ACCF23000015", "2", R.id.rl_unlock_record);
        assertEquals("ACCF23000015", records.getStringExtra("ziId"));
        UnlockRecordActivity list = Robolectric.buildActivity(UnlockRecordActivity.class, records).setup().get();
        // The records page lists the open command sent in fromLockPage.
        waitUntil("the record listed", () -> show(list).contains("前门锁 open"));
    }

    @Test
    public void aLocksUnlockRecordsAreListedByDay() throws Exception {
        Phone phone = new Phone("13000000013", "客厅灯");
        String lock = phone.call("subset/add", "ziId", "ACCF23000001", "houseId", phone.houseId,
                "deviceType", "023", "deviceModel", "2", "name", "前门锁").getJSONObject("data").getString("id");
        // This open command is the record the page must list.
        phone.control(lock, "open", "{}");
        // the light's command is no record of the lock
        phone.control(phone.lightId, "power", "{}");
        // The Intent carries deviceModel "2" and the hub's ziId, as the lock page passes them for
        // this model.
        com.mivoria.z1.gateway.UnlockRecordActivity records = Robolectric.buildActivity(com.mivoria.z1.gateway.UnlockRecordActivity.class,
                new Intent().putExtra("deviceId", lock).putExtra("ziId", "ACCF23000001").putExtra("deviceModel", "2")).setup().get();
        java.util.Calendar now = java.util.Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // string from Sunday: on a Wednesday (4) it picks index 3, giving 星期三.
        String week = "星期" + "天一二三四五六".charAt(now.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        waitUntil("the record listed", () -> show(records).contains("前门锁 open"));
        String shown = show(records);
        // The day header shows the two-digit day of month, and the month padded and followed by a
        // hyphen. Calendar.MONTH starts at 0, so March (2) becomes "[03-]". Each record needs an
        // hh:mm time, and the light's name must be absent.
        assertTrue(shown, shown.contains(String.format("[%02d]", now.get(java.util.Calendar.DAY_OF_MONTH)))
                && shown.contains(String.format("[%02d-]", now.get(java.util.Calendar.MONTH) + 1))
                && shown.matches(".*\\[\\d\\d:\\d\\d\\].*") && !shown.contains("客厅灯"));
        assertTrue(shown, shown.contains("[" + week + "]"));
    }

    @Test
    public void theLockPageCopiesTheLocksNumber() throws Exception {
        Phone phone = new Phone("13000000017", "客厅灯");
        // The hub is added to the home before the lock is added under it.
        phone.call("device/aiDevice/add", "ziId", "ACCF23000017", "houseId", phone.houseId);
        String lock = phone.call("subset/add", "ziId", "ACCF23000017", "houseId", phone.houseId, "deviceType", "023",
                "deviceModel", "2", "name", "前门锁").getJSONObject("data").getString("id");
        Activity page = Robolectric.buildActivity(DeviceControlByRoomActivity.class, new Intent()
                .putExtra("parentBean", "{\"devices\":[" + phone.device(lock).toJSONString() + "]}")
                .putExtra("ziId", "ACCF23000017").putExtra("id", lock)).setup().get();
        // The icon beside the lock's number copies it, so the clipboard must then hold the lock's
        // cloud id.
        page.findViewById(R.id.iv_user_modifyPw_mac).performClick();
        // getText returns a CharSequence, so it is turned into a String before it is compared.
        assertEquals(lock, String.valueOf(((android.content.ClipboardManager) page.getSystemService(Activity.CLIPBOARD_SERVICE)).getText()));
    }
}

