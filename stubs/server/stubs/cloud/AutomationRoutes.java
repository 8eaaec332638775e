// Stand-in for the app's cloud: automations. An automation is kept as the app sends it (name,
// triggerConditions, execConditions, actions with their opers); running it puts each action's
// opers on its device's state (switch on openFlag, tempSet on temp...). A device whose state comes
// to match a trigger condition of an automation that is on (device, oper name, value) runs it.
// Time triggers are kept, not fired.
package stubs.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.cloud.DeviceRoutes.p;
import static stubs.cloud.DeviceStore.AUTOMATION;
import static stubs.cloud.DeviceStore.SUB;

class AutomationRoutes {

    private final DeviceRoutes r;
    /** How deep automations are running one another, so two that trigger each other stop. */
    private int depth;

    private AutomationRoutes(DeviceRoutes r) {
        this.r = r;
    }

    static AutomationRoutes register(DeviceRoutes r) {
        AutomationRoutes a = new AutomationRoutes(r);
        r.route("automation/add", a::save);
        r.route("automation/list", a::list);
        r.route("automation/info", a::info);
        r.route("automation/delete", (call, s) -> r.removed(s.remove(AUTOMATION, "id", call.param("id"))));
        r.route("automation/setOpen", a::set);
        r.route("automation/setNotify", a::set);
        r.route("automation/execute", a::execute);
        r.route("automation/subset/list", (call, s) -> Call.data(s.where(SUB, call, "houseId")));
        r.route("automation/subset/opers", a::opers);
        return a;
    }

    /** Adds an automation, or replaces the one whose id the body carries. */
    private Object save(Call call, DeviceStore s) {
        JSONObject a = DeviceStore.fields(call);
        JSONObject old = s.find(AUTOMATION, "id", a.getString("id"));
        if (old != null) {
            s.all(AUTOMATION).remove(old);
        } else {
            a.put("id", r.server.newId());
            a.putIfAbsent("open", true);
        }
        if (a.get("open") instanceof String) {
            a.put("open", Boolean.parseBoolean(a.getString("open")) || "1".equals(a.getString("open")));
        }
        a.put("isOpen", a.getBooleanValue("open"));
        return Call.data(s.add(AUTOMATION, a));
    }

