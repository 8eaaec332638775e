// Stand-in for the app's cloud server, which is not rebuilt: messages. System messages to an
// account (a house shared or handed over), feedback, the chat history of a house and the answers
// to what is said in it, SMS notices of the safety alarms, and billing: nothing is sold here,
// payments are refused.
package stubs.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubs.cloud.HomeRoutes.House;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MessageRoutes {

    static class SysMsg {
        String id;
        String userId;
        String houseId;
        String name;
        String content;
        long createDate = System.currentTimeMillis();
        boolean read;
    }

    static class ChatMsg {
        String id;
        String houseId;
        String userId;
        String ziId;
        int senderType;
        String messageType;
        String content;
        long createDate = System.currentTimeMillis();
    }

    private final CloudServer server;
    private final List<SysMsg> sysMsgs = new ArrayList<>();
    private final List<ChatMsg> chats = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();

    private MessageRoutes(CloudServer server) {
        this.server = server;
    }

    static MessageRoutes register(CloudServer server) {
        MessageRoutes r = new MessageRoutes(server);
        server.route("sysMsg/getUserMsgs", r::count);
        server.route("sysMsg/getSysList", r::list);
        server.route("sysMsg/selectSysMsgById", r::one);
        server.route("sysMsg/delSysInitmsgById", r::deleteOne);
        server.route("sysmsg/clear", r::deleteAll);
        server.route("msg/clearUnread", r::readAll);
        server.route("feedback/types", r::feedbackTypes);
        server.route("feedback/save", r::saveFeedback);
        server.route("feedback/upload", r::uploadFeedback);
        server.route("chat/message/send", r::sendChat);
        server.route("chat/message/list", r::chatList);
        server.route("log/getDeviceVoiceChatList", r::chatList);
        server.route("chat/user/info", r::chatUser);
        server.route("ysz/v1/chat/message/uploadVoice", r::uploadVoice);
        server.route("userSms/getUserSmsInfo", r::smsInfo);
        server.route("userSms/getSmsPackageList", r::smsPackages);
        server.route("userSms/createOrder", r::refusePayment);
        server.route("pay/appPay", r::refusePayment);
        server.route("pay/needUpgradeToOnlineDevices", r::paidUpgrades);
        server.route("userSms/safetySmsNotifyManager", r::smsNotify);
        return r;
    }

    /** A system message to an account. */
    synchronized void post(String userId, String houseId, String name, String content) {
        SysMsg m = new SysMsg();
        m.id = server.newId();
        m.userId = userId;
        m.houseId = houseId;
        m.name = name;
        m.content = content;
        sysMsgs.add(m);
    }

    static int unread(CloudServer server, String userId) {
        synchronized (server.messages) {
            int n = 0;
            for (SysMsg m : server.messages.sysMsgs) {
                if (m.userId.equals(userId) && !m.read) {
                    n++;
                }
            }
            return n;
        }
    }

    /** The number of unread messages. */
    private Object count(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("totalNum", unread(server, userId));
        obj.put("onlineBindFlag", 0);
        return Call.ok(obj);
    }

    private synchronized Object list(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = sysMsgs.size() - 1; i >= 0; i--) {
            if (sysMsgs.get(i).userId.equals(userId)) {
                list.add(sysMsg(sysMsgs.get(i)));
            }
        }
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("list", list);
        return Call.ok(obj);
    }

    private synchronized Object one(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        SysMsg m = find(userId, call.param("id"));
        if (m == null) {
            return Call.fail("消息不存在");
        }
        m.read = true;
        return Call.data(sysMsg(m));
    }

    private synchronized Object deleteOne(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        SysMsg m = find(userId, call.param("id"));
        if (m == null) {
            return Call.fail("消息不存在");
        }
        sysMsgs.remove(m);
        return Call.answer(1, "删除成功");
    }

    private synchronized Object deleteAll(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        sysMsgs.removeIf(m -> m.userId.equals(userId));
        return Call.answer(1, "清空成功");
    }

    private synchronized Object readAll(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        for (SysMsg m : sysMsgs) {
            if (m.userId.equals(userId)) {
                m.read = true;
            }
        }
        return Call.answer(1, "成功");
    }

    private Object feedbackTypes(Call call) {
        String[][] types = {{"1", "功能异常", "请描述您遇到的问题："}, {"2", "设备问题", "请描述设备出现的问题："},
                {"3", "产品建议", "请写下您的建议："}, {"4", "其他", ""}};
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] t : types) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", t[0]);
            m.put("name", t[1]);
            m.put("content", t[2]);
            list.add(m);
        }
        return Call.data(list);
    }

    private synchronized Object saveFeedback(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        String description = call.param("description");
        if (description == null || description.trim().isEmpty()) {
            return Call.fail("请填写问题描述");
        }
        Map<String, String> f = new LinkedHashMap<>(call.params());
        f.put("userId", userId);
        feedback.add(f);
        System.out.println("CloudServer: feedback from " + userId + ": " + description);
        return Call.answer(1, "提交成功");
    }

    /** An attachment of a feedback; data is its URL, which feedback/save then names. */
    private Object uploadFeedback(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        Map.Entry<String, byte[]> file = call.file();
        if (file == null) {
            return Call.fail("没有上传文件");
        }
        Map<String, Object> res = Call.answer(1, "上传成功");
        res.put("data", server.keepFile("feedback/" + userId + "-" + server.newId() + ".jpg", file.getValue()));
        return res;
    }

    /**
     * Keeps what the user said in the house's chat and answers it (see answer): the answer is
     * messages, as the voice screen reads it.
     */
    private Object sendChat(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        House house = server.homes.house(call.param("houseId"));
        if (!server.homes.canUse(userId, house)) {
            return Call.fail("房屋不存在");
        }
        String content = call.param("content");
        if (content == null || content.isEmpty()) {
            return Call.fail("消息不能为空");
        }
        ChatMsg m = new ChatMsg();
        m.id = server.newId();
        m.houseId = house.id;
        m.userId = userId;
        m.ziId = call.param("ziId") == null ? "" : call.param("ziId");
        m.senderType = parseInt(call.param("senderType"), 1);
        m.messageType = call.param("messageType") == null ? "1" : call.param("messageType");
        m.content = content;
        synchronized (this) {
            chats.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("messages", Collections.singletonList(answer(house, content, m.ziId)));
        data.put("sessionContext", call.param("sessionContext") == null ? "" : call.param("sessionContext"));
        data.put("currentId", m.id);
        return Call.data(data);
    }

    /**
     * The cloud's answer to a chat message: one that names a device of the house with 打开/关闭
     * (or on/off) switches it; anything else is not understood. The answer goes to the house's
     * accounts on the push link as chatMessage, from the device's hub (senderType 3), as the chat
     * pages read it, is kept in the house's chat and is returned as one of messages.
     */
    private Map<String, Object> answer(House house, String content, String ziId) {
        DeviceRoutes devices = DeviceRoutes.of(server);
        String oper = content.contains("打开") || content.matches("(?is).*\\bon\\b.*") ? "open"
                : content.contains("关闭") || content.matches("(?is).*\\boff\\b.*") ? "close" : null;
        List<String> accounts = new ArrayList<>(house.members);
        accounts.add(0, house.ownerId);
        String reply = null;
        for (int i = 0; i < accounts.size() && reply == null && oper != null; i++) {
            DeviceStore s = devices.store(accounts.get(i));
            synchronized (s) {
                for (JSONObject d : s.all(DeviceStore.SUB)) {
                    String name = d.getString("name");
                    if (reply == null && house.id.equals(d.getString("houseId")) && name != null && !name.isEmpty()
                            && content.contains(name)) {
                        devices.change(accounts.get(i), s, d, oper, new JSONObject());
                        reply = "好的，已" + ("open".equals(oper) ? "打开" : "关闭") + name;
                        ziId = d.getString("ziId");
                    }
                }
            }
        }
        JSONObject context = new JSONObject(true);
        context.put("houseId", house.id);
        context.put("content", reply == null ? "抱歉，我没有听懂" : reply);
        context.put("senderType", 3);
        context.put("ziId", ziId);
        JSONObject push = DeviceRoutes.message("reply", "chatMessage");
        push.put("macId", ziId);
        push.put("exceptionType", reply == null ? "1" : "0");
        push.put("deviceVersion", "");
        push.put("context", context);
        for (String account : accounts) {
            devices.push.push(account, push);
        }
        // the answer stays in the house's chat beside the question, from the hub (senderType 3)
        ChatMsg kept = new ChatMsg();
        kept.id = server.newId();
        kept.houseId = house.id;
        kept.userId = "";
        kept.ziId = ziId;
        kept.senderType = 3;
        kept.messageType = push.getString("exceptionType");
        kept.content = context.getString("content");
        synchronized (this) {
            chats.add(kept);
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("content", context.getString("content"));
        message.put("senderType", 3);
        message.put("ziId", ziId);
        message.put("addition", "");
        return message;
    }

    /** The chat of a house (of one device with ziId), newest first, in pages of "limit". */
    private Object chatList(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        House house = server.homes.house(call.param("houseId"));
        if (!server.homes.canUse(userId, house)) {
            return Call.fail("房屋不存在");
        }
        String ziId = call.param("ziId");
        List<ChatMsg> mine = new ArrayList<>();
        synchronized (this) {
            for (int i = chats.size() - 1; i >= 0; i--) {
                ChatMsg m = chats.get(i);
                if (m.houseId.equals(house.id) && (ziId == null || ziId.isEmpty() || ziId.equals(m.ziId))) {
                    mine.add(m);
                }
            }
        }
        int limit = Math.max(1, parseInt(call.param("limit"), 20));
        int page = Math.max(1, parseInt(call.param("page"), 1));
        List<Map<String, Object>> records = new ArrayList<>();
        for (int i = (page - 1) * limit; i < Math.min(mine.size(), page * limit); i++) {
            ChatMsg m = mine.get(i);
            CloudServer.User user = server.user(m.userId);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", m.id);
            r.put("senderType", m.senderType);
            r.put("createDate", m.createDate);
            r.put("content", m.content);
            r.put("messageType", m.messageType);
            r.put("ziId", m.ziId);
            r.put("userId", m.userId);
            r.put("avatar", user == null ? "" : user.avatar);
            r.put("name", user == null ? "" : user.nickName);
            records.add(r);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pages", (mine.size() + limit - 1) / limit);
        data.put("records", records);
        return Call.data(data);
    }

    /** Who a chat sender is: an account of the stand-in. */
    private Object chatUser(Call call) {
        if (call.userId() == null) {
            return Call.notLoggedIn();
        }
        CloudServer.User user = server.user(call.param("id"));
        if (user == null) {
            return Call.fail("用户不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", user.id);
        data.put("name", user.nickName);
        data.put("avatar", user.avatar);
        return Call.data(data);
    }

    /** The recording of a chat message (messageId). */
    private synchronized Object uploadVoice(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        ChatMsg msg = null;
        for (ChatMsg m : chats) {
            if (m.id.equals(call.param("messageId")) && m.userId.equals(userId)) {
                msg = m;
            }
        }
        Map.Entry<String, byte[]> file = call.file();
        if (msg == null || file == null) {
            return Call.fail(msg == null ? "消息不存在" : "没有上传文件");
        }
        Map<String, Object> res = Call.answer(1, "上传成功");
        res.put("data", server.keepFile("voice/" + msg.id + ".pcm", file.getValue()));
        return res;
    }

    /** The account's SMS balance: nothing has been bought here. */
    private Object smsInfo(Call call) {
        if (call.userId() == null) {
            return Call.notLoggedIn();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("smsSurplus", "0");
        data.put("freeSmsSurplus", "0");
        data.put("packageRegions", new ArrayList<>());
        data.put("price", 0);
        return Call.data(data);
    }

    /** No SMS packages are sold on this stand-in. */
    private Object smsPackages(Call call) {
        return smsInfo(call);
    }

    /** The billing stand-in: nothing is paid for, every payment is refused. */
    private Object refusePayment(Call call) {
        if (call.userId() == null) {
            return Call.notLoggedIn();
        }
        return Call.fail("支付服务不可用，未支付");
    }

    /** No paid upgrades are offered on this stand-in. */
    private Object paidUpgrades(Call call) {
        if (call.userId() == null) {
            return Call.notLoggedIn();
        }
        return Call.data(new ArrayList<>());
    }

    /** Turns the alarm SMS notices of the user's houses on or off; the body lists the houses. */
    private Object smsNotify(Call call) {
        String userId = call.userId();
        if (userId == null) {
            return Call.notLoggedIn();
        }
        JSONArray list = JSON.parseArray(call.body().trim().isEmpty() ? "[]" : call.body());
        for (int i = 0; i < list.size(); i++) {
            JSONObject h = list.getJSONObject(i);
            String id = h.getString("houseId") != null ? h.getString("houseId") : h.getString("id");
            House house = server.homes.house(id);
            if (!server.homes.canUse(userId, house)) {
                return Call.fail("房屋不存在");
            }
            house.safeSmsSwitch = h.getIntValue("safeSmsSwitch");
        }
        return Call.answer(1, "设置成功");
    }

    private SysMsg find(String userId, String id) {
        for (SysMsg m : sysMsgs) {
            if (m.id.equals(id) && m.userId.equals(userId)) {
                return m;
            }
        }
        return null;
    }

    private static Map<String, Object> sysMsg(SysMsg m) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", m.id);
        r.put("houseId", m.houseId);
        r.put("msgType", m.name);
        r.put("msgInfo", m.content);
        r.put("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(m.createDate)));
        r.put("viewFlag", m.read ? "1" : "0");
        return r;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
