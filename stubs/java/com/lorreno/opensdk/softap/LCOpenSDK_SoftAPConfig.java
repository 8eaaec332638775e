// Stand-in for the camera vendor's SDK, which no registry serves. SoftAP configuration: with the
// phone on the camera's hotspot, the router's name and password are sent to the camera as the UTF-8
// text "<devId>\n<ssid>\n<pwd>\n<key>\n<sc|nosc>" in a UDP datagram every 500 ms (system
// properties softap.host, default the broadcast address 255.255.255.255, which reaches the camera
// on its own hotspot, and softap.port, default 5051; a run sets softap.host=127.0.0.1). When the
// camera answers with a datagram holding its device id, the handler gets message
// Integer.MAX_VALUE with arg1 0; with no answer within the timeout, message -1. cancel() ends a
// configuration without a message.
package com.lorreno.opensdk.softap;

import android.os.Handler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

public class LCOpenSDK_SoftAPConfig {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static volatile Thread running;

    public static synchronized void startSoftAPConfig(String ssid, String pwd, final String devId, String key,
                                                      boolean isSC, final Handler handler, final int timeout) {
        final byte[] config = (devId + "\n" + ssid + "\n" + pwd + "\n" + key + "\n" + (isSC ? "sc" : "nosc"))
                .getBytes(UTF_8);
        running = new Thread("softap-config") {
            @Override
            public void run() {
                int result = -1;
                DatagramSocket socket = null;
                try {
                    InetAddress address = InetAddress.getByName(System.getProperty("softap.host", "255.255.255.255"));
                    int port = Integer.parseInt(System.getProperty("softap.port", "5051"));
                    socket = new DatagramSocket();
                    socket.setBroadcast(true);
                    socket.setSoTimeout(500);
                    long end = System.currentTimeMillis() + timeout;
                    byte[] buffer = new byte[256];
                    while (running == this && System.currentTimeMillis() < end) {
                        socket.send(new DatagramPacket(config, config.length, address, port));
                        try {
                            DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                            socket.receive(answer);
                            if (devId.equals(new String(answer.getData(), 0, answer.getLength(), UTF_8).trim())) {
                                result = Integer.MAX_VALUE;
                                break;
                            }
                        } catch (SocketTimeoutException e) {
                            // no answer in this round: send again
                        }
                    }
                } catch (Exception e) {
                    result = -1;
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
                if (running == this) {
                    running = null;
                    handler.obtainMessage(result, 0, 0).sendToTarget();
                }
            }
        };
        running.start();
    }

    public static synchronized void cancel() {
        running = null;
    }
}
