// Stand-in for the app's cloud: its reference data and the infrared code library. A small catalogue
// of the device kinds the app adds (by the type codes it switches on), a few brands and remotes per
// infrared kind with their key codes, and the system TV channels; the infrared commands the hub
// answers on the push link.
package stubs.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.cloud.DeviceRoutes.message;
import static stubs.cloud.DeviceRoutes.p;

class DeviceLibrary {

    /** Catalogue groups: name, then type code and name pairs. */
    private static final String[][] CATALOGUE = {
            {"网关", "000", "智能网关"},
            {"红外遥控", "001", "空调", "003", "风扇", "004", "电视", "005", "扫地机器人"},
            {"照明", "008", "灯"},
            {"开关插座", "010", "开关插座"},
            {"窗帘", "009", "窗帘"},
            {"安防", "012", "门磁", "013", "人体感应"},
    };
    private static final String[] BRANDS = {"格力", "美的", "海尔"};
    private static final String[] CHANNELS = {"CCTV-1", "CCTV-2", "CCTV-3", "CCTV-4", "CCTV-5", "湖南卫视", "浙江卫视", "东方卫视"};
    private static final String[] KEYS = {"power", "poweroff", "up", "down", "left", "right", "ok", "volplus", "volminus", "mute"};

    static void register(DeviceRoutes r) {
        r.route("device/devicemodel/category/list", (call, s) -> Call.data(catalogue()));
        r.route("device/model/subset/list", (call, s) -> Call.data(subsetModels()));
        r.route("device/model/listByParentType", (call, s) -> Call.data(catalogue()));
        r.route("zidevice/queryDeviceBrand", (call, s) -> Call.ok(brandNames()));
        r.route("infrared/yky/brand/list", DeviceLibrary::brands);
        r.route("infrared/yky/round/list", DeviceLibrary::remotes);
        r.route("infrared/yky/selectConfrimKeyByRid", (call, s) -> Call.ok(keys(p(call, "rid"))));
        r.route("tvchannel/syslist", (call, s) -> Call.data(channels()));
        for (String path : new String[]{"infrared/yky/download", "infrared/yky/cancelDownload", "infrared/yky/keyMatch",
                "infrared/yky/airKeyMatch", "infrared/cmd/sendRound", "infrared/cmd/sendSearchInfo",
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
            JSONArray models = new JSONArray();
            for (int i = 1; i < CATALOGUE[g].length; i += 2) {
                JSONObject m = new JSONObject(true);
                m.put("deviceTypeCode", CATALOGUE[g][i]);
                m.put("code", "0");
                m.put("name", CATALOGUE[g][i + 1]);
                m.put("pname", CATALOGUE[g][0]);
                m.put("sort", i / 2);
                m.put("postStatus", 1);
                models.add(m);
            }
            group.put("deviceTypeCode", CATALOGUE[g][1]);
            group.put("deviceModels", models);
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
            k.put("keyInfrared", Integer.toHexString((rid + key).hashCode()));
            keys.add(k);
        }
        return keys;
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
        } else if (path.endsWith("cancelDownload")) {
            return Call.ok(null);
        } else if (path.endsWith("eyMatch")) {
            m = message("reply", "keyMatchSuccess");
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
