/*
 * Looks up a LAN address for a device and, when one is found and Wi-Fi is on, hands it to
 * NettyManager.getInstance. Three sources are tried in order: the caller's ip, then the key-value
 * store under the device id, then the indexed module_list cache. The first non-empty source wins.
 * With none, nothing is started.
 */
package com.mivoria.z1.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.mivoria.z1.tcpudp.NettyManager;

/**
 * 打开设备控制页时，和局域网里的设备建立本地TCP连接(NettyManager)。连接成功后
 * Constans.isLocalControl 为true，控制命令走本地通道。
 */
public class ConnectNettyUtil {

    /**
     * 找到设备(ziId即模块mac)在局域网里的ip并连接：deviceIp为空时，先取搜索模块时按mac保存的ip，
     * 再找 "module_list" 里缓存的模块。没有ip或WiFi没打开时不连接，控制走服务器。
     */
    public static void connectNetty(String ziId, String deviceIp, Context context) {
        String ip = deviceIp;
        if (TextUtils.isEmpty(ip)) {
            ip = SharedpreferencesUtil.get(ziId, "");
        }
        if (TextUtils.isEmpty(ip)) {
            SharedPreferences cache = context.getSharedPreferences("module_list", Context.MODE_PRIVATE);
            // The cache holds module_count and then mac_i/ip_i pairs for i from 0 to count-1; with
            // no count stored the loop is skipped.
            int count = cache.getInt("module_count", 0);
            for (int i = 0; i < count; i++) {
                // There is no break, so if a mac is stored twice the ip at the later index is
                // kept; a null ziId matches nothing.
                if (ziId != null && ziId.equals(cache.getString("mac_" + i, null))) {
                    ip = cache.getString("ip_" + i, null);
                }
            }
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Log.i("nettymanager", "ConnectNettyUtil connectNetty()" + ziId + "===" + ip);
        // Wi-Fi only has to be switched on here; the ip is not checked for reachability before it
        // is passed on.
        if (!TextUtils.isEmpty(ip) && wifiManager.isWifiEnabled()) {
            NettyManager.getInstance(ip);
        }
    }
}
