/*
 * Listens for scan-finished broadcasts from registration in the constructor until pause, and on
 * each one looks for the target SSID from Utils.getSettingApSSID. Subclasses decide what
 * connecting means through the three abstract methods. This class only finds the scan result,
 * builds an AccessPoint from it and, for open networks, supplies a network id. Scans themselves
 * must be started elsewhere, for example by Scanner.
 */
package com.mivoria.z1.tcpudp.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.mivoria.z1.tcpudp.utils.Utils;

import java.util.List;

/**
 * 自动连接模块的热点(Utils.getSettingApSSID)：每次扫描结果到达时，没连上它就去找它。
 * 开放热点用已保存或新加的网络连接(connectOpenNone)，加密热点交给 connectSecurity，
 * 扫描结果里没有它时回调 onSsidNotFind。创建时开始，pause后停止
 */
public abstract class WifiAutomaticConnecter {
    private final Context mContext;
    private final WifiManager mWifiManager;
    /**
     * Tracks registration so pause unregisters only once; unregistering twice would throw.
     */
    private boolean mListening;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onScanResults();
        }
    };

    public WifiAutomaticConnecter(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mContext.registerReceiver(mReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        mListening = true;
    }

    public abstract void connectSecurity(AccessPoint accessPoint);

    public abstract void onSsidNotFind();

    public abstract void connectOpenNone(AccessPoint accessPoint, int networkId);

    public void pause() {
        if (mListening) {
            mContext.unregisterReceiver(mReceiver);
            mListening = false;
        }
    }

    private void onScanResults() {
        String apSsid = Utils.getSettingApSSID(mContext);
        // If already connected to the target, nothing is reported. WifiInfo gives the connected
        // SSID quoted, so it is unquoted before comparing; apSsid must not be null.
        if (apSsid.equals(AccessPoint.removeDoubleQuotes(mWifiManager.getConnectionInfo().getSSID()))) {
            return;
        }
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // Only the first scan result with the SSID is used, whatever its signal.
                if (apSsid.equals(result.SSID)) {
                    AccessPoint accessPoint = new AccessPoint(mContext, result);
                    if (Utils.SECURITY_OPEN.equals(accessPoint.getSecurity())) {
                        int networkId = accessPoint.getNetworkId();
                        // -1 means no saved network matched, so a new one is added, and whatever
                        // addNetwork returns is passed to connectOpenNone.
                        if (networkId == -1) {
                            networkId = mWifiManager.addNetwork(Utils.generateWifiConfiguration(accessPoint, null));
                        }
                        connectOpenNone(accessPoint, networkId);
                    } else {
                        connectSecurity(accessPoint);
                    }
                    return;
                }
            }
        }
        // Reached when the scan list is null or holds no result with the SSID.
        onSsidNotFind();
    }
}
