/*
 * Wraps the system WifiManager, taken from the application context, together with a network-type
 * check from the SDK's NetWorkUtil.
 */
package com.lorreno.demo.business.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lorreno.opensdk.utils.NetWorkUtil;

/**
 * The phone's Wi-Fi state, read from Android's WifiManager.
 */
public class WifiManagerUtil {
	private WifiManager mWifiManager;

	public WifiManagerUtil(Context context) {
		// The application context is used so the object does not hold on to the activity it was
		// given.
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Whether the phone is connected through Wi-Fi right now.
	 */
	public boolean isWifi(Context context) {
		// Uses the context passed to this method, not the one given to the constructor.
		return NetWorkUtil.getNetworkType(context) == NetWorkUtil.NetworkType.NETWORK_WIFI;
	}

	/**
	 * The Wi-Fi the phone is on; null without a WifiManager.
	 */
	public WifiInfo getCurrentWifiInfo() {
		return mWifiManager == null ? null : mWifiManager.getConnectionInfo();
	}
}
