// Stand-in for the app's cloud and hub: one-key air-conditioner matching. infrared/cmd/sendAuthAgree
// sets the hub (macId) listening for the remote's frame; the frame a run hands it (play, or
// -DauthInfrared=<hex> for a run beside the app) goes to the app on the push link as authAgree,
// in authInfrared (hex), which AddAirAutoActivity feeds to the infrared library
// (stubs.ir.ShadowDevice; the README says which bytes it reads).
package stubs.cloud;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stubs.cloud.DeviceRoutes.p;

public class AirMatchRoutes {

    private static final Map<CloudServer, AirMatchRoutes> ALL = new ConcurrentHashMap<>();

    private final DeviceRoutes routes;
    /** The account each listening hub answers. */
    private final Map<String, String> listening = new ConcurrentHashMap<>();

    private AirMatchRoutes(DeviceRoutes routes) {
        this.routes = routes;
    }

    static void register(DeviceRoutes r) {
        AirMatchRoutes m = new AirMatchRoutes(r);
        ALL.put(r.server, m);
        r.route("infrared/cmd/sendAuthAgree", m::listen);
    }

    /** The matching routes of a server. */
    public static AirMatchRoutes of(CloudServer server) {
        return ALL.get(server);
    }

    private Object listen(Call call, DeviceStore s) {
        String mac = p(call, "macId");
        JSONObject hub = s.find(DeviceStore.HUB, "ziId", mac);
        if (hub == null) {
            return Call.fail("网关不存在");
        }
        listening.put(mac, call.userId());
        s.log("ai", mac, hub.getString("houseId"), "红外指令 sendAuthAgree");
        if (System.getProperty("authInfrared") != null) {
            play(mac, System.getProperty("authInfrared"));
        }
        return Call.ok(null);
    }

    /** The remote's frame (hex) as the listening hub captured it; false if the hub is not listening. */
    public boolean play(String macId, String hexFrame) {
        String userId = listening.remove(macId);
        if (userId == null) {
            return false;
        }
        JSONObject m = DeviceRoutes.message("reply", "authAgree");
        m.put("macId", macId);
        m.put("authInfrared", hexFrame);
        routes.push.push(userId, m);
        return true;
    }
}
