// Stand-in for the app's cloud: timers. Each device has five timer slots as the app reads them: a
// countdown pair (B1 opens, B2 closes after restMin minutes) and three scheduled slots (A1-A3, an
// open and a close time on chosen weekdays); scenes carry their own time. The timer list shows
// both; switching an entry on or off changes the slot or the scene. Timers are kept, not fired.
package stubs.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.cloud.DeviceRoutes.p;
import static stubs.cloud.DeviceStore.HUB;
import static stubs.cloud.DeviceStore.SCENE;
import static stubs.cloud.DeviceStore.TIMER;

class TimerRoutes {

    private static final String[] SLOTS = {"B1", "B2", "A1", "A2", "A3"};

    private final DeviceRoutes r;

    private TimerRoutes(DeviceRoutes r) {
        this.r = r;
    }

    static void register(DeviceRoutes r) {
        TimerRoutes t = new TimerRoutes(r);
        r.route("device/timer/selectTimerSwitch", t::slots);
        r.route("device/timer/queryTimerNext", t::next);
        r.route("timeManager/updateDeviceTime", t::updateDevice);
        r.route("timeManager/updateDeviceOnceTime", t::updateOnce);
        r.route("timeManager/updateSceneTime", t::updateScene);
        r.route("timeManager/updateOpenFlag", t::updateOpenFlag);
        r.route("timeManager/list", t::list);
    }

    /** "1100000" (Monday first) as weekNum1..weekNum7. */
    static void weeks(JSONObject record, String week) {
        for (int i = 1; i <= 7; i++) {
            record.put("weekNum" + i, week != null && week.length() >= i ? String.valueOf(week.charAt(i - 1)) : "0");
        }
    }

    /** The device's slots, made (all off) on first use. */
    private List<JSONObject> slotsOf(DeviceStore s, JSONObject d) {
        List<JSONObject> slots = new ArrayList<>();
        for (JSONObject t : s.all(TIMER)) {
            if (d.getString("id").equals(t.getString("deviceId"))) {
                slots.add(t);
            }
        }
        if (slots.isEmpty()) {
            for (String sid : SLOTS) {
                JSONObject t = new JSONObject(true);
                t.put("id", r.server.newId());
                t.put("sid", sid);
                t.put("deviceId", d.getString("id"));
                t.put("ziId", d.getString("ziId"));
                t.put("deviceType", d.getString("deviceType"));
                t.put("houseId", d.getString("houseId"));
                t.put("flag", "0");
                t.put("openEnable", "0");
                t.put("closeEnable", "0");
                t.put("timeOn", "");
                t.put("timeOff", "");
                t.put("end", 0L);
                weeks(t, "");
                slots.add(s.add(TIMER, t));
            }
        }
        for (JSONObject t : slots) {
            long left = t.getLongValue("end") - System.currentTimeMillis();
            t.put("restMin", left > 0 ? String.valueOf((left + 59999) / 60000) : "");
        }
        return slots;
    }

    /** [[B1, B2], [A1, A2, A3]] */
    private Object slots(Call call, DeviceStore s) {
        JSONObject d = s.device(call.param("deviceId"));
        if (d == null) {
            return Call.fail("设备不存在");
        }
        List<JSONObject> slots = slotsOf(s, d);
        JSONArray data = new JSONArray();
        data.add(new JSONArray(new ArrayList<>(slots.subList(0, 2))));
        data.add(new JSONArray(new ArrayList<>(slots.subList(2, 5))));
        return Call.data(data);
    }

    /** The device's next timer: a running countdown, else the first scheduled time switched on. */
    private Object next(Call call, DeviceStore s) {
        JSONObject d = s.device(call.param("deviceId"));
        if (d == null) {
            return Call.fail("设备不存在");
        }
        JSONObject data = new JSONObject(true);
        for (JSONObject t : slotsOf(s, d)) {
            boolean countdown = t.getString("sid").startsWith("B");
            if (countdown && !t.getString("restMin").isEmpty()) {
                data.put("min", t.getString("restMin"));
                data.put("cmdType", "B1".equals(t.getString("sid")) ? "1" : "0");
                return Call.data(data);
            }
            if (!countdown && ("1".equals(t.getString("openEnable")) || "1".equals(t.getString("closeEnable")))) {
                boolean open = "1".equals(t.getString("openEnable"));
                data.put("time", open ? t.getString("timeOn") : t.getString("timeOff"));
                data.put("cmdType", open ? "1" : "0");
                StringBuilder week = new StringBuilder();
                for (int i = 1; i <= 7; i++) {
                    week.append(t.getString("weekNum" + i));
                }
                data.put("week", week.toString());
                return Call.data(data);
            }
        }
        // no next timer: no data, as the device pages read it
        return Call.data(null);
    }

    private JSONObject slot(Call call, DeviceStore s) {
        JSONObject t = s.find(TIMER, "id", call.param("id"));
        if (t == null) {
            // An id of a device whose slots were not read yet: its first scheduled slot.
            JSONObject d = s.device(call.param("id"));
            t = d == null ? null : slotsOf(s, d).get(2);
        }
        return t;
    }

    private Object updateDevice(Call call, DeviceStore s) {
        JSONObject t = slot(call, s);
        if (t == null) {
            return Call.fail("定时不存在");
        }
        for (String key : new String[]{"openEnable", "closeEnable", "timeOn", "timeOff"}) {
            if (call.param(key) != null) {
                t.put(key, call.param(key));
            }
        }
        if (call.param("week") != null) {
            weeks(t, call.param("week"));
        }
        t.put("flag", "1".equals(t.getString("openEnable")) || "1".equals(t.getString("closeEnable")) ? "1" : "0");
        // The saving screen reads only the flag; the timer list is read back grouped.
        return Call.ok(t);
    }

