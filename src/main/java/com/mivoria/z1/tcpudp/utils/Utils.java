/*
 * Static helpers for the module setup flow, with no state beyond the app's private preferences
 * file. Reply parsing turns search replies into Module objects. The security helpers turn a scan
 * result's capabilities into the strings that AT+WSKEY and WifiConfiguration expect. The save/get
 * pairs store values under fixed keys for a later call to read back. Every preferences write uses
 * commit, so it completes before the method returns.
 */
package com.mivoria.z1.tcpudp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.mivoria.z1.tcpudp.android.AccessPoint;
import com.mivoria.z1.tcpudp.model.Module;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;

/**
 * WiFi模块配网用到的工具：搜索命令、应答解析、AT命令拼装、设置和缓存（保存在应用的 "hilight" 配置里）
 */
public class Utils {

    /** 广播搜索模块的命令，模块应答 "ip,mac,moduleID" */
    public static final String CMD_SCAN_MODULES = "HF-A11ASSISTHREAD";
    public static final String SECURITY_OPEN = "open,none";
    public static final String SECURITY_WEP = "wep";
    private static final String PREFERENCES = "hilight";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The context is unused; decodePackets calls this to get the text it skips as the echo of the
     * search itself.
     */
    public static String getCMDScanModules(Context context) {
        return CMD_SCAN_MODULES;
    }

    /**
     * 模块热点的名称，设置 "apSsid"，默认 HF-LPT220
     */
    public static String getSettingApSSID(Context context) {
        return preferences(context).getString("apSsid", "HF-LPT220");
    }

    /**
     * 模块热点的密码，设置 "apPassword"，默认为空（开放热点）
     */
    public static String getSettingApPassword(Context context) {
        return preferences(context).getString("apPassword", "");
    }

    /**
     * 模块接收AT命令的UDP端口，设置 "udpPort"，默认48899
     */
    public static int getUdpPort(Context context) {
        // A stored value that isn't a number makes parseInt throw NumberFormatException.
        return Integer.parseInt(preferences(context).getString("udpPort", "48899"));
    }

    /**
     * 解析模块的应答 "ip,mac,moduleID"，格式不对返回null
     */
    public static Module decodeBroadcast2Module(String response) {
        if (response == null) {
            return null;
        }
        // split drops trailing empty strings, so "ip,mac," yields two items and is rejected, and
        // with exactly three items the third is never empty; a reply such as "+ok" yields one
        // item.
        String[] items = response.trim().split(",");
        if (items.length != 3 || items[0].isEmpty() || items[1].isEmpty()) {
            return null;
        }
        Module module = new Module();
        module.setIp(items[0]);
        module.setMac(items[1]);
        module.setModuleID(items[2]);
        return module;
    }

    /**
     * 解析一批应答：跳过搜索命令本身的回显和重复的应答，id从1开始
     */
    public static List<Module> decodePackets(Context context, List<DatagramPacket> packets) {
        List<String> received = new ArrayList<String>();
        List<Module> modules = new ArrayList<Module>();
        int id = 1;
        for (DatagramPacket packet : packets) {
            String data = new String(packet.getData(), 0, packet.getLength());
            // Texts are compared exactly: the same reply received twice counts once, but one
            // differing only in whitespace counts as new.
            if (data.equals(getCMDScanModules(context)) || received.contains(data)) {
                continue;
            }
            received.add(data);
            Module module = decodeBroadcast2Module(data);
            if (module != null) {
                // ids count only parsed modules: for [search echo, "a,b,c", "a,b,c", "bad",
                // "x,y,z"] the result is a,b,c with id 1 and x,y,z with id 2.
                module.setId(id++);
                modules.add(module);
            }
        }
        return modules;
    }

    /**
     * 按网络(key)缓存搜索到的模块
     */
    public static void saveDevice(Context context, String key, Module module) {
        preferences(context).edit().putString("device_" + key, module.toString()).commit();
    }

    public static Module getDevice(Context context, String key) {
        // A missing key passes null, which decodes to null; a stored module reads back with id 0.
        return decodeBroadcast2Module(preferences(context).getString("device_" + key, null));
    }

    public static void saveLastScanResult(Context context, ScanResult scanResult) {
        preferences(context).edit()
                .putString("lastScanSsid", scanResult.SSID)
                .putString("lastScanBssid", scanResult.BSSID)
                .putString("lastScanCapabilities", scanResult.capabilities)
                .commit();
    }

