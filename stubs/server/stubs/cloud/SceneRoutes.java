// Stand-in for the app's cloud: scenes. A scene keeps its name, type, time and the device actions
// chosen for it ("modeControls": device, command, settings); its detail lists every device of the
// home grouped by hub, the chosen ones with openFlag 1; running it applies each action to its
// device as a control command does.
package stubs.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.cloud.DeviceRoutes.p;
import static stubs.cloud.DeviceStore.HUB;
import static stubs.cloud.DeviceStore.SCENE;
import static stubs.cloud.DeviceStore.SUB;

/**
 * register binds each cloud path to a handler, and every handler reads and edits the scene objects
 * held in the DeviceStore under SCENE, so a change made through one route is what the next one
 * reads. A scene is found by modelId, modeId or id, and failing those by its home and kind. Its
 * saved actions live in its modeControls array, and controls joins them with every sub-device of
 * the home to mark which ones are chosen. Running a scene sends each matching action through
 * DeviceRoutes.change, renaming the settings mode and temperature to model and temp.
 */
class SceneRoutes {

    /** The scene kinds every home can start from. */
    private static final String[][] SYSTEM = {{"1", "回家"}, {"2", "离家"}, {"3", "睡眠"}, {"4", "起床"}};

    private final DeviceRoutes r;

    private SceneRoutes(DeviceRoutes r) {
        this.r = r;
    }

    static void register(DeviceRoutes r) {
        SceneRoutes sr = new SceneRoutes(r);
        r.route("scene/add", sr::add);
        r.route("scene/houseScene/findTimeAndExecList", (call, s) -> Call.data(sr.scenes(call, s)));
        r.route("scene/houseScene/selectModelTime", sr::times);
        r.route("scene/houseScene/findModeTimeList", sr::times);
        r.route("subset/scene/canBindList", (call, s) -> Call.data(bindable(call, s)));
        r.route("subset/scene/offlineBindList", (call, s) -> Call.data(bindable(call, s)));
        r.route("scene/scenemode/syslist", (call, s) -> Call.data(system(call, s)));
        r.route("scene/houseScene/queryModelDetail", sr::detail);
        r.route("scene/houseScene/queryGroupModelDetail", sr::groupDetail);
        r.route("scene/houseScene/batchUpdateModeControl", sr::saveControls);
        r.route("scene/houseScene/batchUpdateGroupModeControl", sr::saveControls);
        r.route("scene/houseScene/updateModelControl", sr::setControl);
        r.route("scene/houseScene/delModelControl", sr::deleteControl);
        r.route("scene/houseScene/delModelTime", sr::deleteTime);
        r.route("zidevice/selectConndeviceByUser", sr::devicesByHub);
        r.route("scene/houseScene/setControlOperation", sr::setOperation);
        r.route("scene/houseScene/activeModel", sr::run);
        r.route("scene/houseScene/delete", sr::delete);
        r.route("scene/houseScene/updateModelBasic", sr::update);
        r.route("scene/houseScene/addModelTime", sr::update);
        r.route("scene/setAlias", sr::update);
        r.route("scene/setShowFlag", sr::update);
        r.route("scene/houseScene/updateGroupName", sr::groupName);
        r.route("scene/houseScene/sort", (call, s) -> r.sort(call, s, SCENE));
        r.route("scene/houseScene/control/sort", sr::controlSort);
        r.route("scene/houseScene/control/list", sr::controlList);
        r.route("scene/houseScene/findDevicesByGroupId", sr::hubOfGroup);
        r.route("scene/houseScene/checkModelStatus", (call, s) -> Call.ok(null));
    }

    /** The system scene kinds, each with the home's scene of that kind (modelId) once it has one. */
    private static List<JSONObject> system(Call call, DeviceStore s) {
        List<JSONObject> list = new ArrayList<>();
        for (String[] sys : SYSTEM) {
            JSONObject m = new JSONObject(true);
            m.put("modelType", sys[0]);
            m.put("code", sys[0]);
            m.put("modelName", sys[1]);
            m.put("name", sys[1]);
            for (JSONObject scene : s.where(SCENE, call, "houseId")) {
                if (sys[0].equals(scene.getString("modelType"))) {
                    m.put("modelId", scene.getString("modelId"));
                }
            }
            list.add(m);
        }
        return list;
    }