    /** Starts (min minutes) or stops (-1) a countdown slot. */
    private Object updateOnce(Call call, DeviceStore s) {
        JSONObject t = slot(call, s);
        if (t == null) {
            return Call.fail("定时不存在");
        }
        int min = DeviceRoutes.parse(p(call, "min"), -1);
        t.put("end", min > 0 ? System.currentTimeMillis() + min * 60000L : 0L);
        t.put("flag", min > 0 ? "1" : "0");
        return Call.data(t);
    }

    private Object updateScene(Call call, DeviceStore s) {
        JSONObject scene = s.find(SCENE, "modelId", call.param("id"));
        if (scene == null) {
            return Call.fail("场景不存在");
        }
        for (String key : new String[]{"execTime", "modelType"}) {
            if (call.param(key) != null) {
                scene.put(key, call.param(key));
            }
        }
        for (String key : new String[]{"onceFlag", "openFlag"}) {
            if (call.param(key) != null) {
                scene.put(key, DeviceRoutes.parse(call.param(key), 0));
            }
        }
        if (call.param("week") != null) {
            weeks(scene, call.param("week"));
        }
        return Call.data(scene);
    }

    /** Switches a timer list entry: a scene's time, or a slot's open or close time (cmdType 1/0). */
    private Object updateOpenFlag(Call call, DeviceStore s) {
        String open = p(call, "openFlag");
        if ("true".equals(p(call, "isScene"))) {
            JSONObject scene = s.find(SCENE, "modelId", call.param("id"));
            if (scene == null) {
                return Call.fail("场景不存在");
            }
            scene.put("openFlag", DeviceRoutes.parse(open, 0));
            return Call.ok(null);
        }
        JSONObject t = s.find(TIMER, "id", call.param("id"));
        if (t == null) {
            return Call.fail("定时不存在");
        }
        if (t.getString("sid").startsWith("B")) {
            if (!"1".equals(open)) {
                t.put("end", 0L);
            }
            t.put("flag", open);
        } else {
            t.put("1".equals(p(call, "cmdType")) ? "openEnable" : "closeEnable", open);
        }
        return Call.ok(null);
    }

    /** Every timer of the home: the scenes' times and the devices' slots in use. */
    private Object list(Call call, DeviceStore s) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject scene : s.where(SCENE, call, "houseId")) {
            if (scene.getString("execTime") == null || scene.getString("execTime").isEmpty()) {
                continue;
            }
            JSONObject e = scene.clone();
            e.put("timerType", "scene");
            // no device: the timer pages group every entry by its device type
            e.put("deviceType", "");
            e.put("name", scene.getString("modelName"));
            // the time is the scene's as a whole, named by the first hub its actions run on
            List<String> hubs = SceneRoutes.hubsOf(scene);
            e.put("execType", "single");
            e.put("ziId", hubs.isEmpty() ? "" : hubs.get(0));
            e.put("groupId", e.getString("ziId"));
            e.remove("modeControls");
            out.add(e);
        }
        for (JSONObject d : s.where(DeviceStore.SUB, call, "houseId")) {
            boolean any = false;
            for (JSONObject t : s.all(TIMER)) {
                any |= d.getString("id").equals(t.getString("deviceId"));
            }
            if (!any) {
                continue;
            }
            JSONObject hub = s.find(HUB, "ziId", d.getString("ziId"));
            for (JSONObject t : slotsOf(s, d)) {
                String sid = t.getString("sid");
                if (sid.startsWith("B")) {
                    if (!t.getString("restMin").isEmpty()) {
                        JSONObject e = entry(d, hub, t, "B1".equals(sid) ? "1" : "0", "");
                        e.put("onceFlag", 1);
                        e.put("openFlag", 1);
                        e.put("remainTime", (int) ((t.getLongValue("end") - System.currentTimeMillis()) / 1000));
                        out.add(e);
                    }
                    continue;
                }
                if (!t.getString("timeOn").isEmpty()) {
                    out.add(entry(d, hub, t, "1", t.getString("timeOn")));
                }
                if (!t.getString("timeOff").isEmpty()) {
                    out.add(entry(d, hub, t, "0", t.getString("timeOff")));
                }
            }
        }
        return DeviceRoutes.both(out);
    }

    private static JSONObject entry(JSONObject d, JSONObject hub, JSONObject t, String cmdType, String time) {
        JSONObject e = new JSONObject(true);
        e.put("id", t.getString("id"));
        e.put("timerType", "device");
        e.put("name", d.getString("name"));
        e.put("gatewayDesc", hub == null ? "" : hub.getString("ziName"));
        e.put("deviceId", d.getString("id"));
        e.put("deviceType", d.getString("deviceType"));
        e.put("ziId", d.getString("ziId"));
        e.put("cmdType", cmdType);
        e.put("execTime", time);
        e.put("onceFlag", 0);
        e.put("openFlag", "1".equals(t.getString("1".equals(cmdType) ? "openEnable" : "closeEnable")) ? 1 : 0);
        for (int i = 1; i <= 7; i++) {
            e.put("weekNum" + i, t.getString("weekNum" + i));
        }
        return e;
    }
}
