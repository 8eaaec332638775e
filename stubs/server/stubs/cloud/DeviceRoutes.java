// Stand-in for the app's cloud: the hub and device paths. Per account it keeps the hubs, their
// sub-devices with their state ("lastInfo") and learned keys, remotes, TV channels and logs; a
// control command changes the state the next read returns and goes out on the push link.
package stubs.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorreno.opensdk.api.CameraCloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import static stubs.cloud.DeviceStore.BIND;
import static stubs.cloud.DeviceStore.CHANNEL;
import static stubs.cloud.DeviceStore.HUB;
import static stubs.cloud.DeviceStore.LOG;
import static stubs.cloud.DeviceStore.MODE;
import static stubs.cloud.DeviceStore.OTA_TASK;
import static stubs.cloud.DeviceStore.PLAYED;
import static stubs.cloud.DeviceStore.REMOTE;
import static stubs.cloud.DeviceStore.SAFETY_LOG;
import static stubs.cloud.DeviceStore.SCENE;
import static stubs.cloud.DeviceStore.SUB;
import static stubs.cloud.DeviceStore.THIRD;

public class DeviceRoutes {

    interface Handler {
        Object answer(Call call, DeviceStore store) throws Exception;
    }

    private static final Map<CloudServer, DeviceRoutes> ALL = new ConcurrentHashMap<>();

    final CloudServer server;
    final PushLink push;
    private final Map<String, DeviceStore> stores = new ConcurrentHashMap<>();
    /** The account each hub is bound to: a hub is bound to one account at a time. */
    private final Map<String, String> hubOwners = new ConcurrentHashMap<>();
    /** What each hub reported of itself when it last joined a network: model, firmware, volume. */
    private final Map<String, JSONObject> hubReports = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private AutomationRoutes automations;
    /** The newest hub (and Wi-Fi device) firmware, as a run sets it (run/firmware): versionName, downUrl, md5; null if none. */
    private volatile JSONObject firmware;

    private DeviceRoutes(CloudServer server) {
        this.server = server;
        // -DpushPort=n fixes the push link's port; by default any free one.
        this.push = PushLink.start(server, Integer.getInteger("pushPort", 0));
    }

    public static DeviceRoutes register(CloudServer server) {
        DeviceRoutes r = new DeviceRoutes(server);
        ALL.put(server, r);
        // hubs
        r.route("device/aiDevice/add", r::addHub);
        r.route("device/aiDevice/add/check", r::checkHub);
        r.route("device/aiDevice/list", r::hubs);
        r.route("zidevice/getUserDevices4SimpleInfo", r::hubs);
        r.route("infrared/history/aiDevice/list", r::hubs);
        r.route("device/aiDevice/delete", r::deleteHub);
        r.route("device/aiDevice/reset", r::resetHub);
        for (String path : new String[]{"device/aiDevice/updateName", "device/aiDevice/updateAddress",
                "device/aiDevice/changeVolume", "device/aiDevice/volumeSwitch", "device/aiDevice/childLockSwitch",
                "device/aiDevice/nightLightSwitch", "device/aiDevice/ignoreFrequentOffline", "aiDevice/config/setNoDisturb",
                "zidevice/chageDeviceState"}) {
            r.route(path, r::setHub);
        }
        r.route("device/aiDevice/detail", r::hub);
        // a hub on a network reports itself; it has no session, being no account's phone
        server.route("device/aiDevice/report", call -> {
            r.hubReports.put(p(call, "ziId"), DeviceStore.fields(call));
            return Call.ok(null);
        });
        r.route("zidevice/getZiVer", r::version);
        // the newest firmware is the one a run set, none until then
        r.route("zidevice/getNewOtaVer", (call, s) -> Call.ok(r.firmware));
        r.route("device/aiDevice/canUpgrade", (call, s) -> Call.data(false));
        r.route("device/aiDevice/upgrade", r::upgrade);
        r.route("device/aiDevice/queryOtaTask", r::otaTask);
        // not paths of the app: what a run sets, as the hubs and devices it plays
        r.route("run/firmware", r::setFirmware);
        r.route("run/hubOnline", (call, s) -> {
            JSONObject hub = r.hubOf(call, s);
            return hub == null ? Call.fail("设备不存在") : r.online(call.userId(), hub, p(call, "online"));
        });
        r.route("run/playDevice", (call, s) -> Call.data(s.add(PLAYED, DeviceStore.fields(call))));
        // a third-party device reports its state through its cloud (a lock its battery, "electric")
        r.route("run/thirdState", r::setThird);
        r.route("zidevice/queryShareList", (call, s) -> r.shares(call, s, null));
        r.route("zidevice/shareDevice", (call, s) -> r.shares(call, s, true));
        r.route("zidevice/cancelShare", (call, s) -> r.shares(call, s, false));
        r.route("exec/send", r::execSend);
        // lists of everything in a home
        r.route("appliance/list", (call, s) -> Call.data(r.byRoom(call, s)));
        r.route("appliance/listByAddress", (call, s) -> Call.data(r.byRoom(call, s)));
        r.route("appliance/listByAi", r::hubsWithDevices);
        r.route("appliance/manage/list", (call, s) -> Call.data(s.where(SUB, call, "houseId")));
        r.route("index/appliance/updateSort", (call, s) -> r.sort(call, s, SUB));
        r.route("zidevice/updateSortNum", (call, s) -> r.sort(call, s, SUB));
        r.route("device/log/page", r::logs);
        r.route("sysMsg/truncateListInfo", (call, s) -> {
            s.all(LOG).removeIf(log -> p(call, "ziId").equals(log.getString("ziId")));
            return Call.answer(1, "清空成功");
        });
        // sub-devices
        r.route("subset/add", r::addDevice);
        r.route("subset/addMulti", r::addDevices);
        r.route("subset/light/ybl/add", r::addYblLights);
        r.route("subset/delete", r::deleteDevice);
        for (String path : new String[]{"subset/setDeviceAlias", "subset/setShowFlag",
                "subset/setModeTriggerFlag", "subset/openInit/set", "subset/sceneModeTrigger/set", "subset/safety/setReminds",
                "subset/safety/setInterval", "subset/bindAiDevice",
                "safety/updateSafetyEntity", "zidevice/updateSubDevice", "plug/savePlugStudyInfo", "plug/updateStudyFlag",
                "plug/delStudyFail", "subset/wifi/confirmUpgrade", "zidevice/updateConnDevice"}) {
            r.route(path, r::setDevice);
        }
        r.route("subset/modify", r::setHubEntry);
        r.route("subset/setVoice", r::setHubEntry);
        r.route("subset/info", r::device);
        // a Wi-Fi device's upgrade offer: the newest firmware, if a run set one
        r.route("subset/wifi/upgradeInfo", (call, s) -> r.deviceOf(call, s) == null ? Call.fail("设备不存在") : both(r.firmware));
        r.route("subset/scene/setScene", r::bindKey);
        r.route("subset/scene/clearBind", r::bindKey);
        r.route("subset/getDetail", r::panel485);
        r.route("subset/extend", r::panel485);
        r.route("subset/control", r::control);
        r.route("subset/light/ybl/control", r::controlYblLight);
        r.route("subset/wifi/resetFactory", r::resetDevice);
        r.route("subset/getLastStatus", r::lastStatus);
        // a hub's devices, or those of one kind; "011" names every safety sensor
        r.route("subset/online", (call, s) -> both("011".equals(p(call, "deviceType"))
                ? r.safetyDevices(call, s) : s.where(SUB, call, "ziId", "houseId", "deviceType")));
        r.route("subset/test", r::test);
        r.route("subset/search", r::search);
        r.route("subset/light/ybl/search", r::search);
        r.route("subset/scene/safetyBindList", (call, s) -> Call.data(r.safetyDevices(call, s)));
        r.route("subset/plug/electricQuantity", r::electricity);
        r.route("subset/plug/electricQuantityByMonth", r::electricityByMonth);
        r.route("subset/doorLock/findDoorLockRecords", r::lockRecords);
        r.route("thirdDevice/findDoorLockRecords", r::lockRecords);
        r.route("subset/doorLock/getDeviceSnapKey", r::snapKey);
        r.route("thirdDevice/getDeviceSnapKey", r::snapKey);
        r.route("subsetmode/list", r::modes);
        r.route("subsetmode/save", r::saveMode);
        // learned keys and remotes
        r.route("subset/study", r::study);
        r.route("subset/infrared/keyStudy", r::study);
        r.route("subset/getControlKeys", r::controlKeys);
        r.route("zidevice/queryControlKey", r::pushKey);
        r.route("yky/selectConnDevicePushkey", r::pushKeys);
        r.route("zidevice/delErrorStudy", r::deleteKey);
        r.route("infrared/updateStudyFlag", r::studyFlag);
        r.route("infrared/history/add", r::addRemote);
        r.route("infrared/history/list", (call, s) -> Call.data(s.where(REMOTE, call, "deviceType")));
        r.route("infrared/history/modify", r::setRemote);
        r.route("infrared/history/batchDelete", r::deleteRemotes);
        r.route("infrared/history/download", r::downloadRemote);
        DeviceLibrary.register(r);
        AirMatchRoutes.register(r);
        // safety
        r.route("safety/selectSafetyLog", (call, s) -> {
            List<JSONObject> logs = s.all(SAFETY_LOG);
            int from = Math.min(logs.size(), Math.max(0, parse(p(call, "startNo"), 0)));
            return Call.ok(new ArrayList<>(logs.subList(from, Math.min(logs.size(), from + 20))));
        });
        r.route("safety/clearSafetyLog", (call, s) -> {
            s.all(SAFETY_LOG).clear();
            return Call.ok(null);
        });
        r.route("safety/oneKeySwitch", r::safetySwitch);
        r.route("safety/repCheck", (call, s) -> Call.ok(null));
        r.route("safety/sendUpdateVoice", r::safetyVoice);
        // TV channels
        r.route("tvchannel/add", r::addChannel);
        r.route("tvchannel/list", r::channels);
        r.route("tvchannel/del", (call, s) -> r.removed(s.remove(CHANNEL, "userChannelId", call.param("userChannelId"))));
        r.route("tvchannel/bind", r::bindChannel);
        r.route("tvchannel/sort", (call, s) -> r.sort(call, s, CHANNEL));
        r.route("tvchannel/action/exec", r::execChannel);
        // cameras, locks and other devices of other clouds
        r.route("thirdDevice/bindDevice", r::bindThird);
        r.route("thirdDevice/unBindDevice", (call, s) -> r.removed(s.remove(THIRD, "deviceId", call.param("deviceId"))));
        r.route("thirdDevice/modifyDevice", r::setThird);
        r.route("thirdDevice/modifyAlarmStatus", r::setThird);
        r.route("thirdDevice/setApAlarmStatus", r::setThird);
        r.route("thirdDevice/deviceList", (call, s) -> Call.data(r.thirds(s.where(THIRD, call, "houseId"))));
        r.route("thirdDevice/findDevices", (call, s) -> Call.data(r.thirds(s.where(THIRD, call, "houseId", "deviceType"))));
        r.route("thirdDevice/getDeviceInfo", r::third);
        // a home may add a camera, gateway or lock once it has a hub (a voice steward) to work it with
        r.route("thirdDevice/isAdd", (call, s) -> Call.data(r.bindStatus(s, !s.where(HUB, call, "houseId").isEmpty())));
        r.route("thirdDevice/userToken", (call, s) -> {
            r.cameraToken(s);
            return Call.data(r.bindStatus(s, false));
        });
        r.route("thirdDevice/checkUserBind", (call, s) -> Call.data(r.bindStatus(s, false)));
        r.route("thirdDevice/userBindSms", (call, s) -> {
            server.sendSms(p(call, "phone"));
            return Call.ok(null);
        });
        r.route("thirdDevice/userBind", r::userBind);
        // Tuya's cloud (its SDK stand-in, in this process) knows the devices activated with a pairing
        // token (given under both names the app reads); no other cloud is reached from here: nothing
        // is found or bound there, nothing is paid
        r.route("thirdDevice/tuya/getDeviceToken", (call, s) -> {
            String token = java.util.UUID.randomUUID().toString();
            return Call.data(r.bindStatus(s, false).fluentPut("deviceTokenToApp", token).fluentPut("token", token));
        });
        r.route("thirdDevice/tuya/deviceListOfToken", (call, s) -> {
            JSONArray found = new JSONArray();
            for (String id : com.tuya.smart.sdk.TuyaActivator.activatedWith(p(call, "token"))) {
                found.add(new JSONObject(true).fluentPut("id", id).fluentPut("deviceId", id));
            }
            return Call.data(new JSONObject().fluentPut("successDevices", found));
        });
        r.route("thirdDevice/goPayAccessPoint", (call, s) -> Call.fail("未支付"));
        r.route("swaiot/device/isBind", (call, s) -> Call.data("false"));
        r.route("swaiot/device/syncDeviceList", (call, s) -> Call.data(new JSONArray()));
        r.route("swaiot/device/userUnBind", (call, s) -> Call.ok(null));
        r.route("actuator/info", (call, s) -> Call.data(r.hubOf(call, s)));
        // hubs bound to an online (cellular) hub
        r.route("online/getOnlineDeviceList", r::onlineList);
        r.route("online/hasBindDevice", (call, s) -> s.all(BIND).isEmpty() ? Call.fail("无绑定设备") : Call.ok(null));
        r.route("online/addBindDevices", r::addBind);
        r.route("online/relieveBindDevices", (call, s) -> r.removed(s.remove(BIND, "aloneMac", call.param("aloneMac"))));
        // house/moveDevice: a hub and its sub-devices go to another home of the account
        server.homes.deviceMove = (call, ziId, houseId) -> {
            DeviceStore s = r.stores.computeIfAbsent(call.userId(), u -> new DeviceStore());
            synchronized (s) {
                JSONObject hub = s.find(HUB, "ziId", ziId);
                if (hub == null) {
                    return Call.fail("设备不存在");
                }
                hub.put("houseId", houseId);
                for (JSONObject d : s.all(SUB)) {
                    if (ziId.equals(d.getString("ziId"))) {
                        d.put("houseId", houseId);
                    }
                }
                return Call.ok(null);
            }
        };
        // house/queryHouseInfo: a home's device count is the hubs in it, as its device list shows them
        // (read as a copy, without the stores' locks: the homes' lock is held, and device paths take
        // the two the other way round)
        server.homes.deviceCount = houseId -> {
            int count = 0;
            for (DeviceStore s : r.stores.values()) {
                for (Object hub : s.all(HUB).toArray()) {
                    count += houseId.equals(((JSONObject) hub).getString("houseId")) ? 1 : 0;
                }
            }
            return count;
        };
        SceneRoutes.register(r);
        r.automations = AutomationRoutes.register(r);
        TimerRoutes.register(r);
        return r;
    }

