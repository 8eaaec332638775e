// Stand-in for the app's cloud server, which is not rebuilt: content. Articles (none are
// published on this stand-in), themes (none), the weather (no weather service here: refused) and
// the authorization codes another cloud gets for an account.
package stubs.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ContentRoutes {

    private final CloudServer server;
    /** Authorization codes: code to "userId clientId". */
    final Map<String, String> authCodes = new ConcurrentHashMap<>();

    private ContentRoutes(CloudServer server) {
        this.server = server;
    }

    static void register(CloudServer server) {
        ContentRoutes r = new ContentRoutes(server);
        server.route("cms/article/homepage", r::homepage);
        server.route("cms/article/more/latest", r::more);
        server.route("cms/article/more/pdg", r::more);
        server.route("theme/get", r::theme);
        server.route("util/getWeather", r::weather);
        server.route("auth/getCode", r::authCode);
    }

    private Object homepage(Call call) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("slideshow", new ArrayList<>());
        data.put("pdg", new ArrayList<>());
        data.put("recommend", new ArrayList<>());
        data.put("latest", new ArrayList<>());
        return Call.data(data);
    }

    private Object more(Call call) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("records", new ArrayList<>());
        data.put("total", 0);
        return Call.data(data);
    }

    private Object theme(Call call) {
        return Call.fail("主题不存在: " + call.param("code"));
    }

    private Object weather(Call call) {
        return Call.fail("天气服务不可用");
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
