// Stand-in for the HiFlying SmartLink SDK, which no registry serves. start() sends the pairing,
// the UTF-8 text "<ssid>\n<password>", as a UDP datagram every 500 ms to a multicast group (system
// properties smartlink.host, default 239.255.0.1, and smartlink.port, default 49999; a run sets
// smartlink.host=127.0.0.1). A module answers with a datagram holding its MAC; its IP is the
// sender's address. Each new MAC is reported once through onLinked. After smartlink.timeout ms
// (default 60000) the run ends with onCompleted if a module answered, else onTimeOut.
package com.hiflying.smartlink.v7;

import android.content.Context;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

public class MulticastSmartLinker implements ISmartLinker {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static MulticastSmartLinker instance;

    private volatile OnSmartLinkListener listener;
    private Thread running;

    public static synchronized MulticastSmartLinker getInstance() {
        if (instance == null) {
            instance = new MulticastSmartLinker();
        }
        return instance;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start(Context context, String password, String ssid) throws Exception {
        if (running != null && running.isAlive()) {
            throw new IllegalStateException("smart link is already running");
        }
        final InetAddress address = InetAddress.getByName(System.getProperty("smartlink.host", "239.255.0.1"));
        final int port = Integer.parseInt(System.getProperty("smartlink.port", "49999"));
        final long timeout = Long.parseLong(System.getProperty("smartlink.timeout", "60000"));
        final byte[] pairing = (ssid + "\n" + password).getBytes(UTF_8);
        final DatagramSocket socket = new DatagramSocket();
        socket.setSoTimeout(500);
        running = new Thread("smartlink") {
            @Override
            public void run() {
                Set<String> linked = new HashSet<>();
                long end = System.currentTimeMillis() + timeout;
                byte[] buffer = new byte[256];
                try {
                    while (System.currentTimeMillis() < end) {
                        socket.send(new DatagramPacket(pairing, pairing.length, address, port));
                        try {
                            DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                            socket.receive(answer);
                            String mac = new String(answer.getData(), 0, answer.getLength(), UTF_8).trim();
                            if (mac.length() > 0 && linked.add(mac)) {
                                OnSmartLinkListener l = listener;
                                if (l != null) {
                                    l.onLinked(new SmartLinkedModule(mac, answer.getAddress().getHostAddress()));
                                }
                            }
                        } catch (SocketTimeoutException e) {
                            // no answer in this round: send again
                        }
                    }
                } catch (Exception e) {
                    // the network went away: the run ends as when time is up
                } finally {
                    socket.close();
                }
                OnSmartLinkListener l = listener;
                if (l != null) {
                    if (linked.isEmpty()) {
                        l.onTimeOut();
                    } else {
                        l.onCompleted();
                    }
                }
            }
        };
        running.start();
    }
}
