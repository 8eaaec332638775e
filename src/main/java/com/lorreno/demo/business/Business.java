package com.lorreno.demo.business;

import android.os.Handler;
import android.text.TextUtils;

import com.common.openapi.ClassInstanceManager;
import com.common.openapi.IGetDeviceInfoCallBack;
import com.common.openapi.entity.DeviceUnBindData;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.mm.android.deviceaddmodule.device_wifi.CurWifiInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The camera calls the screens make, through the camera SDK. Every answer goes to the Handler
 * passed in: what 0 is success and any other value an error code. Unless a method says otherwise,
 * obj is a RetObject with the error text in mMsg and the result in resp.
 */
public class Business {
	private static final Business instance = new Business();

	/**
	 * Error code of a call the camera SDK does not answer here.
	 */
	private static final int ERROR_NOT_AVAILABLE = -1;
	private static final String MSG_NOT_AVAILABLE = "设备云服务不可用";

	private String mAppId;
	private String mAppSecret;
	private String mHost;
	private String mToken;
	/**
	 * The channels of the last channel list, by uuid.
	 */
	private final Map<String, ChannelInfo> mChannels = new LinkedHashMap<>();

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
	}

	/**
	 * Whether the camera cloud is an overseas one, i.e. its host is not under ".cn".
	 */
	public boolean isOversea() {
		return mHost != null && !mHost.split(":")[0].endsWith(".cn");
	}

	/**
	 * The channel with this uuid from the last channel list; null if it was not listed.
	 */
	public ChannelInfo getChannel(String uuid) {
		return uuid == null ? null : mChannels.get(uuid);
	}

	private static void send(Handler handler, int what, Object obj) {
		handler.obtainMessage(what, obj).sendToTarget();
	}

	private static RetObject retObject(String msg, Object resp) {
		RetObject ret = new RetObject();
		ret.mMsg = msg;
		ret.resp = resp;
		return ret;
	}

	/**
	 * Answers a call the camera SDK stand-in offers no request for.
	 */
	private static void notAvailable(Handler handler) {
		send(handler, ERROR_NOT_AVAILABLE, retObject(MSG_NOT_AVAILABLE, null));
	}

	private boolean hasToken(Handler handler) {
		if (TextUtils.isEmpty(mToken)) {
			send(handler, ERROR_NOT_AVAILABLE, retObject("token is empty", null));
			return false;
		}
		return true;
	}

	/**
	 * resp is the List<ChannelInfo> of the user's cameras; the list also fills getChannel.
	 */
	public void getChannelList(Handler handler) {
		if (hasToken(handler)) {
			notAvailable(handler);
		}
	}

	/**
	 * Looks for the device on the local network for up to timeout ms; what 0, 1 or 2 when found.
	 */
	public void searchDevice(String deviceId, int timeout, Handler handler) {
		notAvailable(handler);
	}

	/**
	 * resp is a DeviceOnline.Response.
	 */
	public void checkOnline(String deviceId, Handler handler) {
		if (hasToken(handler)) {
			notAvailable(handler);
		}
	}

	/**
	 * resp is a CheckDeviceBindOrNot.Response.
	 */
	public void checkBindOrNot(String deviceId, Handler handler) {
		if (hasToken(handler)) {
			notAvailable(handler);
		}
	}

	/**
	 * obj is a String: on success the device's abilities ("Auth", "RegCode", ...), else the error.
	 */
	public void unBindDeviceInfo(String deviceId, Handler handler) {
		send(handler, ERROR_NOT_AVAILABLE, MSG_NOT_AVAILABLE);
	}

	/**
	 * Unbinds the camera from the user; its channels leave the channel list.
	 */
	public void unBindDevice(final String deviceId, final Handler handler) {
		DeviceUnBindData data = new DeviceUnBindData();
		data.data.deviceId = deviceId;
		ClassInstanceManager.newInstance().getDeviceDetailService().unBindDevice(data, new IGetDeviceInfoCallBack.IUnbindDeviceCallBack() {
			@Override
			public void unBindDevice(boolean result) {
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
				send(handler, ERROR_NOT_AVAILABLE, retObject(throwable.getMessage(), null));
			}
		});
	}

	/**
	 * Sends the bind SMS to phone; on failure obj is the error text.
	 */
	public void getUserSms(String phone, Handler handler) {
		send(handler, ERROR_NOT_AVAILABLE, MSG_NOT_AVAILABLE);
	}

	/**
	 * Checks the SMS code sent to phone; on failure obj is the error text.
	 */
	public void checkUserSms(String phone, String code, Handler handler) {
		send(handler, ERROR_NOT_AVAILABLE, MSG_NOT_AVAILABLE);
	}

	/**
	 * The Wi-Fi the channel's camera is on; obj is its SSID.
	 */
	public void currentDeviceWifi(String uuid, final Handler handler) {
		ChannelInfo channel = getChannel(uuid);
		if (channel == null) {
			notAvailable(handler);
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
						send(handler, ERROR_NOT_AVAILABLE, retObject(throwable.getMessage(), null));
					}
				});
	}

	/**
	 * arg1 is 1 when the breathing light is on.
	 */
	public void breathingLightStatus(String uuid, Handler handler) {
		notAvailable(handler);
	}

	/**
	 * status "on" or "off".
	 */
	public void modifyBreathingLight(String status, String uuid, Handler handler) {
		notAvailable(handler);
	}

	/**
	 * arg1 is 1 when the picture is turned over.
	 */
	public void frameReverseStatus(String uuid, Handler handler) {
		notAvailable(handler);
	}

	/**
	 * status "normal" or "reverse".
	 */
	public void modifyFrameReverseStatus(String status, String uuid, Handler handler) {
		notAvailable(handler);
	}

	/**
	 * arg1 is 1 when the alarm plan is on.
	 */
	public void getAlarmStatus(String uuid, Handler handler) {
		notAvailable(handler);
	}

	public void modifyAlarmStatus(boolean enable, String uuid, Handler handler) {
		notAvailable(handler);
	}

	/**
	 * Formats the storage card of the channel's camera.
	 */
	public void recoverSDCard(String uuid, Handler handler) {
		notAvailable(handler);
	}
}
