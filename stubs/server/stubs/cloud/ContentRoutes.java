// Stand-in for the app's cloud server, which is not rebuilt: content. Articles (those a run
// publishes with cms/article/save), themes (none), the weather (no weather service is here: the
// readings a run sets with util/weather/set, answered for the place nearest the one the app asks
// about) and the authorization codes another cloud gets for an account.
package stubs.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class ContentRoutes {

    /** Where the app lists an article: the home page's sections and their "more" pages. */
    private static final String[] COLUMNS = {"slideshow", "pdg", "recommend", "latest"};

    private final CloudServer server;
    /** Authorization codes: code to "userId clientId". */
    final Map<String, String> authCodes = new ConcurrentHashMap<>();
    /** The articles published, newest first, each with its column. */
    private final List<Map<String, Object>> articles = new CopyOnWriteArrayList<>();
    /** The weather readings set, each for a place (lat, lng). */
    private final List<Map<String, String>> readings = new CopyOnWriteArrayList<>();

    private ContentRoutes(CloudServer server) {
        this.server = server;
    }

    static void register(CloudServer server) {
        ContentRoutes r = new ContentRoutes(server);
        server.route("cms/article/homepage", r::homepage);
        server.route("cms/article/more/latest", call -> r.more(call, "latest"));
        server.route("cms/article/more/pdg", call -> r.more(call, "pdg"));
        server.route("cms/article/save", r::saveArticle);
        server.route("theme/get", r::theme);
        server.route("util/getWeather", r::weather);
        server.route("util/weather/set", r::setWeather);
        server.route("auth/getCode", r::authCode);
    }

    private Object homepage(Call call) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String column : COLUMNS) {
            data.put(column, articlesOf(column));
        }
        return Call.data(data);
    }

    /** A page ("current" from 0 or 1, "size") of a column's articles. */
    private Object more(Call call, String column) {
        List<Map<String, Object>> all = articlesOf(column);
        int size = Math.max(1, DeviceRoutes.parse(DeviceRoutes.p(call, "size"), 20));
        int from = Math.min(all.size(), Math.max(0, DeviceRoutes.parse(DeviceRoutes.p(call, "current"), 1) - 1) * size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("records", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        data.put("total", all.size());
        return Call.data(data);
    }

    private List<Map<String, Object>> articlesOf(String column) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : articles) {
            if (column.equals(a.get("column"))) {
                list.add(a);
            }
        }
        return list;
    }

    /** Publishes an article: title, brief, coverImg, linkUrl, and its column (default "latest"). */
    private Object saveArticle(Call call) {
        String column = DeviceRoutes.p(call, "column").isEmpty() ? "latest" : call.param("column");
        if (DeviceRoutes.p(call, "title").isEmpty() || !java.util.Arrays.asList(COLUMNS).contains(column)) {
            return Call.fail("文章需要标题和栏目");
        }
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", server.newId());
        for (String field : new String[]{"title", "brief", "coverImg", "linkUrl"}) {
            a.put(field, DeviceRoutes.p(call, field));
        }
        a.put("column", column);
        a.put("pageview", "0");
        a.put("likes", "0");
        articles.add(0, a);
        return Call.data(a);
    }

    private Object theme(Call call) {
        return Call.fail("主题不存在: " + call.param("code"));
    }

    /** The reading set for the place nearest the app's lat and lng; none set, refused. */
    private Object weather(Call call) {
        double lat = parse(call.param("lat"));
        double lng = parse(call.param("lng"));
        Map<String, String> nearest = null;
        double best = Double.MAX_VALUE;
        for (Map<String, String> r : readings) {
            double d = Math.pow(parse(r.get("lat")) - lat, 2) + Math.pow(parse(r.get("lng")) - lng, 2);
            if (d < best) {
                best = d;
                nearest = r;
            }
        }
        return nearest == null ? Call.fail("天气服务不可用") : Call.data(nearest);
    }

    /** A weather reading for a place: lat, lng, city, temperature, weather, air, humidity. */
    private Object setWeather(Call call) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String field : new String[]{"lat", "lng", "city", "temperature", "weather", "air", "humidity"}) {
            r.put(field, DeviceRoutes.p(call, field));
        }
        readings.removeIf(old -> old.get("lat").equals(r.get("lat")) && old.get("lng").equals(r.get("lng")));
        readings.add(r);
        return Call.data(r);
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    /** A one-time code for clientId to act for the account; data is the code. */
    private Object authCode(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        String clientId = call.param("clientId");
        if (clientId == null || clientId.isEmpty()) {
            return Call.fail("clientId不能为空");
        }
        String code = server.digits(16);
        authCodes.put(code, userId + " " + clientId);
        Map<String, Object> res = Call.answer(1, "成功");
        res.put("data", code);
        return res;
    }
}