    /**
     * 上次保存的目标网络，没有时返回null
     */
    public static ScanResult getLastScanResult(Context context) {
        SharedPreferences preferences = preferences(context);
        String ssid = preferences.getString("lastScanSsid", null);
        if (ssid == null) {
            return null;
        }
        ScanResult scanResult = new ScanResult();
        scanResult.SSID = ssid;
        scanResult.BSSID = preferences.getString("lastScanBssid", null);
        // A missing capabilities value becomes "", which parseSecurity reads as open.
        scanResult.capabilities = preferences.getString("lastScanCapabilities", "");
        return scanResult;
    }

    public static void saveScanResultPassword(Context context, ScanResult scanResult, String password) {
        preferences(context).edit().putString("password_" + scanResult.SSID, password).commit();
    }

    /**
     * 由扫描结果的capabilities得出 "认证,加密"：open,none、wep、wpapsk,tkip、wpa2psk,aes 等
     */
    public static String parseSecurity(String capabilities) {
        if (capabilities == null) {
            return null;
        }
        // WEP is tested first, so any capabilities mentioning WEP give "wep" with no encryption
        // part.
        if (capabilities.contains("WEP")) {
            return SECURITY_WEP;
        }
        String auth;
        // WPA2 or RSN wins over WPA: "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" gives "wpa2psk,aes", while
        // "[WPA-PSK-TKIP]" alone gives "wpapsk,tkip".
        if (capabilities.contains("WPA2") || capabilities.contains("RSN")) {
            auth = "wpa2psk";
        } else if (capabilities.contains("WPA")) {
            auth = "wpapsk";
        } else {
            return SECURITY_OPEN;
        }
        // A CCMP anywhere picks aes; everything else, including no cipher at all, gives tkip.
        return auth + (capabilities.contains("CCMP") ? ",aes" : ",tkip");
    }

    /**
     * WEP密码类型：0 十六进制(10或26位)，1 ASCII(5或13位)，-1 无效
     */
    public static int checkWepType(String password) {
        int length = password.length();
        // Hex needs both the length and hex-only characters: a 10-character key containing a 'g'
        // fails here and, being neither 5 nor 13 long, returns -1.
        if ((length == 10 || length == 26) && password.matches("[0-9a-fA-F]+")) {
            return 0;
        }
        // Any 5- or 13-character string counts as ASCII, hex-looking ones included.
        if (length == 5 || length == 13) {
            return 1;
        }
        return -1;
    }

    public static String generateWsssid(String ssid) {
        return "AT+WSSSID=" + ssid + "\r\n";
    }

    /**
     * AT+WSKEY=认证,加密,密码；开放网络为 AT+WSKEY=OPEN,NONE
     */
    public static String generateWskeyCmd(ScanResult scanResult, String password) {
        String security = parseSecurity(scanResult.capabilities);
        if (security == null || security.equals(SECURITY_OPEN)) {
            return "AT+WSKEY=OPEN,NONE\r\n";
        }
        if (security.equals(SECURITY_WEP)) {
            // Only type 0 is sent as WEP-H; type 1 and an invalid password (-1) both go as WEP-A.
            return "AT+WSKEY=OPEN," + (checkWepType(password) == 0 ? "WEP-H," : "WEP-A,") + password + "\r\n";
        }
        // For example, "wpa2psk,aes" with password pw gives "AT+WSKEY=WPA2PSK,AES,pw\r\n".
        return "AT+WSKEY=" + security.toUpperCase() + "," + password + "\r\n";
    }

    /**
     * 连接热点的配置；加密热点没有密码时返回null（由调用者连接已保存的网络）
     */
    public static WifiConfiguration generateWifiConfiguration(AccessPoint accessPoint, String password) {
        if (accessPoint == null) {
            return null;
        }
        String security = accessPoint.getSecurity();
        boolean open = SECURITY_OPEN.equals(security);
        // A secured access point with no password returns null before any configuration is built;
        // for an open one, the password is ignored.
        if (!open && (password == null || password.length() == 0)) {
            return null;
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes a plain-text SSID wrapped in double quotes.
        config.SSID = "\"" + accessPoint.getSsid() + "\"";
        config.networkId = accessPoint.getNetworkId();
        if (open) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (SECURITY_WEP.equals(security)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            // Following the WifiConfiguration convention, a hex WEP key goes in unquoted and an
            // ASCII one quoted.
            config.wepKeys[0] = checkWepType(password) == 0 ? password : "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
        } else {
            // Any security other than open or wep, an unrecognised string included, gets WPA-PSK,
            // with the password quoted as a passphrase.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = "\"" + password + "\"";
        }
        return config;
    }
}
