/*
 * A singleton facade over the camera SDK. init and setToken store the cloud settings. Most calls
 * first require a token, then resolve a channel uuid to a camera, then answer on the caller's
 * Handler instead of returning a value. getChannelList rebuilds the uuid-to-channel map that
 * getChannel, camera and currentDeviceWifi read, so uuid lookups only succeed after it has run.
 * unBindDevice removes a device's entries from that map.
 */
package com.lorreno.demo.business;

import android.os.Handler;
import android.text.TextUtils;

import com.common.openapi.ClassInstanceManager;
import com.common.openapi.IGetDeviceInfoCallBack;
import com.common.openapi.entity.DeviceUnBindData;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.opensdk.api.CameraCloud;
import com.lorreno.opensdk.api.bean.CheckDeviceBindOrNot;
import com.lorreno.opensdk.api.bean.DeviceOnline;
import com.lorreno.opensdk.search.LCOpenSDK_DeviceSearch;
import com.mm.android.deviceaddmodule.device_wifi.CurWifiInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The camera calls the screens make, through the camera SDK. Every answer goes to the Handler
 * passed in: what 0 is success and any other value an error code. Unless a method says otherwise,
 * obj is a RetObject with the error text in mMsg and the result in resp.
 */
public class Business {
	/**
	 * Built eagerly, so getInstance never returns null and every screen shares one token and one
	 * channel map.
	 */
	private static final Business instance = new Business();

	/**
	 * Error code of a call the camera cloud refused.
	 */
	private static final int ERROR = -1;

	private String mAppId;
	private String mAppSecret;
	private String mHost;
	/**
	 * hasToken checks this before cloud calls; while it is null or empty those calls answer ERROR.
	 */
	private String mToken;
	/**
	 * The channels of the last channel list, by uuid.
	 */
	private final Map<String, ChannelInfo> mChannels = new LinkedHashMap<>();

	/**
	 * The message payload: mMsg is null on success, and resp is null on failure or when a call has
	 * no result.
	 */
	public static class RetObject {
		public String mMsg;
		public Object resp;
	}

	public static Business getInstance() {
		return instance;
	}

	/**
	 * host is the camera cloud's address with its port, e.g. "openapi.example.cn:443".
	 */
	public void init(String appId, String appSecret, String host) {
		mAppId = appId;
		mAppSecret = appSecret;
		mHost = host;
	}

	/**
	 * The user token the app server hands out for the camera cloud.
	 */
	public void setToken(String token) {
		mToken = token;
		CameraCloud.setToken(token);
	}

	/**
	 * Whether the camera cloud is an overseas one, i.e. its host is not under ".cn".
	 */
	public boolean isOversea() {
		// The port is stripped before the suffix test. For "openapi.example.cn:443", split gives
		// "openapi.example.cn", which ends with ".cn", so the result is false. A null host also
		// gives false.
		return mHost != null && !mHost.split(":")[0].endsWith(".cn");
	}

	/**
	 * The channel with this uuid from the last channel list; null if it was not listed.
	 */
	public ChannelInfo getChannel(String uuid) {
		// Reads the map that getChannelList fills; until that runs, every uuid misses.
		return uuid == null ? null : mChannels.get(uuid);
	}

	/**
	 * Posts to the handler's queue. obj is whatever the caller passes: a RetObject or a bare
	 * String, depending on the method.
	 */
	private static void send(Handler handler, int what, Object obj) {
		handler.obtainMessage(what, obj).sendToTarget();
	}

	/**
	 * Callers use arg1 for a boolean result as 1 or 0; arg2 is always 0.
	 */
	private static void send(Handler handler, int what, int arg1, Object obj) {
		handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
	}

	private static RetObject retObject(String msg, Object resp) {
		RetObject ret = new RetObject();
		ret.mMsg = msg;
		ret.resp = resp;
		return ret;
	}

	/**
	 * Sends the error answer itself, so callers only need to return when this is false.
	 */
	private boolean hasToken(Handler handler) {
		if (TextUtils.isEmpty(mToken)) {
			send(handler, ERROR, retObject("token is empty", null));
			return false;
		}
		return true;
	}

	/**
	 * The camera of the channel, or of the device id itself (as the camera's device page hands
	 * it on), bound to the user; null after answering the error.
	 */
	private CameraCloud.Camera camera(String uuid, Handler handler) {
		if (!hasToken(handler)) {
			return null;
		}
		ChannelInfo channel = getChannel(uuid);
		// A uuid that is not in the channel list is still accepted when the cloud finds it as a
		// device id. It is then passed to mine unchanged.
		if (channel == null && CameraCloud.find(uuid) == null) {
			send(handler, ERROR, retObject("channel " + uuid + " is not listed", null));
			return null;
		}
		try {
			// A channel uuid is mapped to its camera's device code. A CloudException becomes an
			// ERROR answer carrying its text.
			return CameraCloud.mine(channel == null ? uuid : channel.getDeviceCode());
		} catch (CameraCloud.CloudException e) {
			send(handler, ERROR, retObject(e.getMessage(), null));
			return null;
		}
	}

