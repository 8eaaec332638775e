// Stand-in for the app's cloud: its reference data and the infrared code library. A small catalogue
// of the device kinds the app adds (by the type codes and model codes it switches on) and the
// child models of a 485 converter, a few brands and remotes per infrared kind with their key codes
// (a remote is matched by the codes the hub catches), and the system TV channels; the infrared
// commands the hub answers on the push link.
package stubs.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.cloud.DeviceRoutes.message;
import static stubs.cloud.DeviceRoutes.p;

class DeviceLibrary {

    /**
     * Catalogue groups: name, then model and name pairs. A model is its type code, with its model
     * code after a colon when that is not "0" ("008:2": a light of model 2), and its kind (subType)
     * after another where its add screens read one ("026:0:1": a multi-function controller of kind 1).
     */
    private static final String[][] CATALOGUE = {
            {"网关", "000", "智能网关", "022", "智能报警网关"},
            {"红外遥控", "001", "空调", "003", "风扇", "004", "电视", "006", "机顶盒", "005", "扫地机器人", "028", "投影仪", "029", "空气净化器"},
            {"照明", "008", "灯", "008:2", "智能灯光", "047", "RGB灯带"},
            {"开关插座", "010", "开关插座"},
            {"窗帘", "009", "窗帘", "021", "开窗器"},
            {"面板", "018:0", "情景面板", "042:1", "485转换器"},
            {"安防", "012", "门磁", "013", "人体感应", "011", "安防设备", "014", "烟感", "015", "燃气", "016", "水浸", "024:1", "紧急按钮", "023:2", "门锁"},
            {"晾衣机", "019:1", "智能晾衣机"},
            {"网关配件", "012:1", "门磁感应器", "013:1", "无线红外探测器", "014:1", "无线烟感探测器", "016:1", "无线水浸探测器",
                    "024", "无线紧急按钮", "025", "幕帘式红外探测器", "043", "位移探测器", "044", "声光报警器", "045", "无线遥控器", "023", "智能门锁"},
            {"监控", "020", "摄像头", "051", "猫眼门铃", "023:1", "智能门锁"},
            {"影音", "017", "背景音乐", "056", "创维大屏"},
            {"多功能控制器", "026:0:0", "窗帘", "026:0:1", "纱帘", "026:0:2", "开窗器", "026:0:3", "车库门", "026:0:4", "遮阳棚",
                    "026:0:5", "电动门", "026:0:6", "投影升降", "026:0:7", "幕布升降", "026:0:8", "电动喷淋", "026:0:9", "卷闸门"},
    };
    /** The models a parent kind takes as children on its bus (listByParentType), as CATALOGUE gives them. */
    private static final String[][] CHILDREN = {
            {"042", "008:5", "开关面板", "008:6", "单路灯光", "009:5", "单轨窗帘", "009:6", "双轨窗帘", "018:3", "情景面板"},
    };
    private static final String[] BRANDS = {"格力", "美的", "海尔"};
    private static final String[] CHANNELS = {"CCTV-1", "CCTV-2", "CCTV-3", "CCTV-4", "CCTV-5", "湖南卫视", "浙江卫视", "东方卫视"};
    private static final String[] KEYS = {"power", "poweroff", "up", "down", "left", "right", "ok", "vol+", "vol-", "ch+", "ch-", "back", "mute"};
    /**
     * A library remote's keys by kind, in the order of their codes ("01" on, as the kind's pages list them);
     * a TV's and a set-top box's under the names their pages read, power first, then up to menu ("02"-"09")
     * and the digits 0-9 ("10"-"19") as the TV pages number them; their other keys take the codes of TV_CODES.
     */
    private static final String[][] REMOTE_KEYS = {
            {"003", "power", "oscillation", "speedplus", "timer", "poweroff", "mode", "speedreduce"},
            {"005", "charge", "up", "down", "left", "right", "power", "edgewise", "strong"},
            {"028", "power", "up", "down", "left", "right", "ok", "exit", "volplus", "volminus", "menu"},
            {"029", "power", "speed", "timer", "auto", "sleep", "anion"},
            {"004", "power", "up", "down", "left", "right", "ok", "boot", "back", "menu", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                    "volplus", "volminus", "mute", "chplus", "chminus", "signal"},
            {"006", "power", "up", "down", "left", "right", "ok", "boot", "back", "menu", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                    "volplus", "volminus", "mute", "signal"},
    };
    /**
     * The codes the TV pages give a TV's and a set-top box's keys past the digits (as they learn them:
     * "040A" is volume up); channel up and down, which those pages give no code, keep their place ("23", "24").
     */
    private static final String[] TV_CODES = {"volplus", "0a", "volminus", "0b", "mute", "0c", "signal", "1a"};

