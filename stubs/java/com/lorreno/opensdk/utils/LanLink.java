// Stand-in for the camera vendor's SDK, which no registry serves: how the SDK reaches a camera on
// the local network. A UTF-8 text goes in a UDP datagram to the host and port of the system
// properties <name>.host (default the broadcast address 255.255.255.255, as such SDKs send it) and
// <name>.port every 500 ms, until a datagram holding the camera's device id (or, for a search, any
// device id) comes back, the timeout passes or the thread is interrupted. A run sets
// <name>.host=127.0.0.1.
package com.lorreno.opensdk.utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

public class LanLink {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Whether the camera devId answered text within timeout ms.
     */
    public static boolean exchange(String name, int defaultPort, String text, String devId, long timeout) {
        return devId.equals(answer(name, defaultPort, text, devId, timeout));
    }

    /**
     * The id of the device that answered text within timeout ms (only devId's answer counts when
     * devId is not null), or null.
     */
    public static String answer(String name, int defaultPort, String text, String devId, long timeout) {
        byte[] datagram = text.getBytes(UTF_8);
        DatagramSocket socket = null;
        try {
            InetAddress address = InetAddress.getByName(System.getProperty(name + ".host", "255.255.255.255"));
            int port = Integer.parseInt(System.getProperty(name + ".port", String.valueOf(defaultPort)));
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            socket.setSoTimeout(500);
            long end = System.currentTimeMillis() + timeout;
            byte[] buffer = new byte[256];
            while (!Thread.currentThread().isInterrupted() && System.currentTimeMillis() < end) {
                socket.send(new DatagramPacket(datagram, datagram.length, address, port));
                try {
                    DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                    socket.receive(answer);
                    String id = new String(answer.getData(), 0, answer.getLength(), UTF_8).trim();
                    if (devId == null ? !id.isEmpty() : devId.equals(id)) {
                        return id;
                    }
                } catch (SocketTimeoutException e) {
                    // no answer in this round: send again
                }
            }
        } catch (IOException | NumberFormatException e) {
            return null;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return null;
    }
}