	/**
	 * resp is the List<ChannelInfo> of the user's cameras; the list also fills getChannel.
	 */
	public void getChannelList(Handler handler) {
		if (!hasToken(handler)) {
			return;
		}
		List<ChannelInfo> list = new ArrayList<>();
		// The map is cleared before the loop, so channels of cameras the cloud no longer returns
		// disappear.
		mChannels.clear();
		for (CameraCloud.Camera camera : CameraCloud.myCameras()) {
			for (int i = 0; i < camera.channels; i++) {
				// The uuid is deviceId_index. A camera X with 2 channels gives X_0 and X_1, named
				// name-0 and name-1, while a single-channel camera keeps its plain name. Every
				// channel is listed Online with encryptMode 0.
				ChannelInfo channel = new ChannelInfo(camera.deviceId + "_" + i, camera.deviceId, camera.model,
						camera.channels == 1 ? camera.name : camera.name + "-" + i, ChannelInfo.ChannelState.Online, 0);
				list.add(channel);
				mChannels.put(channel.getUuid(), channel);
			}
		}
		// The list is a new object on each call, separate from the map, though both hold the same
		// ChannelInfo objects.
		send(handler, 0, retObject(null, list));
	}

	/**
	 * Looks for the device on the local network for up to timeout ms; what 0 when found, -1 when not.
	 */
	public void searchDevice(String deviceId, int timeout, Handler handler) {
		// No token check here; the SDK answers on the handler itself.
		LCOpenSDK_DeviceSearch.searchDevice(deviceId, timeout, handler);
	}

	/**
	 * resp is a DeviceOnline.Response.
	 */
	public void checkOnline(String deviceId, Handler handler) {
		if (hasToken(handler)) {
			DeviceOnline.Response resp = new DeviceOnline.Response();
			// Online here means only that CameraCloud.find knows the id. It is given as the string
			// "1" or "0".
			resp.data.onLine = CameraCloud.find(deviceId) != null ? "1" : "0";
			send(handler, 0, retObject(null, resp));
		}
	}

	/**
	 * resp is a CheckDeviceBindOrNot.Response.
	 */
	public void checkBindOrNot(String deviceId, Handler handler) {
		if (hasToken(handler)) {
			CameraCloud.Camera camera = CameraCloud.find(deviceId);
			CheckDeviceBindOrNot.Response resp = new CheckDeviceBindOrNot.Response();
			// isBind needs a camera with a bound token, and isMine needs CameraCloud.isMine. An
			// unknown id gives false for both.
			resp.data.isBind = camera != null && camera.boundToken != null;
			resp.data.isMine = camera != null && CameraCloud.isMine(camera);
			send(handler, 0, retObject(null, resp));
		}
	}

	/**
	 * obj is a String: on success the device's abilities ("Auth", "RegCode", ...), else the error.
	 */
	public void unBindDeviceInfo(String deviceId, Handler handler) {
		// Answers with a bare String rather than a RetObject, so it tests the token itself instead
		// of calling hasToken.
		if (TextUtils.isEmpty(mToken)) {
			send(handler, ERROR, "token is empty");
			return;
		}
		try {
			send(handler, 0, CameraCloud.bindAbility(deviceId));
		} catch (CameraCloud.CloudException e) {
			send(handler, ERROR, e.getMessage());
		}
	}

	/**
	 * Unbinds the camera from the user; its channels leave the channel list.
	 */
	public void unBindDevice(final String deviceId, final Handler handler) {
		DeviceUnBindData data = new DeviceUnBindData();
		data.data.deviceId = deviceId;
		// No token check here. The answer comes from the device detail service's callback.
		ClassInstanceManager.newInstance().getDeviceDetailService().unBindDevice(data, new IGetDeviceInfoCallBack.IUnbindDeviceCallBack() {
			@Override
			public void unBindDevice(boolean result) {
				if (!result) {
					send(handler, ERROR, retObject("unbind failed", null));
					return;
				}
				// The map is pruned only after the service reports success. Removal goes through
				// the iterator because removing from mChannels while iterating its values would
				// throw ConcurrentModificationException.
				Iterator<ChannelInfo> iterator = mChannels.values().iterator();
				while (iterator.hasNext()) {
					if (deviceId.equals(iterator.next().getDeviceCode())) {
						iterator.remove();
					}
				}
				send(handler, 0, retObject(null, null));
			}

			@Override
			public void onError(Throwable throwable) {
				send(handler, ERROR, retObject(throwable.getMessage(), null));
			}
		});
	}

