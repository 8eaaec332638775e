// Stand-in for the app's cloud server, which is not rebuilt: companies. The companies an account
// makes, the requests to join one (the owner audits them) and the areas of a company.
package stubs.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class OfficeRoutes {

    static class Company {
        String id;
        String name;
        String ownerId;
        final Set<String> members = new LinkedHashSet<>();
    }

    static class Join {
        String id;
        String companyId;
        String userId;
        /** 0 waiting for the owner, 1 accepted, 2 refused. */
        int status;
    }

    static class Area {
        String id;
        String companyId;
        String name;
    }

    private final CloudServer server;
    private final Map<String, Company> companies = new LinkedHashMap<>();
    private final List<Join> joins = new ArrayList<>();
    private final List<Area> areas = new ArrayList<>();

    private OfficeRoutes(CloudServer server) {
        this.server = server;
    }

    static void register(CloudServer server) {
        OfficeRoutes r = new OfficeRoutes(server);
        server.route("office/company/add", r::addCompany);
        server.route("office/company/list", r::companies);
        server.route("office/company/info", r::company);
        server.route("office/join/apply", r::apply);
        server.route("office/join/audit", r::audit);
        server.route("office/join/list", r::joinList);
        server.route("office/join/my", r::myJoins);
        server.route("office/area/list", r::areaList);
        server.route("office/area/add", r::addArea);
        server.route("office/area/update", r::updateArea);
        server.route("office/area/delete", r::deleteArea);
    }

    private synchronized Object addCompany(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        String name = call.param("name");
        if (name == null || name.trim().isEmpty()) {
            return Call.fail("公司名称不能为空");
        }
        Company c = new Company();
        c.id = server.newId();
        c.name = name;
        c.ownerId = userId;
        companies.put(c.id, c);
        return Call.data(company(c));
    }

    /** The companies the user owns or has joined. */
    private synchronized Object companies(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Company c : companies.values()) {
            if (c.ownerId.equals(userId) || c.members.contains(userId)) {
                list.add(company(c));
            }
        }
        return Call.data(list);
    }

    private synchronized Object company(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        Company c = companies.get(String.valueOf(call.param("id")));
        if (c == null) {
            return Call.fail("公司不存在");
        }
        return Call.data(company(c));
    }

    private synchronized Object apply(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        Company c = companies.get(String.valueOf(call.param("companyId")));
        if (c == null) {
            return Call.fail("公司不存在");
        }
        if (c.ownerId.equals(userId) || c.members.contains(userId)) {
            return Call.fail("已是公司成员");
        }
        Join j = new Join();
        j.id = server.newId();
        j.companyId = c.id;
        j.userId = userId;
        joins.add(j);
        server.messages.post(c.ownerId, "", "加入公司", server.user(userId).phone + "申请加入“" + c.name + "”");
        return Call.data(join(j));
    }

    /** The owner accepts (status 1) or refuses (status 2) a request. */
    private synchronized Object audit(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        Join j = null;
        for (Join x : joins) {
            if (x.id.equals(call.param("id"))) {
                j = x;
            }
        }
        Company c = j == null ? null : companies.get(j.companyId);
        if (c == null || !c.ownerId.equals(userId)) {
            return Call.fail("申请不存在");
        }
        j.status = "1".equals(call.param("status")) ? 1 : 2;
        if (j.status == 1) {
            c.members.add(j.userId);
        }
        return Call.data(join(j));
    }

    private synchronized Object joinList(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        Company c = companies.get(String.valueOf(call.param("companyId")));
        if (c == null || !(c.ownerId.equals(userId) || c.members.contains(userId))) {
            return Call.fail("公司不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Join j : joins) {
            if (j.companyId.equals(c.id)) {
                list.add(join(j));
            }
        }
        return Call.data(list);
    }

    private synchronized Object myJoins(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Join j : joins) {
            if (j.userId.equals(userId)) {
                list.add(join(j));
            }
        }
        return Call.data(list);
    }

    private synchronized Object areaList(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        Company c = companies.get(String.valueOf(call.param("companyId")));
        if (c == null || !(c.ownerId.equals(userId) || c.members.contains(userId))) {
            return Call.fail("公司不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Area a : areas) {
            if (a.companyId.equals(c.id)) {
                list.add(area(a));
            }
        }
        return Call.data(list);
    }

    private synchronized Object addArea(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        Company c = companies.get(String.valueOf(call.param("companyId")));
        if (c == null || !c.ownerId.equals(userId)) {
            return Call.fail("公司不存在");
        }
        String name = call.param("name");
        if (name == null || name.trim().isEmpty()) {
            return Call.fail("区域名称不能为空");
        }
        Area a = new Area();
        a.id = server.newId();
        a.companyId = c.id;
        a.name = name;
        areas.add(a);
        return Call.data(area(a));
    }

    private synchronized Object updateArea(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        Area a = ownArea(userId, call.param("id"));
        String name = call.param("name");
        if (a == null) {
            return Call.fail("区域不存在");
        }
        if (name == null || name.trim().isEmpty()) {
            return Call.fail("区域名称不能为空");
        }
        a.name = name;
        return Call.data(area(a));
    }

    private synchronized Object deleteArea(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        Area a = ownArea(userId, call.param("id"));
        if (a == null) {
            return Call.fail("区域不存在");
        }
        areas.remove(a);
        return Call.answer(1, "删除成功");
    }

    private Area ownArea(String userId, String id) {
        for (Area a : areas) {
            Company c = companies.get(a.companyId);
            if (a.id.equals(id) && c != null && c.ownerId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    private Map<String, Object> company(Company c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("name", c.name);
        m.put("userId", c.ownerId);
        return m;
    }

    private Map<String, Object> join(Join j) {
        CloudServer.User user = server.user(j.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", j.id);
        m.put("companyId", j.companyId);
        m.put("userId", j.userId);
        m.put("loginName", user == null ? "" : user.phone);
        m.put("status", j.status);
        return m;
    }

    private static Map<String, Object> area(Area a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("companyId", a.companyId);
        m.put("name", a.name);
        return m;
    }
}
