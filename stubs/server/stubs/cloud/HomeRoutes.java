// Stand-in for the app's cloud server, which is not rebuilt: homes. The houses each account makes
// (type, floors, rooms, background picture), the default house, members a house is shared with
// and handing a house over to another account.
package stubs.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubs.cloud.CloudServer.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HomeRoutes {

    public static class House {
        public String id;
        public String ownerId;
        public String name;
        public int houseCategory = 1;
        public String houseTypeCode = "";
        public String floorList = "";
        public String lat = "";
        public String lon = "";
        public String place = "";
        public String area = "";
        public String picUrl = "";
        public boolean isVirtual;
        public String safeSwitch = "0";
        public int safeSmsSwitch;
        public final List<Room> rooms = new ArrayList<>();
        /** Accounts the house is shared with. */
        public final Set<String> members = new LinkedHashSet<>();
    }

    public static class Room {
        public String id;
        public String addressTypeCode;
        public String addressTypeName;
        public String floorCode = "";
    }

    /** Moves a device (ziId) to another house; the device paths set it. */
    public interface DeviceMove {
        Object move(Call call, String ziId, String houseId) throws Exception;
    }

    /** House types: code, name. "9" is the type of a house with floors. */
    private static final String[][] HOUSE_TYPES = {{"1", "一室一厅"}, {"2", "两室一厅"}, {"3", "三室一厅"},
            {"4", "四室两厅"}, {"5", "别墅"}, {"9", "多层住宅"}, {"10", "我的家"}, {"13", "办公室"}};
    /** Room types: the codes the app names rooms by (AddressNameUtil). */
    private static final String[][] ROOM_TYPES = {{"1", "客厅"}, {"2", "主卧"}, {"3", "次卧"}, {"4", "儿童房"},
            {"5", "书房"}, {"6", "厨房"}, {"7", "餐厅"}, {"8", "阳台"}, {"9", "门口"}, {"10", "卫生间"},
            {"11", "洗手间"}, {"12", "公司"}, {"13", "车库"}, {"50", "客房"}, {"51", "老人房"}, {"52", "娱乐室"},
            {"53", "影音室"}, {"54", "休息室"}, {"55", "工作室"}, {"56", "游戏室"}, {"57", "浴室"}, {"58", "地下室"},
            {"59", "楼梯间"}, {"60", "杂物间"}, {"62", "走廊"}, {"63", "前院"}, {"64", "后院"}, {"65", "花园"},
            {"0", "其他"}};
    /** The rooms a new house of each type starts with. */
    private static final Map<String, List<String>> STANDARD_ROOMS = new LinkedHashMap<>();

    static {
        STANDARD_ROOMS.put("1", Arrays.asList("1", "2", "6", "10"));
        STANDARD_ROOMS.put("2", Arrays.asList("1", "2", "3", "6", "10", "8"));
        STANDARD_ROOMS.put("3", Arrays.asList("1", "2", "3", "5", "6", "7", "10", "8"));
        STANDARD_ROOMS.put("4", Arrays.asList("1", "2", "3", "4", "5", "6", "7", "10", "11", "8"));
        STANDARD_ROOMS.put("5", Arrays.asList("1", "2", "3", "4", "5", "6", "7", "10", "13", "65"));
        STANDARD_ROOMS.put("9", Arrays.asList("1", "2", "3", "6", "10"));
        STANDARD_ROOMS.put("10", Arrays.asList("1", "2", "3", "6", "7", "10", "8"));
        STANDARD_ROOMS.put("13", Arrays.asList("12", "55", "54"));
    }

    private final CloudServer server;
    private final Map<String, House> houses = new ConcurrentHashMap<>();
    /** Default house by user id. */
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    public DeviceMove deviceMove;
    /** The number of devices a house holds; the device paths set it. */
    public java.util.function.ToIntFunction<String> deviceCount;

    private HomeRoutes(CloudServer server) {
        this.server = server;
    }

    static HomeRoutes register(CloudServer server) {
        HomeRoutes r = new HomeRoutes(server);
        server.route("house/housetype/list", r::houseTypes);
        server.route("house/addresstype/list", r::roomTypes);
        server.route("house/houseaddress/list", r::rooms);
        server.route("house/addHouse", r::addHouse);
        server.route("house/userHouse/list", r::list);
        server.route("house/queryHouseInfo", r::info);
        server.route("house/delHouse", r::delete);
        server.route("house/setDefaultHouse", r::setDefault);
        server.route("house/queryHouseMember", r::members);
        server.route("house/shareHouse", r::share);
        server.route("house/transfer", r::transfer);
        server.route("house/delSharerHouse", r::removeMember);
        server.route("house/queryFamilyInfo", r::familyInfo);
        server.route("house/uploadHousePic", r::setPicture);
        server.route("ysz/v1/house/uploadHousePic", r::uploadPicture);
        server.route("house/moveDevice", r::moveDevice);
        return r;
    }

    public synchronized House house(String id) {
        return id == null ? null : houses.get(id);
    }

    /** The user owns the house or it is shared with them. */
    public synchronized boolean canUse(String userId, House house) {
        return house != null && userId != null && (userId.equals(house.ownerId) || house.members.contains(userId));
    }

    /** The houses a user owns or shares, owned first. */
    public synchronized List<House> housesOf(String userId) {
        List<House> list = new ArrayList<>();
        for (House h : houses.values()) {
            if (userId.equals(h.ownerId)) {
                list.add(h);
            }
        }
        for (House h : houses.values()) {
            if (h.members.contains(userId)) {
                list.add(h);
            }
        }
        list.sort((a, b) -> Integer.compare(Integer.parseInt(a.id), Integer.parseInt(b.id)));
        return list;
    }

    public synchronized String defaultHouse(String userId) {
        String id = defaults.get(userId);
        if (id == null || !canUse(userId, houses.get(id))) {
            List<House> list = housesOf(userId);
            id = list.isEmpty() ? null : list.get(0).id;
        }
        return id;
    }

    /** An account is gone: its houses go, and it leaves the houses shared with it. */
    synchronized void forget(String userId) {
        houses.values().removeIf(h -> userId.equals(h.ownerId));
        for (House h : houses.values()) {
            h.members.remove(userId);
        }
        defaults.remove(userId);
    }

    private synchronized Object houseTypes(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] t : HOUSE_TYPES) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", t[0]);
            m.put("name", t[1]);
            m.put("icon", "");
            list.add(m);
        }
        return Call.data(list);
    }

    /** The standard rooms of a house type, or all room types. */
    private synchronized Object roomTypes(Call call) {
        List<String> standard = STANDARD_ROOMS.get(String.valueOf(call.param("houseTypeCode")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < ROOM_TYPES.length; i++) {
            String code = ROOM_TYPES[i][0];
            if (standard != null && !standard.contains(code)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", code);
            m.put("addressTypeCode", code);
            m.put("name", ROOM_TYPES[i][1]);
            m.put("addressTypeName", ROOM_TYPES[i][1]);
            m.put("sort", i);
            m.put("icon", "");
            list.add(m);
        }
        return Call.data(list);
    }

    /** The rooms of a house, of one floor when "floor" is given. */
    private synchronized Object rooms(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        House house = house(call.param("houseId"));
        if (!canUse(userId, house)) {
            return Call.fail("房屋不存在");
        }
        String floor = call.param("floor");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Room room : house.rooms) {
            if (floor == null || floor.isEmpty() || floor.equals(room.floorCode)) {
                list.add(room(room));
            }
        }
        return Call.data(list);
    }

    /** Adds a house, or with an id changes it; the body is the app's house (HomeDetailEntity.DataBean). */
    private synchronized Object addHouse(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        JSONObject body = JSON.parseObject(call.body().isEmpty() ? "{}" : call.body());
        House house;
        String id = body.getString("id");
        if (id != null && !id.isEmpty()) {
            house = houses.get(id);
            if (!canUse(userId, house)) {
                return Call.fail("房屋不存在");
            }
        } else {
            String name = body.getString("name");
            if (name == null || name.trim().isEmpty()) {
                return Call.fail("房屋名称不能为空");
            }
            house = new House();
            house.id = server.newId();
            house.ownerId = userId;
        }
        if (body.getString("name") != null) {
            house.name = body.getString("name");
        }
        if (body.getInteger("houseCategory") != null) {
            house.houseCategory = body.getIntValue("houseCategory");
        }
        if (body.getString("houseTypeCode") != null) {
            house.houseTypeCode = body.getString("houseTypeCode");
        }
        if (body.getString("lat") != null) {
            house.lat = body.getString("lat");
        }
        if (body.getString("lon") != null) {
            house.lon = body.getString("lon");
        }
        if (body.getString("place") != null) {
            house.place = body.getString("place");
        }
        if (body.getString("area") != null) {
            house.area = body.getString("area");
        }
        if (body.getString("picUrl") != null) {
            house.picUrl = body.getString("picUrl");
        }
        if (body.getString("floorList") != null) {
            house.floorList = body.getString("floorList");
            List<String> floors = Arrays.asList(house.floorList.split(","));
            house.rooms.removeIf(r -> !r.floorCode.isEmpty() && !floors.contains(r.floorCode));
        }
        JSONArray addresses = body.getJSONArray("houseAddresses");
        if (addresses != null) {
            setRooms(house, addresses);
        }
        houses.put(house.id, house);
        defaults.putIfAbsent(userId, house.id);
        return Call.data(detail(house));
    }

    /** The new list of rooms: rooms of the same type and floor keep their id. */
    private void setRooms(House house, JSONArray addresses) {
        List<Room> old = new ArrayList<>(house.rooms);
        house.rooms.clear();
        for (int i = 0; i < addresses.size(); i++) {
            JSONObject a = addresses.getJSONObject(i);
            String code = a.getString("addressTypeCode");
            if (code == null || code.isEmpty()) {
                continue;
            }
            String floor = a.getString("floorCode") == null ? "" : a.getString("floorCode");
            Room room = null;
            for (Room r : old) {
                if (r.addressTypeCode.equals(code) && r.floorCode.equals(floor)) {
                    room = r;
                    break;
                }
            }
            if (room == null) {
                room = new Room();
                room.id = server.newId();
                room.addressTypeCode = code;
                room.floorCode = floor;
            } else {
                old.remove(room);
            }
            String name = a.getString("addressTypeName");
            room.addressTypeName = name == null || name.isEmpty() ? roomTypeName(code) : name;
            house.rooms.add(room);
        }
    }

    /**
     * The user's houses. With autoCreate "1" a user without any gets a first house.
     */
    private synchronized Object list(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        List<House> list = housesOf(userId);
        if (list.isEmpty() && "1".equals(call.param("autoCreate"))) {
            House house = new House();
            house.id = server.newId();
            house.ownerId = userId;
            house.name = "我的家";
            house.houseTypeCode = "10";
            for (String code : STANDARD_ROOMS.get("10")) {
                Room room = new Room();
                room.id = server.newId();
                room.addressTypeCode = code;
                room.addressTypeName = roomTypeName(code);
                house.rooms.add(room);
            }
            houses.put(house.id, house);
            list.add(house);
        }
        String def = defaultHouse(userId);
        List<Map<String, Object>> data = new ArrayList<>();
        for (House h : list) {
            User owner = server.user(h.ownerId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", h.id);
            m.put("houseId", h.id);
            m.put("name", h.name);
            m.put("houseName", h.name);
            m.put("defFlag", h.id.equals(def) ? 1 : 0);
            m.put("picUrl", h.picUrl);
            m.put("safeSwitch", h.safeSwitch);
            m.put("safeSmsSwitch", h.safeSmsSwitch);
            m.put("isVirtual", h.isVirtual);
            m.put("houseCategory", h.houseCategory);
            m.put("houseTypeCode", h.houseTypeCode);
            m.put("isOwner", userId.equals(h.ownerId) ? 1 : 0);
            m.put("shareUser", owner == null ? "" : owner.phone);
            m.put("userId", h.ownerId);
            m.put("detailPlace", h.place);
            m.put("floorList", h.floorList);
            m.put("defaultFloor", h.floorList.isEmpty() ? "" : h.floorList.split(",")[0]);
            data.add(m);
        }
        return Call.data(data);
    }

    private synchronized Object info(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        House house = house(call.param("id"));
        if (!canUse(userId, house)) {
            return Call.fail("房屋不存在");
        }
        return Call.data(detail(house));
    }

    private synchronized Object delete(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        House house = house(call.param("id"));
        if (house == null || !userId.equals(house.ownerId)) {
            return Call.fail("只有房屋的主人可以删除房屋");
        }
        houses.remove(house.id);
        return Call.answer(1, "删除成功");
    }

    private synchronized Object setDefault(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        House house = house(call.param("houseId"));
        if (!canUse(userId, house)) {
            return Call.fail("房屋不存在");
        }
        defaults.put(userId, house.id);
        return Call.answer(1, "设置成功");
    }

    private synchronized Object members(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        House house = house(call.param("houseId"));
        if (!canUse(userId, house)) {
            return Call.fail("房屋不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(member(house, house.ownerId, 1));
        for (String m : house.members) {
            list.add(member(house, m, 0));
        }
        return Call.data(list);
    }

    /** Shares a house with another account; code is the picture code for randomStr. */
    private synchronized Object share(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        House house = house(call.param("houseId"));
        if (house == null || !userId.equals(house.ownerId)) {
            return Call.fail("只有房屋的主人可以分享房屋");
        }
        if (!server.checkPicCode(call.param("randomStr"), call.param("code"))) {
            return Call.fail("图片验证码错误");
        }
        User to = server.usersByPhone.get(String.valueOf(call.param("toPhone")));
        if (to == null) {
            return Call.fail("该手机号未注册");
        }
        if (to.id.equals(house.ownerId) || house.members.contains(to.id)) {
            return Call.fail("该用户已是房屋成员");
        }
        house.members.add(to.id);
        server.messages.post(to.id, house.id, "房屋分享", server.user(userId).phone + "把房屋“" + house.name + "”分享给了您");
        return Call.answer(1, "分享成功");
    }

    /**
     * Hands the house to another account; code is the SMS code sent to that phone. With
     * isDelShared "1"/"true" the members are dropped, else the old owner stays as a member.
     */
    private synchronized Object transfer(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        House house = house(call.param("houseId"));
        if (house == null || !userId.equals(house.ownerId)) {
            return Call.fail("只有房屋的主人可以转让房屋");
        }
        String toPhone = String.valueOf(call.param("toPhone"));
        User to = server.usersByPhone.get(toPhone);
        if (to == null) {
            return Call.fail("该手机号未注册");
        }
        if (to.id.equals(userId)) {
            return Call.fail("不能转让给自己");
        }
        if (!server.checkSms(toPhone, call.param("code"), true)) {
            return Call.fail("验证码错误");
        }
        String del = call.param("isDelShared");
        house.members.remove(to.id);
        if ("1".equals(del) || "true".equals(del)) {
            house.members.clear();
        } else {
            house.members.add(userId);
        }
        house.ownerId = to.id;
        server.messages.post(to.id, house.id, "房屋转让", server.user(userId).phone + "把房屋“" + house.name + "”转让给了您");
        return Call.answer(1, "转让成功");
    }

    /** The owner removes a member, or a member leaves. */
    private synchronized Object removeMember(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        House house = house(call.param("houseId"));
        String partner = call.param("partnerId");
        if (house == null || partner == null || !house.members.contains(partner)) {
            return Call.fail("该用户不是房屋成员");
        }
        if (!userId.equals(house.ownerId) && !userId.equals(partner)) {
            return Call.fail("只有房屋的主人可以删除成员");
        }
        house.members.remove(partner);
        return Call.answer(1, "删除成功");
    }

    private synchronized Object familyInfo(Call call) {
        User user = server.user(call.userId());
        if (user == null) {
            return Call.notLoggedIn();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("autoSwitchHouseFlag", user.autoSwitchHouse);
        return Call.data(data);
    }

    /** The background picture of a house, by URL. */
    private synchronized Object setPicture(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        House house = house(call.param("houseId"));
        if (!canUse(userId, house)) {
            return Call.fail("房屋不存在");
        }
        house.picUrl = call.param("picUrl") == null ? "" : call.param("picUrl");
        return Call.answer(1, "设置成功");
    }

    /** The background picture of a house, uploaded. */
    private synchronized Object uploadPicture(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        House house = house(call.param("houseId"));
        if (!canUse(userId, house)) {
            return Call.fail("房屋不存在");
        }
        Map.Entry<String, byte[]> file = call.file();
        if (file == null) {
            return Call.fail("没有上传文件");
        }
        house.picUrl = server.keepFile("housepic/" + house.id + "-" + server.newId() + ".jpg", file.getValue());
        Map<String, Object> res = Call.answer(1, "上传成功");
        res.put("data", house.picUrl);
        return res;
    }

    private Object moveDevice(Call call) throws Exception {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        if (!canUse(userId, house(call.param("houseId")))) {
            return Call.fail("房屋不存在");
        }
        if (deviceMove == null) {
            return Call.fail("设备不存在");
        }
        return deviceMove.move(call, call.param("ziId"), call.param("houseId"));
    }

    private Map<String, Object> detail(House h) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", h.id);
        m.put("name", h.name);
        m.put("houseCategory", h.houseCategory);
        m.put("houseTypeCode", h.houseTypeCode);
        m.put("houseTypeName", houseTypeName(h.houseTypeCode));
        m.put("floorList", h.floorList);
        m.put("lat", h.lat);
        m.put("lon", h.lon);
        m.put("place", h.place);
        m.put("area", h.area);
        m.put("isVirtual", h.isVirtual);
        m.put("picUrl", h.picUrl);
        m.put("deviceCount", deviceCount == null ? 0 : deviceCount.applyAsInt(h.id));
        List<Map<String, Object>> rooms = new ArrayList<>();
        for (Room r : h.rooms) {
            rooms.add(room(r));
        }
        m.put("houseAddresses", rooms);
        return m;
    }

    private Map<String, Object> room(Room r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("addressId", r.addressTypeCode);
        m.put("code", r.addressTypeCode);
        m.put("addressTypeCode", r.addressTypeCode);
        m.put("name", r.addressTypeName);
        m.put("addressTypeName", r.addressTypeName);
        m.put("addressName", r.addressTypeName);
        m.put("floorCode", r.floorCode);
        m.put("icon", "");
        return m;
    }

    private Map<String, Object> member(House house, String userId, int isOwner) {
        User user = server.user(userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", house.id);
        m.put("userId", userId);
        m.put("loginName", user == null ? "" : user.phone);
        m.put("isOwner", isOwner);
        return m;
    }

    static String roomTypeName(String code) {
        for (String[] t : ROOM_TYPES) {
            if (t[0].equals(code)) {
                return t[1];
            }
        }
        return "其他";
    }

    private static String houseTypeName(String code) {
        for (String[] t : HOUSE_TYPES) {
            if (t[0].equals(code)) {
                return t[1];
            }
        }
        return "";
    }
}
