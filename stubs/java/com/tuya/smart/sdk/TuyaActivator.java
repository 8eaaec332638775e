// Stand-in for the Tuya SDK, which no registry serves: Wi-Fi pairing of a Tuya device. start()
// sends the UTF-8 text "<EZ|AP>\n<ssid>\n<password>\n<token>" as a UDP datagram every 500 ms to the
// devices waiting to be paired (system properties tuya.activator.host, default the broadcast
// address 255.255.255.255, and tuya.activator.port, default 6669; a run sets
// tuya.activator.host=127.0.0.1). A device answers with a datagram holding its device id, and the
// first answer is reported as found, bound and activated. With no answer within the timeout the
// listener gets onError("timeout", ...). Listener calls come on the activator's own thread. The
// device activated is kept against the token, as Tuya's cloud keeps it for the app's server to ask
// (activatedWith).
package com.tuya.smart.sdk;

import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TuyaActivator {
    public enum Mode {
        /** The device listens for the router's name and password on the phone's network. */
        EZ,
        /** The phone is on the device's own hotspot. */
        AP
    }

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /** The device ids activated with each pairing token. */
    private static final Map<String, List<String>> activated = new ConcurrentHashMap<>();

    private final byte[] pairing;
    private final String token;
    private final long timeoutMillis;
    private final ITuyaSmartActivatorListener listener;
    private volatile boolean stopped;

    public TuyaActivator(Mode mode, String ssid, String password, String token, long timeoutMillis,
                         ITuyaSmartActivatorListener listener) {
        this.pairing = (mode + "\n" + ssid + "\n" + password + "\n" + token).getBytes(UTF_8);
        this.token = token;
        this.timeoutMillis = timeoutMillis;
        this.listener = listener;
    }

    public void start() {
        stopped = false;
        new Thread("tuya-activator") {
            @Override
            public void run() {
                DatagramSocket socket = null;
                try {
                    InetAddress address = InetAddress.getByName(System.getProperty("tuya.activator.host", "255.255.255.255"));
                    int port = Integer.parseInt(System.getProperty("tuya.activator.port", "6669"));
                    socket = new DatagramSocket();
                    socket.setBroadcast(true);
                    socket.setSoTimeout(500);
                    long end = System.currentTimeMillis() + timeoutMillis;
                    byte[] buffer = new byte[256];
                    while (!stopped && System.currentTimeMillis() < end) {
                        socket.send(new DatagramPacket(pairing, pairing.length, address, port));
                        try {
                            DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                            socket.receive(answer);
                            String devId = new String(answer.getData(), 0, answer.getLength(), UTF_8).trim();
                            if (devId.length() > 0 && !stopped) {
                                DeviceBean device = new DeviceBean(devId, answer.getAddress().getHostAddress());
                                activated.computeIfAbsent(String.valueOf(token), t -> new CopyOnWriteArrayList<>()).add(devId);
                                listener.onStep("device_find", devId);
                                listener.onStep("device_bind_success", device);
                                listener.onActiveSuccess(device);
                                return;
                            }
                        } catch (SocketTimeoutException e) {
                            // no answer in this round: send again
                        }
                    }
                    if (!stopped) {
                        listener.onError("timeout", "no device answered");
                    }
                } catch (Exception e) {
                    if (!stopped) {
                        listener.onError("network", String.valueOf(e.getMessage()));
                    }
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        }.start();
    }

    /** The ids of the devices activated with this pairing token, oldest first. */
    public static List<String> activatedWith(String token) {
        return new ArrayList<>(activated.getOrDefault(String.valueOf(token), new ArrayList<String>()));
    }

    /** Ends the pairing; nothing more is reported. */
    public void stop() {
        stopped = true;
    }
}
