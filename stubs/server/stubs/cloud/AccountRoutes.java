// Stand-in for the app's cloud server, which is not rebuilt: accounts. Picture codes, SMS codes
// (made here and printed, as a user would read a text message), sign-up, login, WeChat binding,
// password and phone changes, the account's profile and settings, the start-up token and picture,
// and the app version published for the update check: the app's own by default, a newer one once
// a run publishes it (sys/version/publish).
package stubs.cloud;

import stubs.cloud.CloudServer.User;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class AccountRoutes {

    private final CloudServer server;
    /** Tickets from user/mobile/change/check, by user id. */
    private final Map<String, String> changeTickets = new ConcurrentHashMap<>();
    /** The app version published and where its apk is; at first the version this build makes. */
    private volatile String[] published = {"1.0.0", ""};

    private AccountRoutes(CloudServer server) {
        this.server = server;
    }

    static void register(CloudServer server) {
        AccountRoutes r = new AccountRoutes(server);
        server.route("expose/getTokenAndVers", r::token);
        server.route("expose/getTelAreaCodes", r::telAreaCodes);
        server.route("code", r::picture);
        server.route("sms/sendCode", r::sendCode);
        server.route("sms/check", r::checkCode);
        server.route("register/checkUserName", r::checkUserName);
        server.route("register/isRegistered", r::isRegistered);
        server.route("register", r::register);
        server.route("login", r::login);
        server.route("login/quickLogin", r::quickLogin);
        server.route("login/quickRegist", r::quickRegist);
        server.route("login/cancleBinding", r::cancelBinding);
        server.route("login/forgetPwd", r::forgetPassword);
        server.route("user/modifyPwd", r::modifyPassword);
        server.route("user/getUserInfoDetail", r::userInfo);
        server.route("user/mobile/change/check", r::mobileCheck);
        server.route("user/mobile/change/update", r::mobileUpdate);
        server.route("user/delete", r::delete);
        server.route("user/uploadAvator", r::uploadAvatar);
        server.route("userInfo/saveUserInfo", r::saveUserInfo);
        server.route("userInfo/updateUserInfoOfState", r::userState);
        server.route("userInfo/saveAppSetting", r::saveAppSetting);
        server.route("sys/version/publish", r::publish);
    }

    private Object token(Call call) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", server.token);
        // No app versions are published on this stand-in.
        data.put("androidVersions", "");
        // The start-up (ad) picture only when a run names one: -DstartUpImgUrl=<URL>.
        if (System.getProperty("startUpImgUrl") != null) {
            data.put("startUpImgUrl", System.getProperty("startUpImgUrl"));
        }
        return Call.data(data);
    }

    private Object telAreaCodes(Call call) {
        String[][] areas = {{"中国", "86", "1"}, {"中国香港", "852", "1"}, {"中国澳门", "853", "1"},
                {"中国台湾", "886", "1"}, {"美国", "1", "0"}, {"英国", "44", "0"}, {"日本", "81", "0"},
                {"韩国", "82", "0"}, {"新加坡", "65", "0"}, {"德国", "49", "0"}, {"法国", "33", "0"},
                {"澳大利亚", "61", "0"}};
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] a : areas) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("countryName", a[0]);
            m.put("areaCode", a[1]);
            m.put("commonFlag", a[2]);
            list.add(m);
        }
        return Call.data(list);
    }

    /** The picture code for randomStr, as a PNG. */
    private Object picture(Call call) throws Exception {
        String code = server.newPicCode(call.param("randomStr"));
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 44);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 30));
        g.drawString(code, 18, 33);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private Object sendCode(Call call) {
        String mobile = call.param("mobile");
        if (mobile == null || mobile.isEmpty()) {
            return Call.fail("手机号不能为空");
        }
        if (!server.checkPicCode(call.param("randomStr"), call.param("code"))) {
            return Call.fail("图片验证码错误");
        }
        server.sendSms(mobile);
        return Call.answer(1, "验证码已发送");
    }

    private Object checkCode(Call call) {
        if (!server.checkSms(call.param("mobile"), call.param("code"), false)) {
            return Call.fail("验证码错误");
        }
        return Call.answer(1, "验证成功");
    }

    /** flag 1: the name is free to sign up with. */
    private Object checkUserName(Call call) {
        if (server.usersByPhone.containsKey(String.valueOf(call.param("username")))) {
            return Call.fail("该手机号已注册");
        }
        return Call.answer(1, "可以注册");
    }

    /** flag 1 and data "true": there is an account with this name. */
    private Object isRegistered(Call call) {
        if (!server.usersByPhone.containsKey(String.valueOf(call.param("username")))) {
            return Call.fail("该手机号未注册");
        }
        return Call.data("true");
    }

    private Object register(Call call) {
        String loginName = call.param("loginName");
        String password = call.param("password");
        if (loginName == null || loginName.isEmpty() || password == null || password.isEmpty()) {
            return Call.fail("用户名或密码不能为空");
        }
        if (server.usersByPhone.containsKey(loginName)) {
            return Call.fail("该手机号已注册");
        }
        if (!server.checkSms(loginName, call.param("smsCode"), true)) {
            return Call.fail("短信验证码错误");
        }
        User user = newUser(loginName, call.param("telAreaCode"));
        user.password = password;
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("id", user.id);
        obj.put("loginName", user.phone);
        return Call.ok(obj);
    }

    private Object login(Call call) {
        User user = server.usersByPhone.get(String.valueOf(call.param("mobile")));
        if (user == null) {
            return Call.fail("用户不存在");
        }
        if (user.password == null || !user.password.equals(call.param("password"))) {
            return Call.fail("密码错误");
        }
        return loggedIn(user);
    }

    /**
     * The WeChat code stands for the WeChat account here: an account bound to it logs in; the
     * user's own session binds it; otherwise flag 1011 asks to bind a phone number.
     */
    private Object quickLogin(Call call) {
        String wxId = call.param("code");
        if (wxId == null || wxId.isEmpty()) {
            return Call.fail("获取openid或token失败");
        }
        User me = server.user(call.userId());
        for (User user : server.users.values()) {
            if (wxId.equals(user.wxId)) {
                if (me != null && me != user) {
                    return Call.fail("该微信已绑定其他账号");
                }
                return me != null ? Call.data(userData(me, call.sessionId())) : loggedIn(user);
            }
        }
        if (me != null) {
            me.wxId = wxId;
            return Call.data(userData(me, call.sessionId()));
        }
        Map<String, Object> res = Call.answer(1011, "未绑定手机号");
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("wxId", wxId);
        obj.put("headUrl", "");
        obj.put("userName", "");
        res.put("obj", obj);
        return res;
    }

    private Object quickRegist(Call call) {
        String phone = call.param("username");
        if (!server.checkSms(phone, call.param("checkCode"), true)) {
            return Call.fail("短信验证码错误");
        }
        User user = server.usersByPhone.get(phone);
        if (user == null) {
            user = newUser(phone, call.param("telAreaCode"));
        }
        user.wxId = String.valueOf(call.param("wxId"));
        if (call.param("nickName") != null && !call.param("nickName").isEmpty()) {
            user.nickName = call.param("nickName");
        }
        if (call.param("headUrl") != null) {
            user.avatar = call.param("headUrl");
        }
        return loggedIn(user);
    }

    private Object cancelBinding(Call call) {
        User user = server.user(call.userId());
        if (user == null) {
            return Call.notLoggedIn();
        }
        user.wxId = "";
        return Call.answer(1, "解绑成功");
    }

    private Object forgetPassword(Call call) {
        String phone = call.param("username");
        User user = phone == null ? null : server.usersByPhone.get(phone);
        if (user == null) {
            return Call.fail("用户不存在");
        }
        if (!server.checkSms(phone, call.param("checkCode"), true)) {
            return Call.fail("短信验证码错误");
        }
        String password = call.param("newPassword");
        if (password == null || password.isEmpty()) {
            return Call.fail("密码不能为空");
        }
        user.password = password;
        return Call.answer(1, "修改成功");
    }

    /** A signed-in account changes its password, knowing the one it has. */
    private Object modifyPassword(Call call) {
        User user = server.user(call.userId());
        if (user == null) {
            return Call.notLoggedIn();
        }
        if (user.password == null || !user.password.equals(call.param("oldPassword"))) {
            return Call.fail("原密码错误");
        }
        String password = call.param("newPassword");
        if (password == null || password.length() < 6) {
            return Call.fail("密码不能少于6位");
        }
        user.password = password;
        return Call.answer(1, "修改成功");
    }

    private Object userInfo(Call call) {
        User user = server.user(call.userId());
        if (user == null) {
            return Call.notLoggedIn();
        }
        Map<String, Object> res = Call.data(userData(user, call.sessionId()));
        // The personal page reads the same account as "obj"; the one picture kept is version 0.
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("wxId", user.wxId);
        obj.put("headUrl", user.avatar);
        obj.put("userName", user.phone);
        obj.put("photoVersion", "0");
        obj.put("user", Collections.singletonMap("id", user.id));
        res.put("obj", obj);
        return res;
    }

    /** Checks the account's SMS code or password before a phone change; data is the ticket. */
    private Object mobileCheck(Call call) {
        User user = server.user(call.userId());
        if (user == null) {
            return Call.notLoggedIn();
        }
        boolean ok;
        if ("password".equals(call.param("checkType"))) {
            ok = user.password != null && user.password.equals(call.param("password"));
        } else {
            ok = user.phone.equals(call.param("mobile")) && server.checkSms(user.phone, call.param("smsCode"), true);
        }
        if (!ok) {
            return Call.fail("password".equals(call.param("checkType")) ? "密码错误" : "验证码错误");
        }
        String ticket = UUID.randomUUID().toString().replace("-", "");
        changeTickets.put(user.id, ticket);
        Map<String, Object> res = Call.answer(1, "验证成功");
        res.put("data", ticket);
        return res;
    }

    private Object mobileUpdate(Call call) {
        User user = server.user(call.userId());
        if (user == null) {
            return Call.notLoggedIn();
        }
        String ticket = call.param("checkCode");
        if (ticket == null || !ticket.equals(changeTickets.get(user.id))) {
            return Call.fail("请先验证原手机号");
        }
        String mobile = call.param("mobile");
        if (mobile == null || mobile.isEmpty()) {
            return Call.fail("手机号不能为空");
        }
        if (server.usersByPhone.containsKey(mobile)) {
            return Call.fail("该手机号已注册");
        }
        if (!server.checkSms(mobile, call.param("smsCode"), true)) {
            return Call.fail("验证码错误");
        }
        changeTickets.remove(user.id);
        server.usersByPhone.remove(user.phone);
        user.phone = mobile;
        user.telAreaCode = call.param("telAreaCode");
        server.usersByPhone.put(mobile, user);
        endSessions(user);
        Map<String, Object> res = Call.answer(1, "修改成功");
        res.put("data", mobile);
        return res;
    }

    private Object delete(Call call) {
        User user = server.user(call.userId());
        if (user == null) {
            return Call.notLoggedIn();
        }
        server.homes.forget(user.id);
        server.users.remove(user.id);
        server.usersByPhone.remove(user.phone);
        endSessions(user);
        return Call.answer(1, "注销成功");
    }

    private Object uploadAvatar(Call call) {
        User user = server.user(call.userId());
        if (user == null) {
            return Call.notLoggedIn();
        }
        Map.Entry<String, byte[]> file = call.file();
        if (file == null) {
            return Call.fail("没有上传文件");
        }
        // The app also builds the picture's URL itself, from the phone number or the user id.
        server.keepFile("userphoto/" + user.phone + ".png", file.getValue());
        user.avatar = server.keepFile("userphoto/" + user.id + ".png", file.getValue());
        Map<String, Object> res = Call.answer(1, "上传成功");
        res.put("data", user.avatar);
        return res;
    }

    private Object saveUserInfo(Call call) {
        User user = server.user(call.userId());
        if (user == null) {
            return Call.notLoggedIn();
        }
        String name = call.param("userName");
        if (name == null || name.isEmpty()) {
            return Call.fail("昵称不能为空");
        }
        user.nickName = name;
        return Call.ok(name);
    }

    /** The user is online. No app versions are published on this stand-in, so none is named. */
    private Object userState(Call call) {
        User user = server.user(call.userId());
        if (user == null) {
            return Call.notLoggedIn();
        }
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("sysMsgNnum", MessageRoutes.unread(server, user.id));
        // the version id as the update check reads it (after its first two characters): "V_" and the version
        String[] version = published;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("versionId", "V_" + version[0]);
        info.put("versionName", version[0]);
        info.put("serviceUrl", version[1]);
        obj.put("versionInfo", info);
        return Call.ok(obj);
    }

    /**
     * Publishes an app version ("version", numbers joined by dots, as x.y.z) and its apk's address
     * ("serviceUrl").
     */
    private Object publish(Call call) {
        String version = call.param("version");
        if (version == null || !version.matches("\\d+(\\.\\d+)*")) {
            return Call.fail("版本号格式为x.y.z");
        }
        published = new String[]{version, call.param("serviceUrl") == null ? "" : call.param("serviceUrl")};
        return Call.ok(null);
    }

    private Object saveAppSetting(Call call) {
        User user = server.user(call.userId());
        if (user == null) {
            return Call.notLoggedIn();
        }
        if (call.param("autoOtaUpgrade") != null) {
            user.autoOtaUpgrade = Boolean.parseBoolean(call.param("autoOtaUpgrade"));
        }
        if (call.param("autoSwitchHouse") != null) {
            user.autoSwitchHouse = Boolean.parseBoolean(call.param("autoSwitchHouse"));
        }
        return Call.answer(1, "保存成功");
    }

    private User newUser(String phone, String telAreaCode) {
        User user = new User();
        user.id = server.newId();
        user.phone = phone;
        user.telAreaCode = telAreaCode;
        user.nickName = phone;
        server.users.put(user.id, user);
        server.usersByPhone.put(phone, user);
        return user;
    }

    private Map<String, Object> loggedIn(User user) {
        return Call.data(userData(user, server.newSession(user)));
    }

    private Map<String, Object> userData(User user, String session) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("session", session);
        data.put("userId", user.id);
        data.put("id", user.id);
        data.put("userName", user.phone);
        data.put("nickName", user.nickName);
        data.put("avatar", user.avatar);
        data.put("userPhoto", user.avatar);
        data.put("wxId", user.wxId);
        data.put("autoOtaUpgrade", user.autoOtaUpgrade);
        data.put("autoSwitchHouse", user.autoSwitchHouse);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", user.id);
        data.put("user", u);
        return data;
    }

    private void endSessions(User user) {
        server.sessions.values().removeIf(user.id::equals);
    }
}
