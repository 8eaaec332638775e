/*
 * Reports whether the current Wi-Fi SSID looks like a device access point, matched
 * case-insensitively by prefix or marker.
 */
package com.mivoria.z1.wifi.switcher;

import android.text.TextUtils;

import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.sdk.TuyaSdk;

public class BindDeviceUtils {

    public static boolean isAPMode() {
        // TextUtils.isEmpty("") is always true, so apPrefix is always DEFAULT_COMMON_AP_SSID.
        String apPrefix = TextUtils.isEmpty("") ? CommonConfig.DEFAULT_COMMON_AP_SSID : "";
        String wifiSSID = WiFiUtil.getCurrentSSID(TuyaSdk.getApplication()).toLowerCase();
        return !TextUtils.isEmpty(wifiSSID) && (wifiSSID.startsWith(apPrefix.toLowerCase())
                || wifiSSID.startsWith(CommonConfig.DEFAULT_OLD_AP_SSID.toLowerCase())
                || wifiSSID.contains(CommonConfig.DEFAULT_KEY_AP_SSID.toLowerCase()));
    }
}
