// Stand-in for the camera vendor's SDK, which no registry serves. Device search on the local
// network: the device id is sent as the UTF-8 text "<devId>" in a UDP datagram every 500 ms where
// SoftAP configuration sends (LanLink with the system properties softap.host, default the broadcast
// address 255.255.255.255, and softap.port, default 5051; a run sets softap.host=127.0.0.1). When
// the camera answers with a datagram holding its device id, the handler gets message 0; with no
// answer within the timeout, message -1.
package com.lorreno.opensdk.search;

import android.os.Handler;

import com.lorreno.opensdk.utils.LanLink;

public class LCOpenSDK_DeviceSearch {

    public static void searchDevice(final String devId, final int timeout, final Handler handler) {
        new Thread("device-search") {
            @Override
            public void run() {
                boolean found = LanLink.exchange("softap", 5051, devId, devId, timeout);
                handler.obtainMessage(found ? 0 : -1).sendToTarget();
            }
        }.start();
    }
}