    /** The device routes of a server, e.g. to read its push port. */
    public static DeviceRoutes of(CloudServer server) {
        return ALL.get(server);
    }

    /** The port the push link listens on at 127.0.0.1. */
    public int pushPort() {
        return push.port();
    }

    /** Closes the push link and its clients. */
    public void stop() {
        push.stop();
        ALL.remove(server);
    }

    /** An account's devices: MessageRoutes switches the ones a chat message names. */
    DeviceStore store(String userId) {
        return stores.computeIfAbsent(userId, u -> new DeviceStore());
    }

    void route(String path, Handler handler) {
        server.route(path, call -> {
            String userId = call.userId();
            if (userId == null) {
                return Call.notLoggedIn();
            }
            DeviceStore store = stores.computeIfAbsent(userId, u -> new DeviceStore());
            synchronized (store) {
                return handler.answer(call, store);
            }
        });
    }

    static String p(Call call, String name) {
        String v = call.param(name);
        return v == null ? "" : v;
    }

    /** {"flag":1,"msg":"成功","data":x,"obj":x}: for the callers that read either. */
    static Map<String, Object> both(Object x) {
        Map<String, Object> m = Call.data(x);
        // a copy: the same object twice would be written as a "$ref"
        m.put("obj", com.alibaba.fastjson.JSON.parse(com.alibaba.fastjson.JSON.toJSONString(x)));
        return m;
    }

    Object removed(boolean removed) {
        return removed ? Call.ok(null) : Call.fail("不存在");
    }

    /** Puts each sortInfos entry's fields ("sort", "sortNum", ...) on the record it names. */
    Object sort(Call call, DeviceStore s, String kind) {
        JSONArray infos = DeviceStore.array(call, "sortInfos");
        for (int i = 0; i < infos.size(); i++) {
            Object o = infos.get(i);
            if (!(o instanceof JSONObject)) {
                continue;
            }
            JSONObject info = (JSONObject) o;
            for (String key : new String[]{"id", "deviceId", "modelId", "userChannelId", "ziId"}) {
                JSONObject r = s.find(kind, key, info.getString(key));
                if (r != null) {
                    r.putAll(info);
                    r.put("sort", info.containsKey("sort") ? info.getIntValue("sort") : info.getIntValue("sortNum"));
                    break;
                }
            }
        }
        return Call.ok(null);
    }

    // ---- hubs ----

    private Object addHub(Call call, DeviceStore s) {
        String ziId = p(call, "ziId");
        if (ziId.isEmpty()) {
            return Call.fail("缺少设备号");
        }
        if (hubOwners.putIfAbsent(ziId, call.userId()) != null && !call.userId().equals(hubOwners.get(ziId))) {
            return Call.fail("设备已被其他用户绑定");
        }
        JSONObject hub = s.find(HUB, "ziId", ziId);
        if (hub == null) {
            hub = new JSONObject(true);
            hub.put("id", server.newId());
            hub.put("ziId", ziId);
            hub.put("ziName", "网关" + ziId.substring(Math.max(0, ziId.length() - 4)));
            hub.put("userId", call.userId());
            hub.put("isOwner", "1");
            hub.put("onlineFlag", "1");
            hub.put("online", "1");
            hub.put("connectFlag", "1");
            hub.put("deviceVersion", "1.0.0");
            hub.put("subVersion", "1.0.0");
            hub.put("firmwareVersion", "1.0.0");
            hub.put("isNewOtaFlag", "0");
            hub.put("createDate", System.currentTimeMillis());
            hub.putAll(hubReports.getOrDefault(ziId, new JSONObject()));
            s.add(HUB, hub);
            // a hub just paired comes on line at the cloud a moment later, as it connects
            final JSONObject paired = hub;
            final String userId = call.userId();
            Thread connecting = new Thread(() -> {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (s) {
                    online(userId, paired, "1");
                }
            }, "hub online");
            connecting.setDaemon(true);
            connecting.start();
        }
        hub.putAll(DeviceStore.fields(call));
        // its model is the kind it reported (standardCode); one that never reported is of the hub stand-in's kind
        hub.putIfAbsent("standardCode", stubs.hub.HubServer.STANDARD_CODE);
        hub.putIfAbsent("standardName", stubs.hub.HubServer.STANDARD_NAME);
        hub.putIfAbsent("deviceModel", hub.getString("standardCode"));
        if (!hub.containsKey("addressId")) {
            hub.put("addressId", p(call, "deviceAddress"));
        }
        s.log("ai", ziId, hub.getString("houseId"), "绑定设备" + hub.getString("ziName"));
        return Call.data(hub);
    }

    private Object checkHub(Call call, DeviceStore s) {
        return hubOwners.containsKey(p(call, "ziId")) ? Call.fail("设备已绑定") : Call.ok(null);
    }