    /**
     * The scenes of a panel's home its key can bind, as the panel's scene page reads its rows: a
     * scene row (subTypeClass "1") by id and name, in no room, with no oper.
     */
    private static List<JSONObject> bindable(Call call, DeviceStore s) {
        JSONObject panel = s.device(call.param("deviceId"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject scene : s.all(SCENE)) {
            if (panel != null && panel.getString("houseId").equals(scene.getString("houseId"))) {
                JSONObject row = new JSONObject(true);
                row.put("id", scene.getString("modelId"));
                row.put("name", scene.getString("modelName"));
                row.put("addressId", "");
                row.put("oper", "");
                row.put("subTypeClass", "1");
                rows.add(row);
            }
        }
        return rows;
    }

    private JSONObject scene(Call call, DeviceStore s) {
        for (String key : new String[]{"modelId", "modeId", "id"}) {
            JSONObject scene = s.find(SCENE, "modelId", call.param(key));
            if (scene != null) {
                return scene;
            }
        }
        // the first mode pages name a home's scene by its kind alone
        List<JSONObject> ofKind = p(call, "modelType").isEmpty() ? new ArrayList<>() : s.where(SCENE, call, "houseId", "modelType");
        return ofKind.isEmpty() ? null : ofKind.get(0);
    }

    private Object add(Call call, DeviceStore s) {
        JSONObject scene = new JSONObject(true);
        String id = r.server.newId();
        scene.put("id", id);
        scene.put("modelId", id);
        scene.put("houseId", p(call, "houseId"));
        scene.put("userId", call.userId());
        scene.put("modelName", p(call, "modelName"));
        scene.put("name", p(call, "modelName"));
        // a custom scene is sent with no kind: it gets the next number past 200, as the pages read one
        int custom = 200;
        for (JSONObject other : s.all(SCENE)) {
            custom = Math.max(custom, DeviceRoutes.parse(other.getString("modelType"), 0));
        }
        scene.put("modelType", p(call, "modelType").isEmpty() ? String.valueOf(custom + 1) : p(call, "modelType"));
        scene.put("icon", p(call, "icon"));
        scene.put("openFlag", 0);
        scene.put("basicSwitch", 1);
        scene.put("showFlag", 1);
        scene.put("onceFlag", 0);
        scene.put("execTime", "");
        for (int i = 1; i <= 7; i++) {
            scene.put("weekNum" + i, "0");
        }
        scene.put("sort", s.all(SCENE).size());
        scene.put("modeControls", new JSONArray());
        return Call.data(s.add(SCENE, scene));
    }

    /** The home's scenes with the hubs their actions run on ("modeExecs"). */
    List<JSONObject> scenes(Call call, DeviceStore s) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject scene : s.where(SCENE, call, "houseId", "modelId")) {
            JSONObject copy = scene.clone();
            JSONArray execs = new JSONArray();
            for (String ziId : hubsOf(scene)) {
                JSONObject hub = s.find(HUB, "ziId", ziId);
                JSONObject exec = new JSONObject(true);
                exec.put("ziId", ziId);
                exec.put("groupId", ziId);
                exec.put("name", groupName(s, ziId, hub));
                exec.put("gatewayName", hub == null ? "" : hub.getString("ziName"));
                exec.put("gatewayAddressName", roomOf(hub));
                exec.put("execType", "single");
                exec.put("modeAlias", scene.getJSONObject("aliases") == null ? "" : scene.getJSONObject("aliases").getString(ziId));
                execs.add(exec);
            }
            copy.put("modeExecs", execs);
            // the scene's own row, beside the hubs it runs on: its alias is kept under no hub ("")
            copy.put("execType", "all");
            copy.put("ziId", "");
            copy.put("groupId", "");
            copy.put("modeAlias", scene.getJSONObject("aliases") == null ? "" : scene.getJSONObject("aliases").getString(""));
            out.add(copy);
        }
        return out;
    }

    static List<String> hubsOf(JSONObject scene) {
        List<String> hubs = new ArrayList<>();
        for (Object o : scene.getJSONArray("modeControls")) {
            String ziId = ((JSONObject) o).getString("ziId");
            if (ziId != null && !hubs.contains(ziId)) {
                hubs.add(ziId);
            }
        }
        return hubs;
    }

    private static String groupName(DeviceStore s, String groupId, JSONObject hub) {
        JSONObject names = s.settings.getJSONObject("groupNames");
        String name = names == null ? null : names.getString(groupId);
        return name != null ? name : hub == null ? "" : hub.getString("ziName");
    }

    /**
     * The scenes' times, each for the scene as a whole ("single", named by the first hub its
     * actions run on): "obj" and "data" both list them.
     */
    private Object times(Call call, DeviceStore s) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject scene : s.where(SCENE, call, "houseId", "modelId", "modelType")) {
            JSONObject t = scene.clone();
            List<String> hubs = hubsOf(scene);
            JSONObject hub = hubs.isEmpty() ? null : s.find(HUB, "ziId", hubs.get(0));
            t.put("execType", "single");
            t.put("ziId", hubs.isEmpty() ? "" : hubs.get(0));
            t.put("groupId", t.getString("ziId"));
            t.put("ziName", hub == null ? "" : hub.getString("ziName"));
            list.add(t);
        }
        return DeviceRoutes.both(list);
    }

    /** Every device of the scene's home as an action of the scene, chosen or not. */
    private List<JSONObject> controls(DeviceStore s, JSONObject scene) {
        Map<String, JSONObject> chosen = new LinkedHashMap<>();
        for (Object o : scene.getJSONArray("modeControls")) {
            chosen.put(((JSONObject) o).getString("deviceId"), (JSONObject) o);
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : s.all(SUB)) {
            if (!scene.getString("houseId").isEmpty() && !scene.getString("houseId").equals(d.getString("houseId"))) {
                continue;
            }
            JSONObject saved = chosen.get(d.getString("id"));
            JSONObject c = new JSONObject(true);
            c.put("id", saved == null ? "" : saved.getString("id"));
            c.put("controlId", c.getString("id"));
            c.put("deviceId", d.getString("id"));
            c.put("conndeviceId", d.getString("id"));
            c.put("ziId", d.getString("ziId"));
            c.put("deviceType", d.getString("deviceType"));
            c.put("deviceModel", d.getString("deviceModel"));
            c.put("subType", d.getString("subType"));
            c.put("deviceName", d.getString("name"));
            // its room's name, as the scene pages show it; a device put in no room has none: empty
            String room = d.getString("addressId") == null ? "" : HomeRoutes.roomTypeName(d.getString("addressId"));
            c.put("conndeviceAddress", room);
            c.put("deviceAddress", d.getString("addressId") == null ? null : room);
            c.put("online", d.getString("online"));
            c.put("openFlag", saved == null ? 0 : 1);
            c.put("cmdType", saved == null || saved.getString("cmdType") == null ? "1" : saved.getString("cmdType"));
            c.put("settings", saved == null || saved.getJSONArray("settings") == null ? settings(d.getString("deviceType")) : saved.getJSONArray("settings"));
            c.put("sort", saved == null ? "0" : saved.getString("sort"));
            out.add(c);
        }
        return out;
    }

    /** What a device new to a scene is set to besides on: a light's brightness, an air conditioner's mode and temperature. */
    private static JSONArray settings(String deviceType) {
        JSONArray settings = new JSONArray();
        if ("008".equals(deviceType)) {
            settings.add(new JSONObject(true).fluentPut("name", "brightness").fluentPut("label", "亮度").fluentPut("value", "100"));
        } else if ("001".equals(deviceType) || "040".equals(deviceType)) {
            settings.add(new JSONObject(true).fluentPut("name", "mode").fluentPut("label", "模式").fluentPut("value", "cold"));
            settings.add(new JSONObject(true).fluentPut("name", "temperature").fluentPut("label", "温度").fluentPut("value", "26"));
        }
        return settings;
    }

    private Object detail(Call call, DeviceStore s) {
        JSONObject scene = scene(call, s);
        if (scene == null) {
            return Call.fail("场景不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("flag", "1");
        data.put("controlList", controls(s, scene));
        return Call.data(data);
    }

    private Object groupDetail(Call call, DeviceStore s) {
        JSONObject scene = scene(call, s);
        if (scene == null) {
            return Call.fail("场景不存在");
        }
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject c : controls(s, scene)) {
            String ziId = c.getString("ziId");
            JSONObject g = groups.get(ziId);
            if (g == null) {
                JSONObject hub = s.find(HUB, "ziId", ziId);
                g = new JSONObject(true);
                g.put("ziId", ziId);
                g.put("ziIds", new JSONArray(java.util.Collections.singletonList(ziId)));
                g.put("groupId", ziId);
                g.put("groupName", groupName(s, ziId, hub));
                g.put("gatewayName", hub == null ? "" : hub.getString("ziName"));
                // a hub added without a room or floor has none: empty, as the page reads them
                g.put("addressName", roomOf(hub));
                g.put("floor", hub == null || hub.getString("floor") == null ? "" : hub.getString("floor"));
                g.put("execType", "single");
                g.put("offline", hub == null || "1".equals(hub.getString("online")) ? "0" : "1");
                g.put("controls", new JSONArray());
                groups.put(ziId, g);
            }
            g.getJSONArray("controls").add(c);
        }
        JSONObject data = new JSONObject(true);
        data.put("flag", "1");
        data.put("modeAiDevices", new ArrayList<>(groups.values()));
        return Call.data(data);
    }

    /**
     * Saves the scene's actions: a list of controls (those with openFlag 0 left out) or an object
     * whose "modeControls" lists them.
     */
    private Object saveControls(Call call, DeviceStore s) {
        JSONObject scene = scene(call, s);
        if (scene == null) {
            return Call.fail("场景不存在");
        }
        if (call.param("delIds") != null || call.param("addIds") != null) {
            return changeControls(call, s, scene);
        }
        Object body = JSON.parse(call.body() == null || call.body().trim().isEmpty() ? "[]" : call.body());
        JSONArray list = body instanceof JSONArray ? (JSONArray) body : ((JSONObject) body).getJSONArray("modeControls");
        JSONArray controls = new JSONArray();
        for (Object o : list == null ? new JSONArray() : list) {
            JSONObject c = (JSONObject) o;
            if (c.containsKey("openFlag") && c.getIntValue("openFlag") != 1) {
                continue;
            }
            JSONObject saved = new JSONObject(true);
            String deviceId = c.getString("conndeviceId") != null && !c.getString("conndeviceId").isEmpty()
                    ? c.getString("conndeviceId") : c.getString("deviceId");
            saved.put("id", c.getString("id") == null || c.getString("id").isEmpty() ? r.server.newId() : c.getString("id"));
            saved.put("deviceId", deviceId);
            saved.put("conndeviceId", deviceId);
            JSONObject d = s.device(deviceId);
            saved.put("ziId", c.getString("ziId") != null ? c.getString("ziId") : d == null ? "" : d.getString("ziId"));
            saved.put("deviceType", c.getString("deviceType"));
            saved.put("deviceModel", c.getString("deviceModel"));
            saved.put("cmdType", c.getString("cmdType"));
            saved.put("settings", c.getJSONArray("settings") == null ? new JSONArray() : c.getJSONArray("settings"));
            saved.put("sort", String.valueOf(controls.size()));
            controls.add(saved);
        }
        scene.put("modeControls", controls);
        return Call.ok(controls);
    }

    /**
     * Drops the actions delIds names (their ids) and adds one, switching its device on ("1"), for
     * each "ziId_deviceType_deviceId" of addIds; the answer lists the added ones.
     */
    private Object changeControls(Call call, DeviceStore s, JSONObject scene) {
        JSONArray controls = scene.getJSONArray("modeControls");
        for (Object id : DeviceStore.array(call, "delIds")) {
            controls.removeIf(c -> String.valueOf(id).equals(((JSONObject) c).getString("id")));
        }
        JSONArray added = new JSONArray();
        for (Object o : DeviceStore.array(call, "addIds")) {
            String[] parts = String.valueOf(o).split("_");
            if (parts.length < 3 || s.device(parts[2]) == null) {
                return Call.fail("设备不存在");
            }
            JSONObject c = new JSONObject(true);
            c.put("id", r.server.newId());
            c.put("deviceId", parts[2]);
            c.put("conndeviceId", parts[2]);
            c.put("ziId", parts[0]);
            c.put("deviceType", parts[1]);
            c.put("cmdType", "1");
            c.put("settings", settings(parts[1]));
            c.put("sort", String.valueOf(controls.size()));
            controls.add(c);
            added.add(c);
        }
        return Call.ok(added);
    }

    /** A saved action of any scene of the account by its id, or null. */
    private static JSONObject control(DeviceStore s, String id) {
        for (JSONObject scene : s.all(SCENE)) {
            for (Object c : scene.getJSONArray("modeControls")) {
                if (((JSONObject) c).getString("id").equals(id)) {
                    return (JSONObject) c;
                }
            }
        }
        return null;
    }

    /** What an action does to its device when the scene runs: cmdType "1" on, "0" off. */
    private Object setControl(Call call, DeviceStore s) {
        JSONObject c = control(s, call.param("id"));
        if (c == null) {
            return Call.fail("场景设备不存在");
        }
        c.put("cmdType", p(call, "cmdType"));
        return Call.ok(c);
    }

    private Object deleteControl(Call call, DeviceStore s) {
        for (JSONObject scene : s.all(SCENE)) {
            if (scene.getJSONArray("modeControls").removeIf(c -> ((JSONObject) c).getString("id").equals(call.param("id")))) {
                return Call.ok(null);
            }
        }
        return Call.fail("场景设备不存在");
    }

    /** The scene keeps no time: it runs only when started. */
    private Object deleteTime(Call call, DeviceStore s) {
        JSONObject scene = scene(call, s);
        if (scene == null) {
            return Call.fail("场景不存在");
        }
        scene.put("execTime", "");
        scene.put("onceFlag", 0);
        TimerRoutes.weeks(scene, "");
        return Call.ok(null);
    }

    /**
     * The home's devices by hub, each kind in the list the scene device chooser reads: remotes in
     * "list", then "lightLlist", "blindList", "plugList" and "safeList".
     */
    private Object devicesByHub(Call call, DeviceStore s) {
        List<JSONObject> hubs = r.byHub(call, s, "devices");
        for (JSONObject hub : hubs) {
            for (String key : new String[]{"list", "lightLlist", "blindList", "plugList", "safeList"}) {
                hub.put(key, new JSONArray());
            }
            for (Object o : (JSONArray) hub.remove("devices")) {
                JSONObject d = ((JSONObject) o).clone();
                String type = d.getString("deviceType") == null ? "" : d.getString("deviceType");
                d.put("lightType", d.getString("subType"));
                d.put("plugType", d.getString("subType"));
                String key = "008".equals(type) ? "lightLlist" : "009".equals(type) ? "blindList" : "010".equals(type) ? "plugList"
                        : type.compareTo("011") >= 0 && type.compareTo("016") <= 0 ? "safeList" : "list";
                hub.getJSONArray(key).add(d);
            }
        }
        return Call.ok(hubs);
    }

    /** Sets one setting of a saved action ({"modeControlId","id","name","value"} each). */
    private Object setOperation(Call call, DeviceStore s) {
        JSONArray ops = JSON.parseArray(call.body() == null || !call.body().trim().startsWith("[") ? "[]" : call.body());
        for (Object o : ops) {
            JSONObject op = (JSONObject) o;
            for (JSONObject scene : s.all(SCENE)) {
                for (Object c : scene.getJSONArray("modeControls")) {
                    JSONObject control = (JSONObject) c;
                    if (!control.getString("id").equals(op.getString("modeControlId"))) {
                        continue;
                    }
                    JSONArray settings = control.getJSONArray("settings");
                    settings.removeIf(x -> ((JSONObject) x).getString("name").equals(op.getString("name")));
                    JSONObject setting = new JSONObject(true);
                    setting.put("id", op.getString("id"));
                    setting.put("name", op.getString("name"));
                    setting.put("value", op.getString("value"));
                    settings.add(setting);
                }
            }
        }
        return Call.ok(null);
    }

    /** Runs the scene (or only its actions on the hub groupId/gatewayId names). */
    private Object run(Call call, DeviceStore s) {
        JSONObject scene = scene(call, s);
        if (scene == null) {
            return Call.fail("场景不存在");
        }
        String hub = p(call, "groupId").isEmpty() ? p(call, "gatewayId") : p(call, "groupId");
        JSONArray success = new JSONArray();
        JSONArray failed = new JSONArray();
        for (Object o : scene.getJSONArray("modeControls")) {
            JSONObject c = (JSONObject) o;
            if (!hub.isEmpty() && !hub.equals(c.getString("ziId"))) {
                continue;
            }
            JSONObject d = s.device(c.getString("deviceId"));
            if (d == null) {
                failed.add(c);
                continue;
            }
            apply(call.userId(), s, d, c.getString("cmdType"), c.getJSONArray("settings"));
            success.add(c);
        }
        scene.put("openFlag", 1);
        s.log("ai", hub, scene.getString("houseId"), "执行场景" + scene.getString("modelName"));
        JSONObject data = new JSONObject(true);
        data.put("success", success);
        data.put("failed", failed);
        return Call.data(data);
    }

    /** One action: its command, with its settings ("mode", "temperature", ...) as state values. */
    void apply(String userId, DeviceStore s, JSONObject d, String cmd, JSONArray settings) {
        JSONObject values = new JSONObject();
        for (Object o : settings == null ? new JSONArray() : settings) {
            JSONObject setting = (JSONObject) o;
            String name = setting.getString("name");
            values.put("mode".equals(name) ? "model" : "temperature".equals(name) ? "temp" : name, setting.getString("value"));
        }
        r.change(userId, s, d, cmd == null ? "" : cmd, values);
    }

    private Object delete(Call call, DeviceStore s) {
        JSONObject scene = scene(call, s);
        if (scene == null) {
            return Call.fail("场景不存在");
        }
        s.all(SCENE).remove(scene);
        return Call.ok(null);
    }

    /** Name, type, time, alias or visibility of a scene, as the parameters give them. */
    private Object update(Call call, DeviceStore s) {
        JSONObject scene = scene(call, s);
        if (scene == null) {
            return Call.fail("场景不存在");
        }
        JSONObject f = DeviceStore.fields(call);
        for (String key : new String[]{"id", "modelId", "modeId", "userId", "houseId"}) {
            f.remove(key);
        }
        if (f.containsKey("modeAlias")) {
            JSONObject aliases = scene.getJSONObject("aliases") == null ? new JSONObject() : scene.getJSONObject("aliases");
            if ("true".equals(p(call, "batchFlag"))) {
                // 清除全部: every row's alias goes
                aliases.clear();
            }
            aliases.put(p(call, "groupId").isEmpty() ? p(call, "ziId") : p(call, "groupId"), f.getString("modeAlias"));
            scene.put("aliases", aliases);
        }
        if (f.containsKey("week")) {
            TimerRoutes.weeks(scene, f.getString("week"));
        }
        scene.putAll(f);
        if (f.containsKey("modelName")) {
            scene.put("name", f.getString("modelName"));
        }
        JSONObject obj = new JSONObject(true);
        obj.put("flag", 1);
        obj.put("modelName", scene.getString("modelName"));
        Map<String, Object> m = Call.ok(obj);
        m.put("data", scene);
        return m;
    }

    private Object groupName(Call call, DeviceStore s) {
        JSONObject names = s.settings.getJSONObject("groupNames");
        if (names == null) {
            names = new JSONObject();
            s.settings.put("groupNames", names);
        }
        names.put(p(call, "groupId"), p(call, "groupName"));
        return Call.ok(null);
    }

    /** The chosen actions of every scene of the home, by room, in their order. */
    private Object controlList(Call call, DeviceStore s) {
        Map<String, JSONObject> rooms = new LinkedHashMap<>();
        // the sort page names its scene as modeId
        JSONObject named = scene(call, s);
        for (JSONObject scene : named != null ? java.util.Collections.singletonList(named) : s.where(SCENE, call, "houseId", "modelId")) {
            List<JSONObject> chosen = controls(s, scene);
            chosen.sort(java.util.Comparator.comparingInt(c -> DeviceRoutes.parse(c.getString("sort"), 0)));
            for (JSONObject c : chosen) {
                if (c.getIntValue("openFlag") != 1) {
                    continue;
                }
                // by the room's code, which the sort page's rows name the room from
                String room = s.device(c.getString("deviceId")).getString("addressId") == null ? "" : s.device(c.getString("deviceId")).getString("addressId");
                c.put("conndeviceAddress", room);
                JSONObject g = rooms.get(room);
                if (g == null) {
                    g = new JSONObject(true);
                    // the room's name (the code names it), under no floor's
                    g.put("addressName", "");
                    g.put("name", HomeRoutes.roomTypeName(room));
                    g.put("sort", rooms.size());
                    g.put("controls", new JSONArray());
                    rooms.put(room, g);
                }
                g.getJSONArray("controls").add(c);
            }
        }
        return Call.data(new ArrayList<>(rooms.values()));
    }

    /**
     * Puts the order of each {"id"/"controlId", "sort"} entry on the saved action it names; the
     * sort page sends its room groups with their entries under "controls".
     */
    private Object controlSort(Call call, DeviceStore s) {
        JSONArray infos = new JSONArray();
        for (Object o : DeviceStore.array(call, "sortInfos")) {
            boolean group = o instanceof JSONObject && ((JSONObject) o).containsKey("controls");
            infos.addAll(group ? ((JSONObject) o).getJSONArray("controls") : java.util.Collections.singletonList(o));
        }
        for (Object o : infos) {
            if (!(o instanceof JSONObject)) {
                continue;
            }
            JSONObject info = (JSONObject) o;
            String id = info.getString("controlId") != null ? info.getString("controlId") : info.getString("id");
            for (JSONObject scene : s.all(SCENE)) {
                for (Object c : scene.getJSONArray("modeControls")) {
                    if (((JSONObject) c).getString("id").equals(id)) {
                        ((JSONObject) c).put("sort", info.getString("sort"));
                    }
                }
            }
        }
        return Call.ok(null);
    }

    /** The name of the room the hub is in now (addressId, which moving it changes); one in no room has none: empty. */
    private static String roomOf(JSONObject hub) {
        String code = hub == null ? null : hub.getString("addressId");
        return code == null || code.isEmpty() ? "" : HomeRoutes.roomTypeName(code);
    }

    private Object hubOfGroup(Call call, DeviceStore s) {
        List<JSONObject> out = new ArrayList<>();
        JSONObject hub = s.find(HUB, "ziId", call.param("groupId"));
        if (hub != null) {
            JSONObject h = new JSONObject(true);
            h.put("ziId", hub.getString("ziId"));
            h.put("gatewayName", hub.getString("ziName"));
            h.put("addressName", roomOf(hub));
            h.put("houseId", hub.getString("houseId"));
            out.add(h);
        }
        return Call.data(out);
    }
}
