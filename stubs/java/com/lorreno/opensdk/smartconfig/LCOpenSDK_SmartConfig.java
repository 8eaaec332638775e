// Stand-in for the camera vendor's SDK, which no registry serves. Smart configuration: with the
// phone on the router's Wi-Fi, the router's name and password are sent for the camera as the UTF-8
// text "<devId>\n<ssid>\n<pwd>" in a UDP datagram every 500 ms (LanLink with the system properties
// smartconfig.host, default the broadcast address 255.255.255.255, and smartconfig.port, default
// 5052; a run sets smartconfig.host=127.0.0.1). When the camera answers with a datagram holding its
// device id, it becomes known to the camera cloud (CameraCloud) and the handler gets message
// Integer.MAX_VALUE with arg1 0; with no answer within the timeout, message -1. stopSmartConfig()
// ends a configuration without a message.
package com.lorreno.opensdk.smartconfig;

import android.os.Handler;

import com.lorreno.opensdk.api.CameraCloud;
import com.lorreno.opensdk.utils.LanLink;

public class LCOpenSDK_SmartConfig {
    private static volatile Thread running;

    public static synchronized void startSmartConfig(final String devId, final String ssid, final String pwd,
                                                     final Handler handler, final int timeout) {
        stopSmartConfig();
        running = new Thread("smart-config") {
            @Override
            public void run() {
                boolean answered = LanLink.exchange("smartconfig", 5052, devId + "\n" + ssid + "\n" + pwd, devId, timeout);
                if (answered) {
                    CameraCloud.cameraConfigured(devId, ssid, "", false);
                }
                if (running == this) {
                    running = null;
                    handler.obtainMessage(answered ? Integer.MAX_VALUE : -1, 0, 0).sendToTarget();
                }
            }
        };
        running.start();
    }

    public static synchronized void stopSmartConfig() {
        Thread thread = running;
        running = null;
        if (thread != null) {
            thread.interrupt();
        }
    }
}
