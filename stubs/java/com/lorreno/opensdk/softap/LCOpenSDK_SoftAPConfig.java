// Stand-in for the camera vendor's SDK, which no registry serves. SoftAP configuration: with the
// phone on the camera's hotspot, the router's name and password are sent to the camera as the UTF-8
// text "<devId>\n<ssid>\n<pwd>\n<key>\n<sc|nosc>" in a UDP datagram every 500 ms (LanLink with the
// system properties softap.host, default the broadcast address 255.255.255.255, which reaches the
// camera on its own hotspot, and softap.port, default 5051; a run sets softap.host=127.0.0.1). When
// the camera answers with a datagram holding its device id, it becomes known to the camera cloud
// (CameraCloud) and the handler gets message Integer.MAX_VALUE with arg1 0; with no answer within
// the timeout, message -1. cancel() ends a configuration without a message.
package com.lorreno.opensdk.softap;

import android.os.Handler;

import com.lorreno.opensdk.api.CameraCloud;
import com.lorreno.opensdk.utils.LanLink;

public class LCOpenSDK_SoftAPConfig {
    private static volatile Thread running;

    public static synchronized void startSoftAPConfig(final String ssid, final String pwd, final String devId, final String key,
                                                      final boolean isSC, final Handler handler, final int timeout) {
        cancel();
        running = new Thread("softap-config") {
            @Override
            public void run() {
                boolean answered = LanLink.exchange("softap", 5051,
                        devId + "\n" + ssid + "\n" + pwd + "\n" + key + "\n" + (isSC ? "sc" : "nosc"), devId, timeout);
                if (answered) {
                    CameraCloud.cameraConfigured(devId, ssid, key, isSC);
                }
                if (running == this) {
                    running = null;
                    handler.obtainMessage(answered ? Integer.MAX_VALUE : -1, 0, 0).sendToTarget();
                }
            }
        };
        running.start();
    }

    public static synchronized void cancel() {
        Thread thread = running;
        running = null;
        if (thread != null) {
            thread.interrupt();
        }
    }
}
