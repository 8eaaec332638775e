/*
 * Describes one Wi-Fi network, built from either a saved WifiConfiguration or a scan result. It
 * keeps an unquoted SSID, a security string, the saved networkId (-1 when the network is not
 * saved), the signal level and the connection state. The two update methods refresh the signal and
 * the state later, and WifiAutomaticConnecter builds one from a scan result to decide how to
 * connect.
 */
package com.mivoria.z1.tcpudp.android;

import android.content.Context;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.mivoria.z1.tcpudp.utils.Utils;

import java.util.List;

/**
 * 一个WiFi热点：来自已保存的网络配置或扫描结果
 */
public class AccessPoint {
    private String ssid;
    private String security;
    private int networkId = -1;
    /**
     * Stays Integer.MAX_VALUE until a scan result or the current connection supplies a level, as
     * for a saved network built from its config.
     */
    private int rssi = Integer.MAX_VALUE;
    private WifiConfiguration config;
    private DetailedState state;

    public AccessPoint(Context context, WifiConfiguration config) {
        this.config = config;
        this.ssid = removeDoubleQuotes(config.SSID);
        this.networkId = config.networkId;
        // WPA_PSK is tested first, so a config that allows it counts as wpa2psk,aes even if it
        // also holds a WEP key.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            this.security = "wpa2psk,aes";
        } else if (config.wepKeys[0] != null) {
            this.security = Utils.SECURITY_WEP;
        } else {
            this.security = Utils.SECURITY_OPEN;
        }
    }

    /**
     * 扫描到的热点；已保存过同名网络时带上它的配置和networkId
     */
    public AccessPoint(Context context, ScanResult result) {
        this.ssid = result.SSID;
        this.security = Utils.parseSecurity(result.capabilities);
        this.rssi = result.level;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration configured : configs) {
                // Saved SSIDs are quoted and scanned ones are not, so the saved one is unquoted
                // before comparing; the first match wins.
                if (ssid.equals(removeDoubleQuotes(configured.SSID))) {
                    this.config = configured;
                    this.networkId = configured.networkId;
                    break;
                }
            }
        }
    }

    /**
     * 去掉WifiManager给SSID加的双引号，"\"Home\"" 变为 Home
     */
    public static String removeDoubleQuotes(String string) {
        if (string == null) {
            return null;
        }
        int length = string.length();
        // length > 1 leaves a lone quote character as it is; a value of just two quotes becomes
        // empty.
        if (length > 1 && string.charAt(0) == '"' && string.charAt(length - 1) == '"') {
            return string.substring(1, length - 1);
        }
        return string;
    }

    /**
     * 同名同加密方式的扫描结果更新信号强度
     */
    public void update(ScanResult result) {
        // Compared without unquoting, since scan SSIDs come unquoted; a result whose security now
        // parses differently is ignored.
        if (ssid.equals(result.SSID) && security != null && security.equals(Utils.parseSecurity(result.capabilities))) {
            rssi = result.level;
        }
    }

    /**
     * 当前连接的是这个网络时记下连接信息和状态，否则清空
     */
    public void update(WifiInfo info, DetailedState state) {
        // An unsaved point (networkId -1) never takes a state, so only saved networks can show as
        // connecting or connected; rssi only changes on a match.
        if (info != null && networkId != -1 && networkId == info.getNetworkId()) {
            this.rssi = info.getRssi();
            this.state = state;
        } else {
            this.state = null;
        }
    }

    public String getSsid() {
        return ssid;
    }

    public String getSecurity() {
        return security;
    }

    public int getNetworkId() {
        return networkId;
    }

    public WifiConfiguration getConfig() {
        return config;
    }
}
