// Stand-in for the camera vendor's cloud, which no registry serves and which is not part of this
// build: keeps in memory the cameras it knows and what the app tells it about them, and answers
// from that. A camera becomes known (and so online) when it answers a Wi-Fi configuration
// (LCOpenSDK_SoftAPConfig, LCOpenSDK_SmartConfig) or, wired (a gateway), the device-add module's
// LAN search (LCDeviceEngine). bindDevice is what a bind does on this cloud: the app binds through its own server, which calls it with the account's user token (the app
// server stand-in, stubs.cloud.DeviceRoutes, in the same process). The app's account is the user
// token the app last set. Bind SMS codes are printed and kept for lastSmsCode, as a user reads a
// text.
package com.lorreno.opensdk.api;

import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CameraCloud {

    /** A camera as the cloud keeps it. */
    public static class Camera {
        public final String deviceId;
        public String name;
        public String model = "";
        public int channels = 1;
        /** The Wi-Fi the camera was configured onto. */
        public String ssid;
        /** The key the camera was configured with; sc when that key is its SC code. */
        public String key;
        public boolean sc;
        /** The user token the camera is bound to; null when it is bound to no one. */
        public String boundToken;
        public boolean breathingLight = true;
        public boolean frameReverse;
        public boolean alarmPlan;
        /** "normal", or "none" when the camera holds no storage card. */
        public String sdCard = "normal";
        /** What the camera can do, comma-separated: "WLAN" once it has joined a Wi-Fi network. */
        public String ability = "";

        Camera(String deviceId) {
            this.deviceId = deviceId;
            this.name = deviceId;
        }
    }

    /** A request the cloud refuses; the message says why. */
    public static class CloudException extends Exception {
        public CloudException(String message) {
            super(message);
        }
    }

    private static final Map<String, Camera> cameras = new LinkedHashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static String token;

    public static synchronized void setToken(String userToken) {
        token = userToken;
    }

    /**
     * A camera answered a Wi-Fi configuration: it is known from now on, with what it was sent.
     */
    public static synchronized void cameraConfigured(String deviceId, String ssid, String key, boolean sc) {
        Camera camera = cameras.get(deviceId);
        if (camera == null) {
            camera = new Camera(deviceId);
            cameras.put(deviceId, camera);
        }
        camera.ssid = ssid;
        camera.key = key;
        camera.sc = sc;
        camera.ability = "WLAN";
    }

    /** A device answered the LAN search: wired to the network, it is online, with no key. */
    public static synchronized void foundOnLan(String deviceId) {
        if (!cameras.containsKey(deviceId)) {
            cameras.put(deviceId, new Camera(deviceId));
        }
    }

    /** The camera with this id; null when the cloud does not know it (it is offline). */
    public static synchronized Camera find(String deviceId) {
        return cameras.get(deviceId);
    }

    public static synchronized boolean isMine(Camera camera) {
        return camera.boundToken != null && camera.boundToken.equals(token);
    }

    /** The cameras bound to the account. */
    public static synchronized List<Camera> myCameras() {
        List<Camera> list = new ArrayList<>();
        for (Camera camera : cameras.values()) {
            if (isMine(camera)) {
                list.add(camera);
            }
        }
        return list;
    }

    /** The camera with this id bound to the account. */
    public static synchronized Camera mine(String deviceId) throws CloudException {
        Camera camera = online(deviceId);
        if (!isMine(camera)) {
            throw new CloudException("设备未绑定到当前账号");
        }
        return camera;
    }

    private static Camera online(String deviceId) throws CloudException {
        Camera camera = cameras.get(deviceId);
        if (camera == null) {
            throw new CloudException("设备不在线");
        }
        return camera;
    }

    /**
     * What the camera needs to be bound: "RegCode" when it was configured with its SC code, "Auth"
     * when with another key, else "" (no code).
     */
    public static synchronized String bindAbility(String deviceId) throws CloudException {
        Camera camera = online(deviceId);
        return camera.sc ? "RegCode" : TextUtils.isEmpty(camera.key) ? "" : "Auth";
    }

    /**
     * Binds the camera to the account of userToken; code must be the camera's key when it has one.
     */
    public static synchronized void bindDevice(String deviceId, String code, String userToken) throws CloudException {
        Camera camera = online(deviceId);
        if (TextUtils.isEmpty(userToken)) {
            throw new CloudException("token is empty");
        }
        if (camera.boundToken != null && !camera.boundToken.equals(userToken)) {
            throw new CloudException("设备已被他人绑定");
        }
        if (!TextUtils.isEmpty(camera.key) && !camera.key.equals(code)) {
            throw new CloudException("设备验证码错误");
        }
        camera.boundToken = userToken;
    }

    public static synchronized void unbindDevice(String deviceId) throws CloudException {
        mine(deviceId).boundToken = null;
    }

    /** "Texts" a new six-digit bind code to phone: printed, and kept for lastSmsCode. */
    public static synchronized String sendSms(String phone) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(random.nextInt(10));
        }
        smsCodes.put(phone, code.toString());
        System.out.println("CameraCloud: SMS to " + phone + ": " + code);
        return code.toString();
    }

    /** Checks the code last sent to phone; a right code is spent. */
    public static synchronized boolean checkSms(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent != null && sent.equals(code)) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }

    /** The bind code last sent to phone, as the user would read it; null if none. */
    public static synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }
}