    private Object hubs(Call call, DeviceStore s) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject hub : s.where(HUB, call, "houseId")) {
            JSONObject h = hub.clone();
            h.put("name", hub.getString("ziName"));
            out.add(h);
        }
        return Call.data(out);
    }

    /**
     * The accounts a hub is shared with, by phone: share adds the one toPhone names (code is the
     * picture code the screen shows), cancel drops it; the list is in "obj", none when empty.
     */
    private Object shares(Call call, DeviceStore s, Boolean share) {
        JSONObject hub = hubOf(call, s);
        if (hub == null) {
            return Call.fail("设备不存在");
        }
        JSONArray phones = hub.getJSONArray("shares") == null ? new JSONArray() : hub.getJSONArray("shares");
        hub.put("shares", phones);
        String to = p(call, "toPhone");
        if (Boolean.TRUE.equals(share)) {
            if (!server.checkPicCode(p(call, "randomStr"), p(call, "code"))) {
                return Call.fail("图片验证码错误");
            }
            if (server.usersByPhone.get(to) == null || phones.contains(to)) {
                return Call.fail(server.usersByPhone.get(to) == null ? "该手机号未注册" : "已分享给该用户");
            }
            phones.add(to);
            return Call.answer(1, "分享成功");
        }
        if (Boolean.FALSE.equals(share)) {
            return phones.remove(to) ? Call.answer(1, "已取消分享") : Call.fail("未分享给该用户");
        }
        List<JSONObject> list = new ArrayList<>();
        for (Object phone : phones) {
            JSONObject m = new JSONObject(true);
            m.put("userName", phone);
            m.put("userPhoto", server.usersByPhone.get(String.valueOf(phone)).avatar);
            m.put("photoVersion", "0");
            m.put("activeFlag", "1");
            list.add(m);
        }
        return Call.ok(list.isEmpty() ? null : list);
    }

    private Object hub(Call call, DeviceStore s) {
        JSONObject hub = hubOf(call, s);
        if (hub != null) {
            hub.put("isNewOtaFlag", newer(hub));
        }
        return hub == null ? Call.fail("设备不存在") : both(hub);
    }

    /**
     * A hub's kind and version; one not bound yet is online (it answered on the LAN), of the kind it
     * reported when it joined the network (none known if it did not).
     */
    private Object version(Call call, DeviceStore s) {
        JSONObject hub = hubOf(call, s);
        JSONObject known = hub != null ? hub : hubReports.getOrDefault(p(call, "macId"), new JSONObject());
        JSONObject data = new JSONObject(true);
        data.put("standardCode", known.getString("standardCode") == null ? "" : known.getString("standardCode"));
        data.put("ver", hub == null ? "1.0.0" : hub.getString("deviceVersion"));
        data.put("connectFlag", "1");
        return Call.data(data);
    }

    JSONObject hubOf(Call call, DeviceStore s) {
        JSONObject hub = s.find(HUB, "ziId", call.param("ziId"));
        return hub != null ? hub : s.find(HUB, "ziId", call.param("macId"));
    }

    private Object setHub(Call call, DeviceStore s) {
        JSONObject hub = hubOf(call, s);
        if (hub == null) {
            return Call.fail("设备不存在");
        }
        JSONObject f = DeviceStore.fields(call);
        f.remove("id");
        String path = call.path();
        String cmd = null;
        // the switches under the names the hub's detail (Z1DetailEntity) reads them by
        if (path.endsWith("volumeSwitch")) {
            hub.put("voiceSwitch", p(call, "open"));
            cmd = "1".equals(p(call, "open")) ? "deviceVoiceOpen" : "deviceVoiceClose";
        } else if (path.endsWith("childLockSwitch")) {
            hub.put("childControl", p(call, "lock"));
            cmd = "1".equals(p(call, "lock")) ? "deviceChildContolOpen" : "deviceChildContolClose";
        } else if (path.endsWith("changeVolume")) {
            hub.put("voiceControl", p(call, "volume"));
            cmd = "deviceVoiceChange";
        } else if (path.endsWith("nightLightSwitch")) {
            hub.put("lightFlag", p(call, "open"));
        } else if (path.endsWith("setNoDisturb")) {
            // one record a hub, with its id: a change names it and keeps what it does not change
            f.remove("ziId");
            JSONObject noDisturb = hub.getJSONObject("noDisturb") == null ? new JSONObject(true).fluentPut("id", server.newId()) : hub.getJSONObject("noDisturb");
            noDisturb.putAll(f);
            hub.put("noDisturb", noDisturb);
        } else if (path.endsWith("ignoreFrequentOffline")) {
            hub.put("isFrequentOffline", false);
        } else {
            hub.putAll(f);
        }
        if (cmd != null) {
            JSONObject m = message("reply", cmd);
            m.put("macId", hub.getString("ziId"));
            m.put("voice", p(call, "volume"));
            push.push(call.userId(), m);
        }
        return both(hub);
    }

    /** A hub on ("1") or off ("0") line: kept, and told to the account's apps ("online" with its context). */
    Object online(String userId, JSONObject hub, String online) {
        hub.put("onlineFlag", online);
        hub.put("online", online);
        JSONObject context = new JSONObject(true);
        context.put("ziId", hub.getString("ziId"));
        context.put("macId", hub.getString("ziId"));
        context.put("houseId", hub.getString("houseId"));
        context.put("isOnline", online);
        JSONObject m = message("online", "online");
        m.put("context", context);
        push.push(userId, m);
        return Call.ok(null);
    }

    /** The newest hub firmware, as a run sets it: a file the cloud serves, made from its version name. */
    private Object setFirmware(Call call, DeviceStore s) throws Exception {
        byte[] data = ("firmware " + p(call, "versionName") + "\n").repeat(64).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        StringBuilder md5 = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
            md5.append(String.format("%02x", b & 0xff));
        }
        firmware = new JSONObject(true);
        firmware.put("versionName", p(call, "versionName"));
        firmware.put("downUrl", server.keepFile("fw_" + md5.substring(0, 12) + ".bin", data));
        firmware.put("md5", md5.toString());
        return Call.ok(firmware);
    }

    /** "1" while a run offers the hub a firmware other than the one it runs, else "0". */
    private String newer(JSONObject hub) {
        return firmware == null || firmware.getString("versionName").equals(hub.getString("firmwareVersion")) ? "0" : "1";
    }

    /** The hub's upgrade to the newest firmware: a task the hub works through, half of it a query. */
    private Object upgrade(Call call, DeviceStore s) {
        JSONObject hub = hubOf(call, s);
        if (hub == null) {
            return Call.fail("设备不存在");
        }
        if (firmware == null || firmware.getString("versionName").equals(hub.getString("firmwareVersion"))) {
            return Call.fail("已是最新版本");
        }
        JSONObject task = s.add(OTA_TASK, new JSONObject(true));
        task.put("id", server.newId());
        task.put("ziId", hub.getString("ziId"));
        task.put("versionName", firmware.getString("versionName"));
        task.put("status", 0);
        task.put("progress", "0");
        task.put("reason", "");
        return Call.data(task);
    }

    private Object otaTask(Call call, DeviceStore s) {
        JSONObject task = s.find(OTA_TASK, "id", call.param("taskId"));
        if (task == null) {
            return Call.fail("无升级任务");
        }
        int progress = Math.min(100, parse(task.getString("progress"), 0) + 50);
        task.put("progress", String.valueOf(progress));
        task.put("status", progress < 100 ? 2 : 3);
        JSONObject hub = s.find(HUB, "ziId", task.getString("ziId"));
        if (progress == 100 && hub != null) {
            hub.put("firmwareVersion", task.getString("versionName"));
            s.log("ai", hub.getString("ziId"), hub.getString("houseId"), "固件升级到" + task.getString("versionName"));
        }
        return Call.data(task);
    }

    private Object deleteHub(Call call, DeviceStore s) {
        String ziId = p(call, "ziId");
        if (!s.remove(HUB, "ziId", ziId)) {
            return Call.fail("设备不存在");
        }
        hubOwners.remove(ziId);
        s.remove(SUB, "ziId", ziId);
        s.log("ai", ziId, "", "解绑设备" + ziId);
        return Call.ok(null);
    }

    /** Factory reset: the hub forgets its sub-devices and learned keys. */
    private Object resetHub(Call call, DeviceStore s) {
        JSONObject hub = hubOf(call, s);
        if (hub == null) {
            return Call.fail("设备不存在");
        }
        s.remove(SUB, "ziId", hub.getString("ziId"));
        s.log("ai", hub.getString("ziId"), hub.getString("houseId"), "恢复出厂设置");
        return hubs(call, s);
    }

    private Object execSend(Call call, DeviceStore s) {
        JSONObject hub = hubOf(call, s);
        if (hub == null) {
            return Call.fail("设备不存在");
        }
        s.log("ai", hub.getString("ziId"), hub.getString("houseId"), "发送指令" + p(call, "cmd"));
        String[][] opers = {{"onInfrared", "power"}, {"offInfrared", "poweroff"}, {"openCode", "open"}, {"closeCode", "close"}, {"stopCode", "stop"}};
        for (JSONObject d : new ArrayList<>(s.where(SUB, call, "ziId"))) {
            for (String[] o : opers) {
                if (!p(call, "cmd").isEmpty() && p(call, "cmd").equals(d.getString(o[0]))) {
                    change(call.userId(), s, d, o[1], new JSONObject());
                }
            }
        }
        // a row of its voice table (setHubEntry): the hub takes it and says so by the device's kind
        JSONObject d = p(call, "cmd").startsWith("voice ") ? s.device(p(call, "cmd").split(" ")[1]) : null;
        if (d != null) {
            push.push(call.userId(), message("reply", code(d.getString("deviceType"), "008", "voiceLight", "009", "voiceBlind", "010", "voicePlug")));
        }
        return Call.ok(null);
    }

    /**
     * The home's rooms as the home page reads them: each room ("addressType": code, name, floor)
     * with the hubs ("000" cards, first) and sub-devices standing in it, then the rooms of devices
     * the home does not list (no room is 其他, "0"). With addressId, only that room. A sub-device under
     * a hub carries the hub's infrared as "hardwares": "101" on an A1 (version "1" but for its
     * sub-versions "Y" and "D", as the hub pages tell A1 from A2), "102" on another.
     */
    List<JSONObject> byRoom(Call call, DeviceStore s) {
        Map<String, JSONObject> rooms = new LinkedHashMap<>();
        HomeRoutes.House house = server.homes.house(p(call, "houseId"));
        for (HomeRoutes.Room r : house == null ? new ArrayList<HomeRoutes.Room>() : house.rooms) {
            room(rooms, r.addressTypeCode, r.floorCode, r.addressTypeName);
        }
        for (JSONObject hub : s.where(HUB, call, "houseId", "addressId")) {
            JSONObject card = hub.clone();
            card.put("deviceType", "000");
            card.put("name", hub.getString("ziName"));
            card.put("deviceId", hub.getString("ziId"));
            card.put("addition", new JSONObject(true).fluentPut("deviceVersion", hub.getString("deviceVersion"))
                    .fluentPut("hasNewVersion", newer(hub)));
            String code = hub.getString("addressId") == null ? "" : hub.getString("addressId");
            String floor = hub.getString("floor") == null ? "" : hub.getString("floor");
            room(rooms, code, floor, HomeRoutes.roomTypeName(code)).getJSONArray("devices").add(card);
        }
        for (JSONObject d : s.where(SUB, call, "houseId", "addressId")) {
            String code = d.getString("addressId") == null ? "" : d.getString("addressId");
            String floor = d.getString("floor") == null ? "" : d.getString("floor");
            JSONObject device = d.clone();
            JSONObject hub = s.find(HUB, "ziId", d.getString("ziId"));
            if (hub != null) {
                boolean a1 = "1".equals(hub.getString("deviceVersion")) && !"Y".equals(hub.getString("subVersion")) && !"D".equals(hub.getString("subVersion"));
                device.put("hardwares", new JSONObject(true).fluentPut("infrared", a1 ? "101" : "102"));
            }
            room(rooms, code, floor, HomeRoutes.roomTypeName(code)).getJSONArray("devices").add(device);
        }
        // the home's third-party devices (cameras, their gateways and what is matched through them)
        for (JSONObject t : thirds(s.where(THIRD, call, "houseId", "addressId"))) {
            String code = t.getString("addressId") == null ? "" : t.getString("addressId");
            String floor = t.getString("floor") == null ? "" : t.getString("floor");
            room(rooms, code, floor, HomeRoutes.roomTypeName(code)).getJSONArray("devices").add(t.clone());
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject room : rooms.values()) {
            if (p(call, "addressId").isEmpty() || p(call, "addressId").equals(room.getString("addressId"))) {
                out.add(room);
            }
        }
        return out;
    }

    /** A room of the home by its code; no room ("") is the room 其他 ("0"). */
    private static JSONObject room(Map<String, JSONObject> rooms, String given, String floor, String name) {
        String code = given.isEmpty() ? "0" : given;
        return rooms.computeIfAbsent(code + "/" + floor, k -> {
            JSONObject type = new JSONObject(true);
            type.put("code", code);
            type.put("name", name);
            type.put("floor", floor);
            type.put("icon", "");
            type.put("sort", rooms.size());
            JSONObject room = new JSONObject(true);
            room.put("addressId", code);
            room.put("addressType", type);
            room.put("devices", new JSONArray());
            return room;
        });
    }

    /**
     * The home's hubs with their sub-devices as "children"; the older hub lists (DeviceEntity) read
     * the same hubs as "obj", each with its sub-devices as "list". Both count each hub's lights,
     * curtains, plugs and safety sensors ("011" to "016"), and give its room's name as deviceAddress.
     */
    private Object hubsWithDevices(Call call, DeviceStore s) {
        List<JSONObject> data = byHub(call, s, "children");
        Map<String, Object> m = Call.data(data);
        List<JSONObject> hubs = byHub(call, s, "list");
        for (int i = 0; i < hubs.size(); i++) {
            JSONObject hub = hubs.get(i);
            for (String[] kind : new String[][]{{"lightNum", "008", "008"}, {"blindNum", "009", "009"}, {"plugNum", "010", "010"}, {"safeNum", "011", "016"}}) {
                String n = String.valueOf(hub.getJSONArray("list").stream().map(d -> String.valueOf(((JSONObject) d).getString("deviceType")))
                        .filter(type -> type.compareTo(kind[1]) >= 0 && type.compareTo(kind[2]) <= 0).count());
                hub.put(kind[0], n);
                data.get(i).put(kind[0], n);
            }
            hub.put("deviceAddress", hub.getString("addressName"));
            data.get(i).put("deviceAddress", hub.getString("addressName"));
        }
        // a copy: the same devices twice would be written as "$ref"s
        m.put("obj", com.alibaba.fastjson.JSON.parse(com.alibaba.fastjson.JSON.toJSONString(hubs)));
        return m;
    }

    /**
     * The home's hubs, each with its room's name and its sub-devices under key; sub-devices of no
     * bound hub (Wi-Fi devices) are grouped by their ziId.
     */
    List<JSONObject> byHub(Call call, DeviceStore s, String key) {
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject hub : s.where(HUB, call, "houseId")) {
            JSONObject g = hub.clone();
            g.put("name", hub.getString("ziName"));
            g.put("addressName", HomeRoutes.roomTypeName(hub.getString("addressId")));
            g.put(key, new JSONArray());
            groups.put(hub.getString("ziId"), g);
        }
        for (JSONObject d : s.where(SUB, call, "houseId")) {
            JSONObject g = groups.get(d.getString("ziId"));
            if (g == null) {
                g = new JSONObject(true);
                g.put("ziId", d.getString("ziId"));
                g.put("ziName", "");
                g.put("houseId", d.getString("houseId"));
                g.put(key, new JSONArray());
                groups.put(d.getString("ziId"), g);
            }
            g.getJSONArray(key).add(d);
        }
        // a hub's list ends with its add entry (type "100"), the home's way to add under that hub
        for (JSONObject hub : s.where(HUB, call, "houseId")) {
            groups.get(hub.getString("ziId")).getJSONArray(key).add(new JSONObject(Map.of("deviceType", "100", "name", "添加")));
        }
        return new ArrayList<>(groups.values());
    }

    private Object logs(Call call, DeviceStore s) {
        List<JSONObject> all = s.where(LOG, call, "ziId", "logType");
        int page = Math.max(1, parse(p(call, "page"), 1));
        int limit = Math.max(1, parse(p(call, "limit"), 20));
        int from = Math.min(all.size(), (page - 1) * limit);
        JSONObject data = new JSONObject(true);
        data.put("records", all.subList(from, Math.min(all.size(), from + limit)));
        data.put("total", all.size());
        return Call.data(data);
    }

    static int parse(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // ---- sub-devices ----

    private JSONObject newDevice(Call call, DeviceStore s, JSONObject f) {
        JSONObject d = new JSONObject(true);
        String id = server.newId();
        d.put("id", id);
        d.putAll(f);
        d.put("id", id);
        d.put("deviceId", id);
        String ziId = d.getString("ziId") == null ? p(call, "ziId") : d.getString("ziId");
        d.put("ziId", ziId);
        JSONObject hub = s.find(HUB, "ziId", ziId);
        if (d.getString("houseId") == null || d.getString("houseId").isEmpty()) {
            d.put("houseId", hub != null ? hub.getString("houseId") : p(call, "houseId"));
        }
        // an empty name (the TV and set-top box try screens send deviceName "") counts as none
        String named = d.getString("deviceName") == null || d.getString("deviceName").isEmpty() ? null : d.getString("deviceName");
        if (d.getString("name") == null || d.getString("name").isEmpty()) {
            d.put("name", named != null ? named : "设备" + id);
        }
        d.put("deviceName", named != null ? named : d.getString("name"));
        // an empty "subType" a sent entity carries gives way to the kind asked for ("subtype")
        String subType = d.getString("subType");
        d.put("subType", subType == null || subType.isEmpty() ? d.getString("subtype") : subType);
        d.putIfAbsent("online", "1");
        // the control pages read a device's extras (panelId, yblType, rid...) from it, even when empty
        d.putIfAbsent("addition", new JSONObject(true));
        d.put("sort", s.all(SUB).size());
        d.put("userId", call.userId());
        d.put("createDate", System.currentTimeMillis());
        JSONObject last = d.getJSONObject("lastInfo") == null ? new JSONObject(true) : d.getJSONObject("lastInfo");
        last.putIfAbsent("openFlag", "0");
        if ("008".equals(d.getString("deviceType"))) {
            // a light never dimmed reports an empty brightness (its pages show it as 100%), and
            // its kind is a plain light ("0") unless it was added as another
            last.putIfAbsent("brightness", "");
            d.put("subType", d.getString("subType") == null ? "0" : d.getString("subType"));
        }
        if ("009".equals(d.getString("deviceType"))) {
            // a curtain never moved to a stop reports an empty travel (its page shows it as 100%)
            last.putIfAbsent("travelControl", "");
            // a curtain the hub paired keeps the pid it sent; one added by hand is told apart by its own
            if (d.getString("pid") == null || d.getString("pid").isEmpty()) {
                d.put("pid", id);
            }
        }
        d.put("lastInfo", last);
        d.put("openFlag", last.getString("openFlag"));
        codes(d);
        oldNames(d, f);
        s.add(SUB, d);
        s.log("su", ziId, d.getString("houseId"), "添加设备" + d.getString("name"));
        return d;
    }

    private Object addDevice(Call call, DeviceStore s) {
        JSONObject f = DeviceStore.fields(call);
        // a sent entity's empty fields give way to the call's parameters (addressId, name...)
        for (Map.Entry<String, String> e : call.params().entrySet()) {
            if ("".equals(f.get(e.getKey()))) {
                f.put(e.getKey(), e.getValue());
            }
        }
        JSONObject d = newDevice(call, s, f);
        Map<String, Object> m = both(d);
        // the older pages (AddChildDeviceEntity) read the kind of the device added as "deviceId"
        ((JSONObject) m.get("obj")).put("deviceId", d.getString("deviceType"));
        // and the brand also as "assistBrand", which the A1 add names a TV by (FanListActivity)
        ((JSONObject) m.get("obj")).putIfAbsent("assistBrand", d.getString("deviceBrand"));
        return m;
    }

    /** Several devices at once: the body's (first) list, each with the call's parameters. */
    private Object addDevices(Call call, DeviceStore s) {
        JSONObject f = DeviceStore.fields(call);
        JSONArray list = null;
        for (Map.Entry<String, Object> e : f.entrySet()) {
            if (e.getValue() instanceof JSONArray) {
                list = (JSONArray) e.getValue();
                break;
            }
        }
        if (list == null) {
            list = DeviceStore.array(call, "yblDevices");
        }
        List<JSONObject> added = new ArrayList<>();
        // the lights of one panel, added together, share its panelId
        String panelId = server.newId();
        for (int i = 0; i < list.size(); i++) {
            JSONObject one = new JSONObject(true);
            one.put("panelId", panelId);
            for (Map.Entry<String, String> e : call.params().entrySet()) {
                if (!(f.get(e.getKey()) instanceof JSONArray) && !e.getKey().equals("session") && !e.getKey().equals("tokenId")) {
                    one.put(e.getKey(), e.getValue());
                }
            }
            if (list.get(i) instanceof JSONObject) {
                one.putAll(list.getJSONObject(i));
            }
            added.add(newDevice(call, s, one));
        }
        return both(added);
    }

    /**
     * The lights of the controllers a search found (yblDevices, each with its lights): a light
     * ("008", of model "2", the model that adds this way) for each light of a controller, in the
     * room and of the kind chosen for it, known by its controller (yblId) and its place on it
     * (lightOrder); the lights of a controller share its panelId.
     */
    private Object addYblLights(Call call, DeviceStore s) {
        JSONArray controllers = DeviceStore.array(call, "yblDevices");
        List<JSONObject> added = new ArrayList<>();
        for (int i = 0; i < controllers.size(); i++) {
            JSONObject controller = controllers.getJSONObject(i);
            JSONArray lights = controller.getJSONArray("lights") == null ? new JSONArray() : controller.getJSONArray("lights");
            String panelId = server.newId();
            for (int j = 0; j < lights.size(); j++) {
                JSONObject light = lights.getJSONObject(j);
                JSONObject one = new JSONObject(true);
                one.put("ziId", p(call, "ziId"));
                one.put("deviceType", "008");
                one.put("deviceModel", "2");
                one.put("yblId", controller.getString("yblId"));
                one.put("yblType", controller.getString("yblType"));
                one.put("lightOrder", String.valueOf(j + 1));
                one.put("subtype", light.getString("lightType"));
                one.put("addressId", light.getString("addressId"));
                one.put("name", light.getString("deviceName"));
                one.put("addition", new JSONObject(true).fluentPut("panelId", panelId).fluentPut("yblType", controller.getString("yblType")));
                added.add(newDevice(call, s, one));
            }
        }
        return both(added);
    }

    /**
     * A light of a controller worked from the search list (subset/light/ybl/control): the hub sends
     * it; an added light (by yblId and lightOrder) keeps its new state, one not yet added only the log.
     */
    private Object controlYblLight(Call call, DeviceStore s) {
        for (JSONObject d : s.where(SUB, call, "ziId", "yblId", "lightOrder")) {
            if (p(call, "yblId").equals(d.getString("yblId"))) {
                JSONObject values = new JSONObject();
                values.put("openFlag", p(call, "openFlag"));
                change(call.userId(), s, d, "", values);
                return both(d.getJSONObject("lastInfo"));
            }
        }
        JSONObject hub = hubOf(call, s);
        if (hub == null) {
            return Call.fail("网关不存在");
        }
        s.log("ai", hub.getString("ziId"), hub.getString("houseId"), "测试 " + p(call, "yblId") + "-" + p(call, "lightOrder") + ("1".equals(p(call, "openFlag")) ? " open" : " close"));
        return Call.data(DeviceStore.fields(call));
    }

    private JSONObject deviceOf(Call call, DeviceStore s) {
        for (String key : new String[]{"deviceId", "id", "yblId"}) {
            JSONObject d = s.device(call.param(key));
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    private Object deleteDevice(Call call, DeviceStore s) {
        JSONObject d = deviceOf(call, s);
        if (d == null) {
            return Call.fail("设备不存在");
        }
        s.all(SUB).remove(d);
        s.log("su", d.getString("ziId"), d.getString("houseId"), "删除设备" + d.getString("name"));
        return Call.ok(null);
    }

    private Object setDevice(Call call, DeviceStore s) {
        JSONObject d = deviceOf(call, s);
        if (d == null) {
            return Call.fail("设备不存在");
        }
        JSONObject f = DeviceStore.fields(call);
        for (String key : new String[]{"id", "deviceId", "userId"}) {
            f.remove(key);
        }
        if (f.containsKey("deviceAlias")) {
            f.put("name", f.getString("deviceAlias"));
        }
        if (f.containsKey("subtype")) {
            f.put("subType", f.getString("subtype"));
        }
        if (call.path().endsWith("setReminds")) {
            // the ways to remind, as the body lists them
            f.put("reminds", DeviceStore.array(call, "reminds"));
        }
        d.putAll(f);
        if (f.containsKey("name")) {
            d.put("deviceName", f.getString("name"));
        }
        oldNames(d, f);
        return both(d);
    }

    /**
     * The 433 codes the hub gives a new light or socket (on, off) or curtain motor (open, close,
     * stop); the device learns them, and a code sent later (exec/send) works that device.
     */
    private void codes(JSONObject d) {
        String type = d.getString("deviceType") == null ? "" : d.getString("deviceType");
        String[] names = type.equals("009") ? new String[]{"openCode", "closeCode", "stopCode"}
                : type.equals("008") || type.equals("010") ? new String[]{"onInfrared", "offInfrared"} : new String[0];
        for (String name : names) {
            if (d.getString(name) == null || d.getString(name).isEmpty()) {
                StringBuilder code = new StringBuilder();
                for (int i = 0; i < 16; i++) {
                    code.append(Integer.toHexString(random.nextInt(16)));
                }
                d.put(name, code.toString());
            }
        }
    }

    /**
     * A device's room and kind also under the names the older list pages read: addressName (the
     * room of the addressId sent, unless the page sent its own name), lightType, plugType.
     */
    private static void oldNames(JSONObject d, JSONObject sent) {
        if (sent.getString("addressId") != null && !sent.containsKey("addressName")) {
            d.put("addressName", HomeRoutes.roomTypeName(d.getString("addressId")));
        }
        if ("008".equals(d.getString("deviceType")) || "010".equals(d.getString("deviceType"))) {
            d.put("008".equals(d.getString("deviceType")) ? "lightType" : "plugType", d.getString("subType"));
        }
    }

    /**
     * A device's voice control or a curtain's reverse, which the hub also keeps in a table of its
     * own: the cloud keeps the change on the device and answers the device's row of that table,
     * which the A1 pages hand the hub (exec/send), as "codeList" and "voiceCode".
     */
    @SuppressWarnings("unchecked")
    private Object setHubEntry(Call call, DeviceStore s) {
        Object answer = setDevice(call, s);
        JSONObject d = deviceOf(call, s);
        String field = call.param("voiceFlag") != null ? "voice" : call.param("reverseFlag") != null ? "reverse" : null;
        if (d != null && field != null) {
            String row = field + " " + d.getString("id") + " " + d.getString(field + "Flag");
            JSONObject obj = (JSONObject) ((Map<String, Object>) answer).get("obj");
            obj.put("codeList", new JSONArray(java.util.Collections.singletonList(row)));
            obj.put("voiceCode", row);
        }
        return answer;
    }

    private Object device(Call call, DeviceStore s) {
        JSONObject d = deviceOf(call, s);
        return d == null ? Call.fail("设备不存在") : both(d);
    }

    /**
     * A 485 converter ("042"): the bus addresses bound to it (subset/extend, method bindAddress)
     * and its back light, as its page reads them. Every device comes with itself as "target".
     */
    private Object panel485(Call call, DeviceStore s) {
        JSONObject d = deviceOf(call, s);
        // a lock matched through the alarm gateway is a third-party device, by its id or deviceId,
        // of the kind asked for (a camera's page asks as a lock)
        for (String field : new String[]{"id", "deviceId"}) {
            JSONObject third = d != null ? null : s.find(THIRD, field, call.param("deviceId"));
            d = third != null && third.getString("deviceType").equals(call.param("deviceType")) ? third : d;
        }
        if (d == null) {
            return device(call, s);
        }
        JSONObject data = (JSONObject) com.alibaba.fastjson.JSON.parse(com.alibaba.fastjson.JSON.toJSONString(d));
        data.put("target", com.alibaba.fastjson.JSON.parse(com.alibaba.fastjson.JSON.toJSONString(d)));
        if ("023".equals(d.getString("deviceType"))) {
            lockDetail(s, d, data);
        }
        sensorDetail(call, s, d, data);
        if (!"042".equals(d.getString("deviceType"))) {
            return both(data);
        }
        JSONArray bound = d.getJSONArray("addressNoInfoList") == null ? new JSONArray() : d.getJSONArray("addressNoInfoList");
        String addressNo = DeviceStore.fields(call).getString("addressNo");
        if ("bindAddress".equals(p(call, "method")) && addressNo != null) {
            for (int i = 0; i < bound.size(); i++) {
                if (addressNo.equals(bound.getJSONObject(i).getString("addressNo"))) {
                    return Call.fail("地址码已被占用");
                }
            }
            bound.add(new JSONObject(true).fluentPut("addressNo", addressNo).fluentPut("name", d.getString("name")));
            d.put("addressNoInfoList", bound);
        }
        data.put("addressNoInfoList", bound);
        // the back light is as its last command (back_light_open / back_light_close) left it
        data.put("backLight", String.valueOf("back_light_open".equals(d.getJSONObject("lastInfo").getString("oper"))));
        return both(data);
    }

    /**
     * What a sensor's page reads of it: its voice switch, last heartbeat, reminds and the scene it
     * triggers (with what subset/extend chose it for, "scene" or "alarm").
     */
    private void sensorDetail(Call call, DeviceStore s, JSONObject d, JSONObject data) {
        if ("setDeviceApp".equals(p(call, "method"))) {
            d.put("deviceApp", DeviceStore.fields(call).getString("deviceApp"));
            data.put("deviceApp", d.getString("deviceApp"));
        }
        data.getJSONObject("target").put("voiceFlag", d.getString("voiceFlag") == null ? "0" : d.getString("voiceFlag"));
        data.getJSONObject("target").put("modeTriggerBound", "scene".equals(d.getString("deviceApp")));
        data.put("lastHeartbeat", String.valueOf(d.getLongValue(d.containsKey("lastHeartbeat") ? "lastHeartbeat" : "createDate")));
        data.put("reminds", d.getJSONArray("reminds") == null ? new JSONArray() : d.getJSONArray("reminds"));
        JSONObject scene = s.find(SCENE, "modelId", d.getString("modeId"));
        if (scene != null) {
            data.put("modeTrigger", new JSONObject(true).fluentPut("modeId", d.getString("modeId")).fluentPut("modeName", scene.getString("modelName"))
                    .fluentPut("validTimeAfter", d.getIntValue("validTimeAfter")).fluentPut("autoCloseAfterTrigger", d.getString("autoCloseAfterTrigger")));
        }
    }

    /**
     * A key of a panel or trigger bound (subset/scene/setScene) to a scene or to a device's
     * command, or its binding cleared (clearBind): each key ("pushKey") keeps its own, as "key1",
     * "key2"... with the name of what it runs.
     */
    private Object bindKey(Call call, DeviceStore s) {
        JSONObject d = deviceOf(call, s);
        if (d == null) {
            return Call.fail("设备不存在");
        }
        JSONArray keys = d.getJSONArray("keys") == null ? new JSONArray() : d.getJSONArray("keys");
        String name = "key" + p(call, "pushKey");
        keys.removeIf(k -> name.equals(((JSONObject) k).getString("name")));
        if (call.path().endsWith("setScene")) {
            JSONObject key = DeviceStore.fields(call);
            JSONObject scene = s.find(SCENE, "modelId", key.getString("modelId"));
            JSONObject bound = s.device(key.getString("bindDeviceId"));
            key.put("name", name);
            key.put("value", scene != null ? key.getString("modelId") : key.getString("bindDeviceId"));
            key.put("label", scene != null ? scene.getString("modelName") : bound != null ? bound.getString("name") : "");
            keys.add(key);
        }
        d.put("keys", keys);
        return both(d);
    }

    private Object control(Call call, DeviceStore s) {
        JSONObject d = deviceOf(call, s);
        if (d == null) {
            return Call.fail("设备不存在");
        }
        JSONObject values = new JSONObject();
        String body = call.body() == null ? "" : call.body().trim();
        if (body.startsWith("{")) {
            values.putAll(com.alibaba.fastjson.JSON.parseObject(body));
        }
        if (call.param("openFlag") != null) {
            values.put("openFlag", call.param("openFlag"));
        }
        change(call.userId(), s, d, p(call, "oper"), values);
        return both(d.getJSONObject("lastInfo"));
    }

    /**
     * Applies a command to a device's state: on/off opers set openFlag, temperature and wind
     * opers step temp and speed, mode opers set model; values are put as given. The change is
     * logged and pushed to the account's clients.
     */
    void change(String userId, DeviceStore s, JSONObject d, String oper, JSONObject values) {
        JSONObject last = d.getJSONObject("lastInfo");
        if (last == null) {
            last = new JSONObject(true);
            d.put("lastInfo", last);
        }
        // the A1/A2 air-conditioner pages send key codes: on, off, temperature up and down, mode
        oper = code(oper, "0101", "power", "010c", "poweroff", "0102", "tempUp", "0103", "tempDown", "010d", "cold", "010e", "heat");
        switch (oper) {
            case "power": case "open": case "boot": case "on": case "1":
                last.put("openFlag", "1");
                break;
            case "poweroff": case "close": case "off": case "0":
                last.put("openFlag", "0");
                break;
            case "stop":
                last.put("stop", "1");
                break;
            case "brightness":
                // a dimming carries the level as "value" (the light pages' AdditionEntity)
                last.put("brightness", values.containsKey("value") ? values.remove("value") : values.get("brightness"));
                break;
            case "tempUp": case "tempDown":
                last.put("temp", String.valueOf(parse(String.valueOf(last.getOrDefault("temp", "26")), 26) + (oper.equals("tempUp") ? 1 : -1)));
                break;
            case "cold": case "heat": case "auto": case "dry": case "wind": case "ventilate":
                last.put("model", oper);
                break;
            default:
                if (oper.startsWith("windSpeed")) {
                    last.put("speed", oper.substring("windSpeed".length()).toLowerCase());
                }
                break;
        }
        if ("019".equals(d.getString("deviceType"))) {
            // a clothes hanger's switches, each "0" until its key turns it on ("light") or off ("lightoff")
            for (String key : new String[]{"light", "airdrying", "disinfect", "stoving", "anion", "voice"}) {
                last.put(key, oper.equals(key) ? "1" : oper.equals(key + "off") ? "0" : last.getString(key) == null ? "0" : last.getString(key));
            }
        }
        if (!oper.isEmpty()) {
            last.put("oper", oper);
        }
        for (String key : new String[]{"deviceId", "deviceType", "deviceModel", "ziId", "id", "oper", "sync", "waitReturn"}) {
            values.remove(key);
        }
        last.putAll(values);
        if (last.containsKey("openFlag")) {
            d.put("openFlag", last.getString("openFlag"));
        }
        d.put("lastHeartbeat", System.currentTimeMillis());
        s.log("su", d.getString("ziId"), d.getString("houseId"), d.getString("name") + " " + (oper.isEmpty() ? values : oper));
        s.all(LOG).get(0).put("deviceId", d.getString("id"));
        pushState(userId, d);
        String type = d.getString("deviceType") == null ? "" : d.getString("deviceType");
        if ("1".equals(values.getString("alarm")) && type.compareTo("011") >= 0 && type.compareTo("016") <= 0) {
            alarm(userId, s, d);
        }
        automations.fire(userId, s, d);
    }

    /** A safety sensor went off: an entry in the safety log and an alarm on the push link. */
    private void alarm(String userId, DeviceStore s, JSONObject d) {
        JSONObject log = new JSONObject(true);
        log.put("id", server.newId());
        log.put("deviceId", d.getString("id"));
        log.put("deviceType", d.getString("deviceType"));
        log.put("addressName", d.getString("name"));
        // the safety log screens group and show entries by the day and time of this text
        log.put("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        log.put("execTime", log.getString("createDate"));
        s.all(SAFETY_LOG).add(0, log);
        JSONObject m = message("reply", "safetyWran");
        m.put("macId", d.getString("ziId"));
        m.put("deviceIds", d.getString("id"));
        m.put("deviceType", d.getString("deviceType"));
        push.push(userId, m);
    }

    /** A state change as NettyHandlerUtil hands it on (AppControlEvent) to the device pages. */
    void pushState(String userId, JSONObject d) {
        JSONObject last = d.getJSONObject("lastInfo");
        JSONObject context = new JSONObject(true);
        context.put("deviceId", d.getString("id"));
        context.put("deviceType", d.getString("deviceType"));
        context.put("ziId", d.getString("ziId"));
        context.put("macId", d.getString("ziId"));
        context.put("houseId", d.getString("houseId"));
        context.put("lastInfo", last);
        JSONObject m = message("status_changed", "appControll");
        m.putAll(last);
        m.put("deviceIds", d.getString("id"));
        m.put("deviceType", d.getString("deviceType"));
        m.put("ziId", d.getString("ziId"));
        m.put("macId", d.getString("ziId"));
        m.put("addressId", d.getString("addressId"));
        m.put("context", context);
        push.push(userId, m);
        if ("001".equals(d.getString("deviceType"))) {
            // an air conditioner's state also as its page reads it: switch, temp, mode and speed codes
            JSONObject air = message("reply", "airStatus");
            air.put("ziId", d.getString("ziId"));
            air.put("macId", d.getString("ziId"));
            air.put("deviceIds", d.getString("id"));
            air.put("switch", last.getString("openFlag"));
            air.put("temp", last.getString("temp"));
            air.put("model", code(last.getString("model"), "cold", "1", "dry", "2", "auto", "3", "heat", "4"));
            air.put("speed", code(last.getString("speed"), "auto", "0", "low", "1", "medium", "2", "high", "3"));
            push.push(userId, air);
        }
    }

    /** value's code in the name, code pairs; value itself if it has none. */
    private static String code(String value, String... pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i].equals(value)) {
                return pairs[i + 1];
            }
        }
        return value;
    }

    static JSONObject message(String type, String cmdType) {
        JSONObject m = new JSONObject(true);
        m.put("type", type);
        m.put("cmdType", cmdType);
        return m;
    }

    private Object resetDevice(Call call, DeviceStore s) {
        JSONObject d = deviceOf(call, s);
        if (d == null) {
            return Call.fail("设备不存在");
        }
        JSONObject last = new JSONObject(true);
        last.put("openFlag", "0");
        d.put("lastInfo", last);
        d.remove("controlKeys");
        change(call.userId(), s, d, "", new JSONObject());
        return Call.ok(null);
    }

    private Object lastStatus(Call call, DeviceStore s) {
        JSONObject d = deviceOf(call, s);
        if (d == null) {
            return Call.fail("设备不存在");
        }
        JSONObject data = d.getJSONObject("lastInfo").clone();
        JSONObject related = s.device(d.getString("relatedId"));
        if (related != null) {
            data.put("relatedLastInfo", related.getJSONObject("lastInfo"));
        }
        if ("001".equals(d.getString("deviceType"))) {
            // an air conditioner's mode and speed as its pages read them (AirStateEntity): codes
            data.put("model", code(data.getString("model"), "cold", "1", "dry", "2", "auto", "3", "heat", "4"));
            data.put("speed", code(data.getString("speed"), "auto", "0", "low", "1", "medium", "2", "high", "3"));
        }
        return Call.data(data);
    }

    /** Trying a code on a device not yet added: the hub sends it, nothing is kept but the log. */
    private Object test(Call call, DeviceStore s) {
        JSONObject hub = hubOf(call, s);
        if (hub == null) {
            return Call.fail("网关不存在");
        }
        s.log("ai", hub.getString("ziId"), hub.getString("houseId"), "测试 " + p(call, "oper"));
        return Call.data(DeviceStore.fields(call));
    }

    /**
     * A search for new sub-devices: the hub reports each device a run plays near it of the kind
     * searched (a light search hears them all), as the screen of that kind reads it, then the end.
     * They join through subset/add.
     */
    private Object search(Call call, DeviceStore s) {
        JSONObject hub = hubOf(call, s);
        if (hub == null) {
            return Call.fail("网关不存在");
        }
        String type = p(call, "deviceType");
        String kind = call.path().endsWith("ybl/search") ? "yblLightSearch" : type.equals("042") ? "converter485Search"
                : "2".equals(DeviceStore.fields(call).getString("type")) ? "yblSceneSearch" : type.equals("019") ? "clothesHangerSearch" : "yblLightSearch";
        for (JSONObject played : s.where(PLAYED, call, "ziId")) {
            if (played.getString("rid") == null && !"301".equals(p(call, "type")) && (call.path().endsWith("ybl/search") || type.equals(played.getString("deviceType")))) {
                JSONObject found = message("reply", kind);
                found.putAll(played);
                found.remove("ziId");
                found.remove("deviceType");
                // its kind as it reports it, none ("") unless the run gave one
                found.putIfAbsent("subType", "");
                push.push(call.userId(), found);
            }
        }
        JSONObject m = message("reply", "yblSearchEnd");
        m.put("macId", hub.getString("ziId"));
        push.push(call.userId(), m);
        return Call.data(new JSONObject());
    }

    private List<JSONObject> safetyDevices(Call call, DeviceStore s) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : s.where(SUB, call, "ziId", "houseId")) {
            String type = d.getString("deviceType") == null ? "" : d.getString("deviceType");
            if (type.compareTo("011") >= 0 && type.compareTo("016") <= 0) {
                out.add(d);
            }
        }
        return out;
    }

    /**
     * A plug's metered energy as it reported it in its state, 0 if never; its months ("status",
     * "yyyyMM") total the day readings it reported ("electricDays": "yyyyMMdd" to kWh).
     */
    private Object electricity(Call call, DeviceStore s) {
        JSONObject d = deviceOf(call, s);
        if (d == null) {
            return Call.fail("设备不存在");
        }
        JSONObject last = d.getJSONObject("lastInfo");
        JSONObject data = new JSONObject(true);
        for (String key : new String[]{"today", "total", "curCurrent", "curPower", "curVoltage"}) {
            data.put(key, last.getOrDefault(key, "0"));
        }
        java.util.TreeMap<String, java.math.BigDecimal> months = new java.util.TreeMap<>();
        for (JSONObject day : days(d, "")) {
            months.merge(day.getString("date").substring(0, 6), day.getBigDecimal("value"), java.math.BigDecimal::add);
        }
        JSONArray status = new JSONArray();
        for (Map.Entry<String, java.math.BigDecimal> month : months.entrySet()) {
            status.add(new JSONObject(true).fluentPut("date", month.getKey()).fluentPut("value", month.getValue().stripTrailingZeros().toPlainString()));
        }
        data.put("status", status);
        return Call.data(data);
    }

    /** A month's day readings ("month" as the month list names it, "yyyyMM"), as the month's curve reads them. */
    private Object electricityByMonth(Call call, DeviceStore s) {
        JSONObject d = deviceOf(call, s);
        return d == null ? Call.fail("设备不存在") : Call.data(days(d, p(call, "month")));
    }

    /** The plug's day readings whose date starts with prefix, by date. */
    private static List<JSONObject> days(JSONObject d, String prefix) {
        JSONObject readings = d.getJSONObject("lastInfo").getJSONObject("electricDays");
        List<JSONObject> days = new ArrayList<>();
        for (String date : new java.util.TreeSet<>(readings == null ? new JSONObject().keySet() : readings.keySet())) {
            if (date.startsWith(prefix)) {
                days.add(new JSONObject(true).fluentPut("date", date).fluentPut("value", readings.getString(date)));
            }
        }
        return days;
    }

    /**
     * A lock's page reads the hub it is under (aiDevice) and the lock as its own cloud keeps it
     * (thirdInfo: its id for the key and record pages, and the key snapKey left in its addition).
     */
    private void lockDetail(DeviceStore s, JSONObject d, JSONObject data) {
        JSONObject hub = s.find(HUB, "ziId", d.getString("ziId"));
        if (hub != null) {
            data.put("aiDevice", new JSONObject(true).fluentPut("ziId", hub.getString("ziId"))
                    .fluentPut("name", hub.getString("ziName")).fluentPut("addressId", hub.getString("addressId")));
        }
        JSONObject third = s.find(THIRD, "deviceId", d.getString("deviceId"));
        data.put("thirdInfo", third != null ? third : new JSONObject(true).fluentPut("deviceId", d.getString("id"))
                .fluentPut("deviceName", d.getString("name")).fluentPut("deviceType", d.getString("deviceType"))
                .fluentPut("deviceModel", d.getString("deviceModel")).fluentPut("addressId", d.getString("addressId"))
                .fluentPut("addition", d.getJSONObject("addition")));
    }

    private Object lockRecords(Call call, DeviceStore s) {
        List<JSONObject> records = new ArrayList<>();
        String id = p(call, "deviceId");
        for (JSONObject log : s.all(LOG)) {
            if (id.equals(log.getString("deviceId"))) {
                JSONObject record = new JSONObject(true);
                record.put("id", log.getString("id"));
                // the record pages group by the day and show the time of this text
                record.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(Long.parseLong(log.getString("createDate")))));
                record.put("text", log.getString("title"));
                records.add(record);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("records", records);
        data.put("pages", 1);
        return Call.data(data);
    }

    /**
     * A one-time key for a lock, good until the time asked for and for the number of uses asked
     * for; the lock keeps it in its addition, as the lock pages read it back.
     */
    private Object snapKey(Call call, DeviceStore s) {
        JSONObject lock = s.find(THIRD, "deviceId", call.param("deviceId"));
        lock = lock != null ? lock : deviceOf(call, s);
        if (lock == null) {
            return Call.fail("设备不存在");
        }
        JSONObject data = new JSONObject(true);
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            key.append(random.nextInt(10));
        }
        data.put("snapKey", key.toString());
        data.put("expireDate", p(call, "effectTime").isEmpty() ? p(call, "expirationDate") : p(call, "effectTime"));
        data.put("token", key.toString());
        data.put("deviceTokenToApp", key.toString());
        JSONObject addition = lock.getJSONObject("addition") == null ? new JSONObject(true) : lock.getJSONObject("addition");
        addition.put("snapKey", key.toString());
        addition.put("expireData", data.getString("expireDate"));
        addition.put("isExpire", "false");
        addition.put("residueNum", p(call, "number"));
        lock.put("addition", addition);
        return Call.data(data);
    }

    /**
     * A light's colour modes as its colour temperature page reads them, in its slider order:
     * warm, white and warm white, each with its brightness and colour temperature (attrs 0 and
     * 1); a light starts with all of them at full brightness and a middle colour temperature.
     */
    private Object modes(Call call, DeviceStore s) {
        if (s.where(MODE, call, "deviceId").isEmpty() && deviceOf(call, s) != null) {
            for (String name : new String[]{"warm", "white", "warm_white"}) {
                JSONObject mode = s.add(MODE, new JSONObject(true));
                mode.put("id", server.newId());
                mode.put("deviceId", p(call, "deviceId"));
                mode.put("name", name);
                mode.put("sort", s.all(MODE).size());
                mode.put("attrs", com.alibaba.fastjson.JSON.parseArray("[{\"value\":\"100\"},{\"value\":\"50\"}]"));
            }
        }
        return Call.data(s.where(MODE, call, "deviceId"));
    }

    /** Saves the modes the body lists (by id, else new), with the device the call names. */
    private Object saveMode(Call call, DeviceStore s) {
        JSONArray sent = DeviceStore.array(call, "modes");
        for (int i = 0; i < sent.size(); i++) {
            JSONObject f = sent.getJSONObject(i);
            JSONObject mode = s.find(MODE, "id", f.getString("id"));
            if (mode == null) {
                mode = s.add(MODE, new JSONObject(true));
                mode.put("id", server.newId());
                mode.put("deviceId", p(call, "deviceId"));
            }
            f.remove("id");
            mode.putAll(f);
        }
        return Call.ok(null);
    }

    // ---- learned keys and remotes ----

    /**
     * Learning a key: the hub reports that it listens and then what it caught, as a code the
     * device keeps under the key's name.
     */
    private Object study(Call call, DeviceStore s) {
        JSONObject hub = hubOf(call, s);
        JSONObject d = deviceOf(call, s);
        if (hub == null && d == null) {
            return Call.fail("设备不存在");
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            code.append(Integer.toHexString(random.nextInt(16)));
        }
        String oper = p(call, "oper");
        if (d != null) {
            JSONArray keys = d.getJSONArray("controlKeys");
            if (keys == null) {
                keys = new JSONArray();
                d.put("controlKeys", keys);
            }
            JSONObject key = new JSONObject(true);
            key.put("name", oper);
            key.put("label", oper);
            key.put("oper", oper);
            key.put("value", oper);
            key.put("pushKey", p(call, "pushKey").isEmpty() ? oper : p(call, "pushKey"));
            key.put("cmds", new JSONArray(java.util.Collections.singletonList(code.toString())));
            keys.removeIf(k -> oper.equals(((JSONObject) k).getString("oper")));
            keys.add(key);
            if (oper.equals("on") || oper.equals("off")) {
                // the A1 light pages keep a light's two learned codes as onInfrared and offInfrared
                d.put(oper + "Infrared", code.toString());
            }
        }
        push.push(call.userId(), message("reply", "studyReady"));
        JSONObject m = message("study_return", "studySuccess");
        m.put("cmds", new JSONArray(java.util.Collections.singletonList(code.toString())));
        push.push(call.userId(), m);
        JSONObject learned = d != null ? d : DeviceStore.fields(call);
        if (d == null) {
            codes(learned);
            if ("009".equals(learned.getString("deviceType"))) {
                // a curtain's codes also as its try screens read them and send them back (addition)
                learned.put("addition", new JSONObject(true).fluentPut("openCode", learned.get("openCode"))
                        .fluentPut("closeCode", learned.get("closeCode")).fluentPut("stopCode", learned.get("stopCode")));
            }
        }
        return both(learned);
    }

    /**
     * A learned key confirmed: the A1 pages name the device (id, its onFlag/offFlag); the A2 pages
     * name the hub and kind that learned the oper (studyFlag on that key).
     */
    private Object studyFlag(Call call, DeviceStore s) {
        if (call.param("id") != null) {
            return setDevice(call, s);
        }
        for (JSONObject d : s.where(SUB, call, "ziId", "deviceType")) {
            for (Object k : d.getJSONArray("controlKeys") == null ? new JSONArray() : d.getJSONArray("controlKeys")) {
                if (p(call, "oper").equals(((JSONObject) k).getString("oper"))) {
                    ((JSONObject) k).put("key", p(call, "key"));
                    // the pages list a learned key under its code's last two digits ("0305": "05")
                    if (p(call, "key").length() >= 2) {
                        ((JSONObject) k).put("pushKey", p(call, "key").substring(p(call, "key").length() - 2).toLowerCase());
                    }
                    ((JSONObject) k).put("studyFlag", p(call, "studyFlag"));
                    return both(d);
                }
            }
        }
        return Call.fail("设备不存在");
    }

    private JSONArray keysOf(Call call, DeviceStore s) {
        JSONObject d = deviceOf(call, s);
        JSONArray keys = d == null ? null : d.getJSONArray("controlKeys");
        return keys == null ? new JSONArray() : keys;
    }

    private Object controlKeys(Call call, DeviceStore s) {
        return Call.data(keysOf(call, s));
    }

    private Object pushKey(Call call, DeviceStore s) {
        JSONArray keys = keysOf(call, s);
        JSONObject obj = new JSONObject(true);
        obj.put("signal", keys.isEmpty() ? new JSONObject() : keys.getJSONObject(keys.size() - 1));
        return Call.ok(obj);
    }

    private Object pushKeys(Call call, DeviceStore s) {
        JSONArray all = new JSONArray();
        for (JSONObject d : s.where(SUB, call, "ziId", "deviceType")) {
            JSONArray keys = d.getJSONArray("controlKeys");
            if (keys != null) {
                all.addAll(keys);
            }
        }
        return Call.ok(all);
    }

    private Object deleteKey(Call call, DeviceStore s) {
        JSONArray keys = keysOf(call, s);
        String oper = p(call, "oper").isEmpty() ? p(call, "key") : p(call, "oper");
        keys.removeIf(k -> oper.equals(((JSONObject) k).getString("oper")));
        return Call.ok(null);
    }

    private Object addRemote(Call call, DeviceStore s) {
        JSONObject remote = DeviceStore.fields(call);
        remote.put("id", server.newId());
        JSONObject d = s.device(remote.getString("deviceId"));
        if (d != null) {
            remote.putIfAbsent("deviceType", d.getString("deviceType"));
            remote.putIfAbsent("rid", d.getString("rid"));
            remote.put("controlKeys", d.getJSONArray("controlKeys"));
        }
        return Call.data(s.add(REMOTE, remote));
    }

    private Object setRemote(Call call, DeviceStore s) {
        JSONObject remote = s.find(REMOTE, "id", call.param("id"));
        if (remote == null) {
            return Call.fail("不存在");
        }
        remote.putAll(DeviceStore.fields(call));
        return Call.data(remote);
    }

    private Object deleteRemotes(Call call, DeviceStore s) {
        JSONArray ids = DeviceStore.array(call, "ids");
        if (ids.isEmpty()) {
            ids = DeviceStore.array(call, "id");
        }
        boolean any = false;
        for (Object id : ids) {
            any |= s.remove(REMOTE, "id", String.valueOf(id));
        }
        return removed(any);
    }

    /** Puts a kept remote's codes on a hub as a new device of its type. */
    private Object downloadRemote(Call call, DeviceStore s) {
        JSONObject remote = s.find(REMOTE, "id", call.param("id"));
        if (remote == null || hubOf(call, s) == null) {
            return Call.fail("不存在");
        }
        JSONObject f = new JSONObject(true);
        f.put("name", remote.getString("name"));
        f.put("deviceType", p(call, "deviceType").isEmpty() ? remote.getString("deviceType") : p(call, "deviceType"));
        f.put("rid", remote.getString("rid"));
        f.put("controlKeys", remote.getJSONArray("controlKeys"));
        f.put("ziId", p(call, "ziId"));
        return Call.data(newDevice(call, s, f));
    }

    // ---- safety ----

    /** Arms or disarms every safety device of the home. */
    private Object safetySwitch(Call call, DeviceStore s) {
        // the home pages send "true"/"false"; the home keeps it as its safeSwitch "1"/"0"
        String open = "1".equals(p(call, "openFlag")) || "true".equals(p(call, "openFlag")) ? "1" : "0";
        HomeRoutes.House house = server.homes.house(p(call, "houseId"));
        if (house != null) {
            house.safeSwitch = open;
        }
        for (JSONObject d : safetyDevices(call, s)) {
            JSONObject values = new JSONObject();
            values.put("openFlag", open);
            change(call.userId(), s, d, "", values);
        }
        JSONObject log = new JSONObject(true);
        log.put("id", server.newId());
        log.put("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        log.put("execTime", log.getString("createDate"));
        log.put("deviceType", "safety");
        log.put("addressName", "1".equals(open) ? "布防" : "撤防");
        s.all(SAFETY_LOG).add(0, log);
        return Call.ok(null);
    }

    private Object safetyVoice(Call call, DeviceStore s) {
        push.push(call.userId(), message("reply", "safetyVoiceSuccess"));
        return Call.ok(null);
    }

    // ---- TV channels ----

    private Object addChannel(Call call, DeviceStore s) {
        JSONObject c = DeviceStore.fields(call);
        c.put("userChannelId", server.newId());
        c.put("id", c.getString("userChannelId"));
        c.putIfAbsent("name", DeviceLibrary.channelName(p(call, "tvChannelId")));
        c.put("tvChannelName", c.getString("name"));
        // the keys recorded for it, in order, as the body lists them
        c.put("steps", DeviceStore.array(call, "steps"));
        c.put("sort", s.all(CHANNEL).size());
        return Call.data(s.add(CHANNEL, c));
    }

    private Object bindChannel(Call call, DeviceStore s) {
        JSONObject c = s.find(CHANNEL, "userChannelId", call.param("userChannelId"));
        if (c == null) {
            return Call.fail("频道不存在");
        }
        c.put("hardwareChannel", p(call, "hardwareChannel"));
        c.put("bindHardwareChannel", p(call, "hardwareChannel"));
        return Call.data(c);
    }

    /** A TV's channels; with onlyHardwareBind, those bound to a channel key. */
    private Object channels(Call call, DeviceStore s) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.where(CHANNEL, call, "deviceId")) {
            if (!"true".equals(p(call, "onlyHardwareBind")) || c.getString("bindHardwareChannel") != null) {
                out.add(c);
            }
        }
        return Call.data(out);
    }

    /**
     * Switches the TV (or box) to the channel: the hub sends the keys recorded for it, in order,
     * and its number goes to the device's state.
     */
    private Object execChannel(Call call, DeviceStore s) {
        JSONObject c = s.find(CHANNEL, "userChannelId", call.param("userChannelId"));
        JSONObject d = c == null ? null : s.device(c.getString("deviceId"));
        if (d == null) {
            return Call.fail("频道不存在");
        }
        for (Object step : c.getJSONArray("steps") == null ? new JSONArray() : c.getJSONArray("steps")) {
            change(call.userId(), s, d, ((JSONObject) step).getString("key"), new JSONObject());
        }
        JSONObject values = new JSONObject();
        values.put("channel", c.getString("hardwareChannel"));
        change(call.userId(), s, d, "", values);
        return Call.data(c);
    }

    // ---- other clouds' devices ----

    private Object bindThird(Call call, DeviceStore s) {
        JSONObject f = DeviceStore.fields(call);
        // cameras ("020") and their gateways ("022") are bound on the camera cloud for the account
        if ("020".equals(f.getString("deviceType")) || "022".equals(f.getString("deviceType"))) {
            try {
                CameraCloud.bindDevice(f.getString("deviceId"), f.getString("code"), cameraToken(s));
                f.put("ability", CameraCloud.find(f.getString("deviceId")).ability);
            } catch (CameraCloud.CloudException e) {
                return Call.fail(e.getMessage());
            }
        }
        JSONObject t = s.find(THIRD, "deviceId", f.getString("deviceId"));
        if (t == null) {
            t = s.add(THIRD, new JSONObject(true));
            t.put("id", server.newId());
            t.put("online", "1");
        }
        t.putAll(f);
        // a device bound without a name is called by its model's name in the catalogue
        t.putIfAbsent("deviceName", DeviceLibrary.modelName(f.getString("deviceType"), f.getString("deviceModel")));
        t.putIfAbsent("name", t.getString("deviceName"));
        return Call.data(t);
    }

    private Object setThird(Call call, DeviceStore s) {
        JSONObject t = s.find(THIRD, "deviceId", call.param("deviceId"));
        if (t == null) {
            return Call.fail("设备不存在");
        }
        t.putAll(DeviceStore.fields(call));
        if (call.param("deviceName") != null) {
            t.put("name", call.param("deviceName"));
        }
        return Call.data(t);
    }

    /**
     * Third-party devices as the camera list reads them: each with its status, "1" online and "0"
     * offline; a camera or its gateway is online while the camera cloud knows it.
     */
    private List<JSONObject> thirds(List<JSONObject> devices) {
        for (JSONObject t : devices) {
            boolean camera = "020".equals(t.getString("deviceType")) || "022".equals(t.getString("deviceType"));
            t.put("status", camera ? (CameraCloud.find(t.getString("deviceId")) != null ? "1" : "0") : t.getString("online"));
        }
        return devices;
    }

    /**
     * A third-party device as its page reads it; a lock matched through an alarm gateway also with
     * the gateway's name and room (parentDeviceName, parentDeviceAddressId), its battery being the
     * "electric" it last reported.
     */
    private Object third(Call call, DeviceStore s) {
        JSONObject t = s.find(THIRD, "deviceId", call.param("deviceId"));
        if (t == null) {
            return Call.fail("设备不存在");
        }
        JSONObject data = t.clone();
        JSONObject parent = s.find(THIRD, "id", t.getString("parentThirdDeviceId"));
        if (parent != null) {
            data.put("parentDeviceName", parent.getString("name"));
            data.put("parentDeviceAddressId", parent.getString("addressId"));
        }
        return Call.data(data);
    }

    /** The account's user token on the camera cloud: made at the first need, then kept. */
    private String cameraToken(DeviceStore s) {
        if (s.settings.getString("thirdToken") == null) {
            s.settings.put("thirdToken", java.util.UUID.randomUUID().toString().replace("-", ""));
        }
        return s.settings.getString("thirdToken");
    }

    JSONObject bindStatus(DeviceStore s, boolean added) {
        JSONObject data = new JSONObject(true);
        String token = s.settings.getString("thirdToken");
        data.put("bindStatus", token == null ? 0 : 1);
        data.put("userToken", token == null ? "" : token);
        data.put("isAdd", added ? "1" : "0");
        return data;
    }

    private Object userBind(Call call, DeviceStore s) {
        if (!server.checkSms(p(call, "phone"), p(call, "smsCode"), true)) {
            return Call.fail("验证码错误");
        }
        s.settings.put("thirdToken", java.util.UUID.randomUUID().toString().replace("-", ""));
        return Call.data(bindStatus(s, false));
    }

    private Object onlineList(Call call, DeviceStore s) {
        JSONObject obj = new JSONObject(true);
        JSONArray online = new JSONArray();
        JSONArray alone = new JSONArray();
        for (JSONObject hub : s.where(HUB, call, "houseId")) {
            // netType is what the hub was added with: "1" with its own network, "0" without.
            if (s.find(BIND, "aloneMac", hub.getString("ziId")) == null) {
                ("1".equals(hub.getString("netType")) ? online : alone).add(hub);
            }
        }
        JSONArray bound = new JSONArray();
        for (JSONObject b : s.all(BIND)) {
            JSONObject pair = new JSONObject(true);
            pair.put("onlineDevice", s.find(HUB, "ziId", b.getString("onlineMac")));
            pair.put("aloneDevice", s.find(HUB, "ziId", b.getString("aloneMac")));
            bound.add(pair);
        }
        obj.put("onlineDevices", online);
        obj.put("aloneDevices", alone);
        obj.put("bindDevices", bound);
        return Call.ok(obj);
    }

    private Object addBind(Call call, DeviceStore s) {
        for (Object mac : DeviceStore.array(call, "aloneMac")) {
            JSONObject b = new JSONObject(true);
            b.put("onlineMac", p(call, "onlineMac"));
            b.put("aloneMac", String.valueOf(mac));
            s.add(BIND, b);
        }
        return Call.ok(null);
    }
}