	/**
	 * Sends the bind SMS to phone; on failure obj is the error text.
	 */
	public void getUserSms(String phone, Handler handler) {
		// An empty or null phone fails with an error text. Otherwise success is posted as soon as
		// sendSms returns.
		if (TextUtils.isEmpty(phone)) {
			send(handler, ERROR, "手机号为空");
			return;
		}
		CameraCloud.sendSms(phone);
		send(handler, 0, null);
	}

	/**
	 * Checks the SMS code sent to phone; on failure obj is the error text.
	 */
	public void checkUserSms(String phone, String code, Handler handler) {
		// There is no token check here; checkSms's boolean alone chooses between success and the
		// error text.
		if (CameraCloud.checkSms(phone, code)) {
			send(handler, 0, null);
		} else {
			send(handler, ERROR, "验证码错误");
		}
	}

	/**
	 * The Wi-Fi the channel's camera is on; obj is its SSID.
	 */
	public void currentDeviceWifi(String uuid, final Handler handler) {
		// Needs a channel from getChannelList. Only the device code goes to the device detail
		// service, and only the SSID reaches the handler.
		ChannelInfo channel = getChannel(uuid);
		if (channel == null) {
			send(handler, ERROR, retObject("channel " + uuid + " is not listed", null));
			return;
		}
		ClassInstanceManager.newInstance().getDeviceDetailService().currentDeviceWifi(channel.getDeviceCode(),
				new IGetDeviceInfoCallBack.IDeviceCurrentWifiInfoCallBack() {
					@Override
					public void deviceCurrentWifiInfo(CurWifiInfo curWifiInfo) {
						send(handler, 0, curWifiInfo.getSsid());
					}

					@Override
					public void onError(Throwable throwable) {
						send(handler, ERROR, retObject(throwable.getMessage(), null));
					}
				});
	}

	/**
	 * arg1 is 1 when the breathing light is on.
	 */
	public void breathingLightStatus(String uuid, Handler handler) {
		// camera() has already sent the error answer when it returns null, so null just ends the
		// call.
		CameraCloud.Camera camera = camera(uuid, handler);
		if (camera != null) {
			send(handler, 0, camera.breathingLight ? 1 : 0, retObject(null, null));
		}
	}

	/**
	 * status "on" or "off".
	 */
	public void modifyBreathingLight(String status, String uuid, Handler handler) {
		// The status is checked before the camera lookup, so a bad status is refused even without
		// a token.
		if (!"on".equals(status) && !"off".equals(status)) {
			send(handler, ERROR, retObject("status " + status + " is not on or off", null));
			return;
		}
		CameraCloud.Camera camera = camera(uuid, handler);
		if (camera != null) {
			// Writes the flag on the returned Camera object and reports success at once.
			camera.breathingLight = "on".equals(status);
			send(handler, 0, retObject(null, null));
		}
	}

	/**
	 * arg1 is 1 when the picture is turned over.
	 */
	public void frameReverseStatus(String uuid, Handler handler) {
		CameraCloud.Camera camera = camera(uuid, handler);
		if (camera != null) {
			send(handler, 0, camera.frameReverse ? 1 : 0, retObject(null, null));
		}
	}

	/**
	 * status "normal" or "reverse".
	 */
	public void modifyFrameReverseStatus(String status, String uuid, Handler handler) {
		// Same pattern as modifyBreathingLight: the status is checked first, then the flag is
		// written on the Camera.
		if (!"normal".equals(status) && !"reverse".equals(status)) {
			send(handler, ERROR, retObject("status " + status + " is not normal or reverse", null));
			return;
		}
		CameraCloud.Camera camera = camera(uuid, handler);
		if (camera != null) {
			camera.frameReverse = "reverse".equals(status);
			send(handler, 0, retObject(null, null));
		}
	}

	/**
	 * arg1 is 1 when the alarm plan is on.
	 */
	public void getAlarmStatus(String uuid, Handler handler) {
		CameraCloud.Camera camera = camera(uuid, handler);
		if (camera != null) {
			send(handler, 0, camera.alarmPlan ? 1 : 0, retObject(null, null));
		}
	}

	/**
	 * No validation is needed since the flag is a boolean; the token and camera checks still
	 * apply.
	 */
	public void modifyAlarmStatus(boolean enable, String uuid, Handler handler) {
		CameraCloud.Camera camera = camera(uuid, handler);
		if (camera != null) {
			camera.alarmPlan = enable;
			send(handler, 0, retObject(null, null));
		}
	}

	/**
	 * Formats the storage card of the channel's camera.
	 */
	public void recoverSDCard(String uuid, Handler handler) {
		CameraCloud.Camera camera = camera(uuid, handler);
		if (camera == null) {
			return;
		}
		// An sdCard state of "none" means there is no card. Any other state, including an error
		// state, is set to "normal" as the result of formatting.
		if ("none".equals(camera.sdCard)) {
			send(handler, ERROR, retObject("设备无存储卡", null));
			return;
		}
		camera.sdCard = "normal";
		send(handler, 0, retObject(null, null));
	}
}