    private Object list(Call call, DeviceStore s) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : s.where(AUTOMATION, call, "houseId")) {
            JSONObject e = new JSONObject(true);
            e.put("id", a.getString("id"));
            e.put("name", a.getString("name"));
            e.put("open", a.getBooleanValue("open"));
            e.put("isOpen", a.getBooleanValue("open"));
            // the list's picture follows the first trigger: "timer", else a device's
            JSONArray triggers = a.getJSONArray("triggerConditions");
            String kind = triggers == null || triggers.isEmpty() ? null : triggers.getJSONObject(0).getString("type");
            e.put("iconType", kind == null ? "device" : kind);
            out.add(e);
        }
        return Call.data(out);
    }

    private Object info(Call call, DeviceStore s) {
        JSONObject a = s.find(AUTOMATION, "id", call.param("id"));
        return a == null ? Call.fail("自动化不存在") : Call.data(a);
    }

    private Object set(Call call, DeviceStore s) {
        JSONObject a = s.find(AUTOMATION, "id", call.param("id"));
        if (a == null) {
            return Call.fail("自动化不存在");
        }
        if (call.param("open") != null) {
            boolean open = "true".equals(p(call, "open")) || "1".equals(p(call, "open"));
            a.put("open", open);
            a.put("isOpen", open);
        }
        if (call.param("isNotify") != null) {
            a.put("isNotify", p(call, "isNotify"));
        }
        if (call.path().endsWith("setNotify") && call.param("isOpen") != null) {
            a.put("isNotify", p(call, "isOpen"));
        }
        return Call.ok(null);
    }

    private Object execute(Call call, DeviceStore s) {
        JSONObject a = s.find(AUTOMATION, "id", call.param("id"));
        if (a == null) {
            return Call.fail("自动化不存在");
        }
        run(call.userId(), s, a);
        return Call.ok(null);
    }

    /** Puts each action's opers ({"name","value"}) on its device's state. */
    private void run(String userId, DeviceStore s, JSONObject a) {
        JSONArray actions = a.getJSONArray("actions");
        depth++;
        try {
            for (Object o : actions == null ? new JSONArray() : actions) {
                JSONObject action = (JSONObject) o;
                if (action.getJSONObject("action") != null) {
                    action = action.getJSONObject("action");
                }
                JSONObject d = s.device(action.getString("deviceId"));
                if (d == null) {
                    continue;
                }
                JSONObject values = new JSONObject();
                for (Object op : action.getJSONArray("opers") == null ? new JSONArray() : action.getJSONArray("opers")) {
                    String[] state = state(((JSONObject) op).getString("name"), ((JSONObject) op).getString("value"));
                    values.put(state[0], state[1]);
                }
                r.change(userId, s, d, "", values);
            }
            s.log("ai", "", a.getString("houseId"), "执行自动化" + a.getString("name"));
        } finally {
            depth--;
        }
    }

    /** Runs the automations that are on and have a trigger condition on d that its state now meets. */
    void fire(String userId, DeviceStore s, JSONObject d) {
        if (depth > 3) {
            return;
        }
        JSONObject last = d.getJSONObject("lastInfo");
        for (JSONObject a : new ArrayList<>(s.all(AUTOMATION))) {
            if (!a.getBooleanValue("open") || a.getJSONArray("triggerConditions") == null) {
                continue;
            }
            for (Object o : a.getJSONArray("triggerConditions")) {
                JSONObject c = (JSONObject) o;
                String[] state = c.getString("name") == null || c.getString("value") == null ? null : state(c.getString("name"), c.getString("value"));
                if (d.getString("id").equals(c.getString("deviceId")) && state != null && state[1].equals(last.getString(state[0]))) {
                    run(userId, s, a);
                    break;
                }
            }
        }
    }

    /**
     * The device state an oper of the automation screens stands for: its name in the device's
     * state and its value there (switch power / poweroff is openFlag 1 / 0, an alarm triggered is
     * alarm 1); other opers as they are.
     */
    private static String[] state(String name, String value) {
        switch (name) {
            case "switch":
                return new String[]{"openFlag", "poweroff".equals(value) ? "0" : "1"};
            case "tempSet":
                return new String[]{"temp", value};
            case "mode":
                return new String[]{"model", value};
            case "safetyAlarm":
                return new String[]{"alarm", "trigger".equals(value) ? "1" : "0"};
            default:
                return new String[]{name, value};
        }
    }

    /**
     * What a device offers to conditions and actions, in the names the automation screens read:
     * a switch for every device, temperature and mode for air conditioners, brightness for lights,
     * travel for curtains, keys for panels, an alarm for safety sensors. Nothing is chosen yet.
     */
    private Object opers(Call call, DeviceStore s) {
        String type = p(call, "deviceType");
        JSONArray opers = new JSONArray();
        if (type.compareTo("011") >= 0 && type.compareTo("016") <= 0) {
            opers.add(oper("safetyAlarm", "报警", "trigger", "触发", "remove", "解除"));
        } else if (type.equals("018") || type.equals("041")) {
            opers.add(oper("key", "按键", "1", "按键1", "2", "按键2", "3", "按键3", "4", "按键4"));
        } else {
            opers.add(oper("switch", "开关", "power", "开启", "poweroff", "关闭"));
        }
        if (type.equals("001")) {
            opers.add(oper("tempSet", "温度"));
            opers.add(oper("mode", "模式", "cold", "制冷", "heat", "制热", "dehumidification", "除湿"));
        } else if (type.equals("008")) {
            opers.add(oper("brightness", "亮度"));
        } else if (type.equals("009")) {
            opers.add(oper("travelControl", "百分比"));
        }
        JSONObject data = new JSONObject(true);
        data.put("opers", opers);
        return Call.data(data);
    }

    private static JSONObject oper(String name, String label, String... options) {
        JSONObject oper = new JSONObject(true);
        oper.put("name", name);
        oper.put("label", label);
        oper.put("symbol", "=");
        oper.put("value", "");
        JSONArray list = new JSONArray();
        for (int i = 0; i + 1 < options.length; i += 2) {
            JSONObject option = new JSONObject(true);
            option.put("value", options[i]);
            option.put("label", options[i + 1]);
            list.add(option);
        }
        oper.put("options", list);
        return oper;
    }
}