    static void register(DeviceRoutes r) {
        r.route("device/devicemodel/category/list", (call, s) -> Call.data(catalogue()));
        r.route("device/model/subset/list", (call, s) -> Call.data(subsetModels()));
        r.route("device/model/listByParentType", (call, s) -> Call.data(children(p(call, "parentDeviceType"))));
        r.route("zidevice/queryDeviceBrand", (call, s) -> Call.ok(brandNames()));
        r.route("infrared/yky/brand/list", DeviceLibrary::brands);
        r.route("infrared/yky/round/list", DeviceLibrary::remotes);
        r.route("infrared/yky/selectConfrimKeyByRid", (call, s) -> Call.ok(keys(p(call, "rid"))));
        r.route("tvchannel/syslist", (call, s) -> Call.data(channels()));
        r.route("infrared/yky/keyMatch", DeviceLibrary::keyMatch);
        r.route("infrared/yky/airKeyMatch", DeviceLibrary::keyMatch);
        for (String path : new String[]{"infrared/yky/download", "infrared/yky/cancelDownload", "infrared/cmd/sendRound", "infrared/cmd/sendSearchInfo",
                "infrared/cmd/sendKeyMatch", "infrared/cmd/controlDevice"}) {
            r.route(path, (call, s) -> hubCommand(r, call, s));
        }
    }

    private static List<JSONObject> catalogue() {
        List<JSONObject> groups = new ArrayList<>();
        for (int g = 0; g < CATALOGUE.length; g++) {
            JSONObject group = new JSONObject(true);
            group.put("id", g + 1);
            group.put("name", CATALOGUE[g][0]);
            group.put("sort", g);
            group.put("deviceTypeCode", CATALOGUE[g][1].split(":")[0]);
            group.put("deviceModels", models(CATALOGUE[g]));
            groups.add(group);
        }
        return groups;
    }

    /** The models a hub takes under it, one list (the hub's add list reads each as a model). */
    private static List<Object> subsetModels() {
        List<Object> models = new ArrayList<>();
        for (JSONObject group : catalogue()) {
            if (!"000".equals(group.getString("deviceTypeCode"))) {
                models.addAll(group.getJSONArray("deviceModels"));
            }
        }
        return models;
    }

    /** A row's models (after its first entry, the group or the parent): type code, model code, name. */
    private static JSONArray models(String[] row) {
        JSONArray models = new JSONArray();
        for (int i = 1; i < row.length; i += 2) {
            String[] model = (row[i] + ":0").split(":");
            JSONObject m = new JSONObject(true);
            m.put("deviceTypeCode", model[0]);
            m.put("deviceType", model[0]);
            m.put("code", model[1]);
            if (model.length > 3) {
                m.put("subType", model[2]);
            }
            m.put("name", row[i + 1]);
            m.put("pname", row[0]);
            m.put("sort", i / 2);
            m.put("postStatus", "1");
            models.add(m);
        }
        return models;
    }

    /** The catalogue's name of a model (type code, model code), or of its kind's first model. */
    static String modelName(String type, String code) {
        String first = null;
        for (JSONObject group : catalogue()) {
            for (Object o : group.getJSONArray("deviceModels")) {
                JSONObject m = (JSONObject) o;
                if (m.getString("deviceTypeCode").equals(type) && m.getString("code").equals(code)) {
                    return m.getString("name");
                }
                if (m.getString("deviceTypeCode").equals(type) && first == null) {
                    first = m.getString("name");
                }
            }
        }
        return first;
    }

    private static JSONArray children(String parentType) {
        for (String[] row : CHILDREN) {
            if (row[0].equals(parentType)) {
                return models(row);
            }
        }
        return new JSONArray();
    }

    private static List<String> brandNames() {
        List<String> names = new ArrayList<>();
        for (String b : BRANDS) {
            names.add(b);
        }
        return names;
    }

