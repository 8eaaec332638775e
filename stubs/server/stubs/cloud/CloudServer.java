// Stand-in for the app's cloud server, which is not rebuilt: a small HTTP server on 127.0.0.1 that
// keeps in memory what the app sends (accounts, sessions, homes, devices, messages) and answers
// from it in the JSON shapes the app's entity classes parse. Start it with a port (0 = any free
// port) and give the app baseUrl() as its "server" setting.
package stubs.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class CloudServer {

    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** An account as the app registered it. */
    public static class User {
        public String id;
        public String phone;
        public String telAreaCode;
        public String password;
        public String nickName;
        public String avatar = "";
        public String wxId = "";
        public boolean autoOtaUpgrade;
        public boolean autoSwitchHouse;
    }

    private final int requestedPort;
    private HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** The token expose/getTokenAndVers hands out; a new server makes the app log in again. */
    final String token = UUID.randomUUID().toString().replace("-", "");
    /** Users by id, and by phone number. */
    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    /** Session id to user id. */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Last SMS code sent to each phone number, and the picture codes by the app's randomStr. */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> picCodes = new ConcurrentHashMap<>();
    private int nextId = 1000;
    /** Uploaded files, served back under "userfiles/". */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** The homes (houses, floors, rooms, members) the accounts made. */
    public final HomeRoutes homes;
    final MessageRoutes messages;

    public CloudServer(int port) {
        this.requestedPort = port;
        AccountRoutes.register(this);
        homes = HomeRoutes.register(this);
        messages = MessageRoutes.register(this);
        OfficeRoutes.register(this);
        ContentRoutes.register(this);
        DeviceRoutes.register(this);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        DeviceRoutes.of(this).stop();
    }

    public void route(String path, Route route) {
        routes.put(normalize(path), route);
    }

    /**
     * The SMS code last "texted" to this phone number, as the user would read it; null if none.
     */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * The code shown in the picture that "code?" drew for this randomStr; null if none.
     */
    public String lastPicCode(String randomStr) {
        return picCodes.get(randomStr);
    }

    String sendSms(String phone) {
        String code = digits(6);
        smsCodes.put(phone, code);
        System.out.println("CloudServer: SMS to " + phone + ": " + code);
        return code;
    }

    /** Checks an SMS code; a used code is spent. */
    boolean checkSms(String phone, String code, boolean spend) {
        String sent = phone == null ? null : smsCodes.get(phone);
        boolean ok = sent != null && sent.equals(code);
        if (ok && spend) {
            smsCodes.remove(phone);
        }
        return ok;
    }

    String newPicCode(String randomStr) {
        String code = digits(4);
        picCodes.put(randomStr == null ? "" : randomStr, code);
        System.out.println("CloudServer: picture code for " + randomStr + ": " + code);
        return code;
    }

    /** Checks a picture code; each picture code is good for one try. */
    boolean checkPicCode(String randomStr, String code) {
        String shown = randomStr == null ? null : picCodes.remove(randomStr);
        return shown != null && shown.equalsIgnoreCase(code == null ? "" : code.trim());
    }

    /** Keeps an uploaded file and gives the URL it is served at. */
    String keepFile(String name, byte[] bytes) {
        files.put("userfiles/" + name, bytes);
        return baseUrl() + "userfiles/" + name;
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String newSession(User user) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user.id);
        return session;
    }

    User user(String id) {
        return id == null ? null : users.get(id);
    }

    /** "api/login?" and "a//x" alike become "login", "x". */
    private static String normalize(String path) {
        String p = path.replaceAll("/{2,}", "/");
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("?") || p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The target as sent: a URI would read "//userfiles/x" as host "userfiles".
        String target = exchange.getRequestURI().toString();
        if (target.startsWith("http://")) {
            target = target.substring(target.indexOf('/', 7));
        }
        String path = normalize(target.split("\\?", 2)[0]);
        Route route = routes.get(path);
        if (route == null && (path.startsWith("api/") || path.startsWith("a/"))) {
            path = path.substring(path.indexOf('/') + 1);
            route = routes.get(path);
        }
        int status = 200;
        Object answer;
        try {
            if (route == null && files.containsKey(path)) {
                answer = files.get(path);
            } else if (route == null) {
                answer = Call.fail("unknown path: " + path);
            } else {
                answer = route.answer(new Call(this, path, exchange));
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = Call.fail(String.valueOf(e));
        }
        System.out.println("CloudServer: " + exchange.getRequestMethod() + " " + path + " -> "
                + (answer instanceof byte[] ? "picture" : abbreviate(answer)));
        byte[] bytes;
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            String text = answer instanceof String ? (String) answer
                    : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect);
            bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String abbreviate(Object answer) {
        String text = answer instanceof String ? (String) answer : JSON.toJSONString(answer);
        return text.length() > 300 ? text.substring(0, 300) + "..." : text;
    }

    public static void main(String[] args) throws Exception {
        CloudServer server = new CloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println(server.baseUrl());
    }
}
