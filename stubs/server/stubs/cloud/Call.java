// Stand-in for the app's cloud server, which is not rebuilt: one request as a route sees it (its
// parameters from the query, a form body, a multipart body or a JSON body, and the session's
// account), and the answer shapes the app's entities parse.
package stubs.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Call {

    private final CloudServer server;
    private final String path;
    private final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded files of a multipart body, by part name. */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private String body = "";

    Call(CloudServer server, String path, HttpExchange exchange) throws IOException {
        this.server = server;
        this.path = path;
        parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/")) {
            parseMultipart(raw, type);
            return;
        }
        body = new String(raw, StandardCharsets.UTF_8);
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            JSONObject json = JSON.parseObject(trimmed);
            for (Map.Entry<String, Object> e : json.entrySet()) {
                Object v = e.getValue();
                params.putIfAbsent(e.getKey(), v == null ? null : v instanceof String ? (String) v : JSON.toJSONString(v));
            }
        } else if (type.startsWith("application/x-www-form-urlencoded") && !trimmed.isEmpty()) {
            parseQuery(trimmed);
        }
    }

    public String path() {
        return path;
    }

    public String param(String name) {
        return params.get(name);
    }

    public Map<String, String> params() {
        return params;
    }

    public String body() {
        return body;
    }

    /** The session as NetWorkUtil sends it: the "session" parameter. */
    public String sessionId() {
        return params.get("session");
    }

    public String userId() {
        String session = sessionId();
        return session == null ? null : server.sessions.get(session);
    }

    public CloudServer server() {
        return server;
    }

    /** The first uploaded file, with its part name, or null. */
    Map.Entry<String, byte[]> file() {
        return files.isEmpty() ? null : files.entrySet().iterator().next();
    }

    /** {"flag":1,"msg":"成功","obj":obj} */
    public static Map<String, Object> ok(Object obj) {
        Map<String, Object> m = answer(1, "成功");
        if (obj != null) {
            m.put("obj", obj);
        }
        return m;
    }

    /** {"flag":1,"msg":"成功","data":data} */
    public static Map<String, Object> data(Object data) {
        Map<String, Object> m = answer(1, "成功");
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    /** {"flag":0,"msg":msg} */
    public static Map<String, Object> fail(String msg) {
        return answer(0, msg);
    }

    /** {"flag":-401,...}: the session is unknown or has ended; the app goes back to login. */
    public static Map<String, Object> notLoggedIn() {
        return answer(-401, "登录已失效，请重新登录");
    }

    public static Map<String, Object> answer(int flag, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flag", flag);
        m.put("msg", msg);
        return m;
    }

    private void parseQuery(String query) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.putIfAbsent(key, value);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void parseMultipart(byte[] raw, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so file bytes survive the split.
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headValue(head, "name");
            if (name == null) {
                continue;
            }
            if (headValue(head, "filename") != null) {
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.putIfAbsent(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String headValue(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