    private static Object brands(Call call, DeviceStore s) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < BRANDS.length; i++) {
            JSONObject b = new JSONObject(true);
            b.put("brandId", String.valueOf(i + 1));
            b.put("brandName", BRANDS[i]);
            b.put("common", "1");
            b.put("deviceId", p(call, "deviceType"));
            b.put("deviceModel", p(call, "deviceType"));
            list.add(b);
        }
        JSONObject obj = new JSONObject(true);
        obj.put("deviceId", 0);
        obj.put("brandList", list);
        return Call.ok(obj);
    }

    /** Two remotes per brand; a remote's rid is brand and number, e.g. "1-2". */
    private static Object remotes(Call call, DeviceStore s) {
        String brand = p(call, "brandId");
        JSONArray list = new JSONArray();
        for (int i = 1; i <= 2; i++) {
            JSONObject r = new JSONObject(true);
            r.put("rid", brand + "-" + i);
            r.put("brandId", brand);
            r.put("zip", 1);
            r.put("keyInfrared", i);
            list.add(r);
        }
        JSONObject obj = new JSONObject(true);
        obj.put("roundList", list);
        return Call.ok(obj);
    }

    /** A remote's keys with their codes, made from its rid so the same rid gives the same codes. */
    private static List<JSONObject> keys(String rid) {
        List<JSONObject> keys = new ArrayList<>();
        for (String key : KEYS) {
            JSONObject k = new JSONObject(true);
            k.put("keyId", key);
            k.put("zip", "1");
            k.put("keyInfrared", code(rid, key));
            keys.add(k);
        }
        return keys;
    }

    /** A downloaded remote's keys: a learned key's shape, each under its two-digit code (pushKey). */
    private static JSONArray libraryKeys(String kind, String rid) {
        JSONArray keys = new JSONArray();
        for (String[] row : REMOTE_KEYS) {
            for (int i = 1; row[0].equals(kind) && i < row.length; i++) {
                JSONObject k = new JSONObject(true);
                for (String field : new String[]{"name", "label", "oper", "value"}) {
                    k.put(field, row[i]);
                }
                k.put("pushKey", pushKey(kind, row[i], i));
                k.put("cmds", new JSONArray(java.util.Collections.singletonList(code(rid, row[i]))));
                keys.add(k);
            }
        }
        return keys;
    }

    /** A library key's code: its place, or on a TV or set-top box its code in TV_CODES; a box's power is "0d". */
    private static String pushKey(String kind, String key, int place) {
        if ("004".equals(kind) || "006".equals(kind)) {
            for (int j = 0; j < TV_CODES.length; j += 2) {
                if (TV_CODES[j].equals(key)) {
                    return TV_CODES[j + 1];
                }
            }
            if ("006".equals(kind) && "power".equals(key)) {
                return "0d";
            }
        }
        return String.format("%02d", place);
    }

    /**
     * The code a remote ("brand-n") sends for a key, made from its rid; the remotes of a brand share
     * their power key ("on" on an air conditioner's), so a match on it alone leaves them all.
     */
    static String code(String rid, String key) {
        boolean power = key.equals("power") || key.equals("on");
        return Integer.toHexString(((power ? rid.substring(0, rid.lastIndexOf('-') + 1) : rid) + (power ? "power" : key)).hashCode());
    }

    /**
     * Matching a remote by the code the hub caught ("infrared") for a key ("cmd"): the remotes of
     * the brand ("bid") whose code for the key it is. An air conditioner (airKeyMatch for 001 and
     * 057) gets them all to choose from; other kinds get the one remote (7003), or the next key to
     * tell them apart (7002), and the hub listens for that key; none is 7004.
     */
    private static Object keyMatch(Call call, DeviceStore s) {
        List<String> rids = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            String rid = p(call, "bid") + "-" + i;
            if (!p(call, "infrared").isEmpty() && code(rid, p(call, "cmd")).equals(p(call, "infrared"))) {
                rids.add(rid);
            }
        }
        if (rids.isEmpty()) {
            return Call.answer(7004, "未匹配到遥控器");
        }
        JSONObject obj = new JSONObject(true);
        if (p(call, "deviceType").equals("001") || p(call, "deviceType").equals("057")) {
            JSONArray rs = new JSONArray();
            for (String rid : rids) {
                JSONObject rc = new JSONObject(true);
                for (String[] key : new String[][]{{"on", "power"}, {"off", "poweroff"}, {"a_s1__u1_l1_p0", "up"}, {"a_s2__u0_l0_p0", "down"}}) {
                    rc.put(key[0], new JSONObject().fluentPut("src", code(rid, key[1])));
                }
                rs.add(new JSONObject(true).fluentPut("rid", rid).fluentPut("be_rmodel", rid).fluentPut("zip", "1").fluentPut("rc_command", rc));
            }
            obj.put("sm", rs.size());
            obj.put("rs", rs);
            return Call.ok(obj.toJSONString());
        }
        obj.put("rid", rids.get(0));
        if (rids.size() > 1) {
            obj.put("next_cmp_key", "poweroff");
        }
        JSONObject remote = remote(s, p(call, "ziId"));
        if (remote != null) {
            remote.put("key", rids.size() > 1 ? "poweroff" : "power");
        }
        Map<String, Object> answer = rids.size() > 1 ? Call.answer(7002, "请按下一个按键") : Call.answer(7003, "匹配成功");
        answer.put("obj", obj);
        return answer;
    }

    /** The remote a run plays at a hub (run/playDevice with a rid): what the hub catches when a key is pressed. */
    private static JSONObject remote(DeviceStore s, String ziId) {
        for (JSONObject played : s.all(DeviceStore.PLAYED)) {
            if (ziId.equals(played.getString("ziId")) && played.getString("rid") != null) {
                return played;
            }
        }
        return null;
    }

    private static List<JSONObject> channels() {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < CHANNELS.length; i++) {
            JSONObject c = new JSONObject(true);
            c.put("id", String.valueOf(i + 1));
            c.put("name", CHANNELS[i]);
            list.add(c);
        }
        return list;
    }

    static String channelName(String id) {
        int i = DeviceRoutes.parse(id, 0) - 1;
        return i >= 0 && i < CHANNELS.length ? CHANNELS[i] : id;
    }

    /**
     * An infrared command to a hub: the hub answers on the push link, as it does to a real one
     * (download progress, key match, air-conditioner state; AirMatchRoutes: authorisation).
     */
    private static Object hubCommand(DeviceRoutes r, Call call, DeviceStore s) {
        String mac = p(call, "ziId").isEmpty() ? p(call, "macId") : p(call, "ziId");
        JSONObject hub = s.find(DeviceStore.HUB, "ziId", mac);
        if (hub == null) {
            return Call.fail("网关不存在");
        }
        String path = call.path();
        JSONObject m;
        if (path.endsWith("download")) {
            m = message("reply", "A2Loading");
            m.put("loadNum", "100");
            m.put("countNum", "100");
            hub.put("rid", p(call, "rid"));
            // the remote of that kind and rid on the hub has its library keys beside those it learned
            for (JSONObject d : s.all(DeviceStore.SUB)) {
                if (!mac.equals(d.getString("ziId")) || !p(call, "deviceType").equals(d.getString("deviceType")) || !p(call, "rid").equals(d.getString("rid"))) {
                    continue;
                }
                JSONArray keys = d.getJSONArray("controlKeys") == null ? new JSONArray() : d.getJSONArray("controlKeys");
                for (Object k : libraryKeys(p(call, "deviceType"), p(call, "rid"))) {
                    String oper = ((JSONObject) k).getString("oper");
                    if (keys.stream().noneMatch(x -> oper.equals(((JSONObject) x).getString("oper")))) {
                        keys.add(k);
                    }
                }
                d.put("controlKeys", keys);
            }
        } else if (path.endsWith("cancelDownload")) {
            return Call.ok(null);
        } else if (path.endsWith("eyMatch")) {
            // the key pressed on the remote a run plays, the one the match asks for next
            m = message("reply", "keyMatchSuccess");
            JSONObject remote = remote(s, mac);
            if (remote != null) {
                m.put("infrared", code(remote.getString("rid"), remote.getString("key") == null ? "power" : remote.getString("key")));
            }
        } else {
            m = message("reply", "airStatus");
            m.put("infrared", p(call, "code"));
        }
        m.put("macId", mac);
        m.put("deviceType", p(call, "deviceType"));
        r.push.push(call.userId(), m);
        s.log("ai", mac, hub.getString("houseId"), "红外指令 " + path.substring(path.lastIndexOf('/') + 1));
        return Call.ok(null);
    }
}
