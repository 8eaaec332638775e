/*
 * A Repeater whose action asks WifiManager to start a scan every 6 seconds while it is resumed.
 * Results are not read here but reach whoever listens for the scan broadcast, such as
 * WifiAutomaticConnecter.
 */
package com.mivoria.z1.tcpudp.android;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 每隔几秒让WifiManager扫描一次热点，结果通过 SCAN_RESULTS 广播送达
 */
public class Scanner extends Repeater {
    private static final long SCAN_INTERVAL = 6000;
    private final WifiManager mWifiManager;

    public Scanner(Context context) {
        super(SCAN_INTERVAL);
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void repeateAction() {
        mWifiManager.startScan();
    }
}
