// Stand-in for the app's cloud: what one account keeps of its hubs, sub-devices, remotes, scenes,
// automations, timers and logs. Each kind is a list of JSON records in the fields the app reads;
// the routes add, change, remove and list them.
package stubs.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every kind lives in one map of lists created on first use, so all, find, where, add and remove
 * never meet a missing kind, and the fastjson records handed out are the stored objects
 * themselves, so callers change them in place. find and device return the first match and treat a
 * null or empty value as no match. where skips a field that a record lacks or the call leaves
 * empty, then sorts by "sort", with a missing sort counting as 0. log puts each entry at the
 * front, numbering it from the log's size.
 */
class DeviceStore {

    static final String HUB = "hub";
    static final String SUB = "subset";
    static final String THIRD = "third";
    static final String REMOTE = "remote";
    static final String CHANNEL = "channel";
    static final String MODE = "mode";
    static final String BIND = "bind";
    static final String SCENE = "scene";
    static final String AUTOMATION = "automation";
    static final String TIMER = "timer";
    static final String LOG = "log";
    static final String SAFETY_LOG = "safetyLog";
    /** Devices a run plays near a hub (run/playDevice): what a search finds, the remote in the hand. */
    static final String PLAYED = "played";
    static final String OTA_TASK = "otaTask";

    private final Map<String, List<JSONObject>> kinds = new HashMap<>();
    /** Account-wide flags: third-party bindings and the like. */
    final JSONObject settings = new JSONObject();

    List<JSONObject> all(String kind) {
        return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** The record of kind whose field has value, or null. */
    JSONObject find(String kind, String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JSONObject r : all(kind)) {
            if (value.equals(r.getString(field))) {
                return r;
            }
        }
        return null;
    }

    /** A sub-device by the id the app sends, which is its id or, for some callers, its deviceId. */
    JSONObject device(String id) {
        JSONObject d = find(SUB, "id", id);
        return d != null ? d : find(SUB, "deviceId", id);
    }

    /**
     * The records of kind whose fields equal the call's parameters of those names (a parameter the
     * call leaves out or empty does not filter), in their "sort" order.
     */
    List<JSONObject> where(String kind, Call call, String... fields) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : all(kind)) {
            boolean match = true;
            for (String f : fields) {
                String v = call.param(f);
                if (v != null && !v.isEmpty() && r.containsKey(f) && !v.equals(r.getString(f))) {
                    match = false;
                }
            }
            if (match) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparingInt(r -> r.getIntValue("sort")));
        return out;
    }

    JSONObject add(String kind, JSONObject record) {
        all(kind).add(record);
        return record;
    }

    /** Removes the records of kind whose field has value; true if there were any. */
    boolean remove(String kind, String field, String value) {
        boolean removed = false;
        for (Iterator<JSONObject> it = all(kind).iterator(); it.hasNext(); ) {
            if (value != null && value.equals(it.next().getString(field))) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    /** A log entry as device/log/page lists it ("ai" hub, "su" sub-device). */
    void log(String logType, String ziId, String houseId, String title) {
        JSONObject log = new JSONObject();
        log.put("id", String.valueOf(all(LOG).size() + 1));
        log.put("logType", logType);
        log.put("ziId", ziId);
        log.put("houseId", houseId);
        log.put("title", title);
        log.put("createDate", String.valueOf(System.currentTimeMillis()));
        all(LOG).add(0, log);
    }

    /**
     * The fields a call carries: its JSON body as sent (objects and lists kept), then its query and
     * form parameters, without the session and token.
     */
    static JSONObject fields(Call call) {
        JSONObject f = new JSONObject(true);
        String body = call.body() == null ? "" : call.body().trim();
        if (body.startsWith("{")) {
            f.putAll(JSON.parseObject(body));
        }
        for (Map.Entry<String, String> e : call.params().entrySet()) {
            if (!f.containsKey(e.getKey())) {
                f.put(e.getKey(), e.getValue());
            }
        }
        f.remove("session");
        f.remove("tokenId");
        return f;
    }

    /** A parameter or body field that holds a JSON array (given as text or as the body). */
    static JSONArray array(Call call, String name) {
        String v = call.param(name);
        if (v == null || v.trim().isEmpty()) {
            String body = call.body() == null ? "" : call.body().trim();
            return body.startsWith("[") ? JSON.parseArray(body) : new JSONArray();
        }
        v = v.trim();
        if (v.startsWith("[")) {
            return JSON.parseArray(v);
        }
        JSONArray a = new JSONArray();
        for (String s : v.split(",")) {
            if (!s.trim().isEmpty()) {
                a.add(s.trim());
            }
        }
        return a;
    }
}
