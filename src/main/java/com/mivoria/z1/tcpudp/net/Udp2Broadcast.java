/*
 * Sends one trimmed text datagram per send call from a socket bound to the given local port, then
 * gathers the replies that arrive over the next few seconds. Each send runs on its own thread,
 * which stops and joins the previous receiver, drains any unread datagrams, sends, and then starts
 * a fresh ReceiveData. That receiver hands its collected packets to the subclass through
 * onReceived. The socket, receiveData and packetToSend are shared between the caller's thread and
 * these worker threads.
 */
package com.mivoria.z1.tcpudp.net;

import android.util.Log;

import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发送UDP接口
 * */
public abstract class Udp2Broadcast {
    private static final String TAG = "UdpBroadcast2";
    private DatagramSocket socket;
    private int port = 48899;
    private int sendPort;
    private ReceiveData receiveData;
    private InetAddress inetAddress;
    private DatagramPacket packetToSend;
    private static final int BUFFER_SIZE = 1000;

    public Udp2Broadcast(int port) {
        try {
            this.port = port;
            // The "broadcastHost" setting may name another host, as "host" or "host:port".
            String host = SharedpreferencesUtil.get("broadcastHost", "255.255.255.255");
            // For a setting such as "host:9000" the part after the last colon gives sendPort 9000
            // and the part before it is resolved; with no colon, datagrams go to the same port
            // number as the local bind.
            sendPort = host.contains(":") ? Integer.parseInt(host.substring(host.lastIndexOf(":") + 1)) : port;
            inetAddress = InetAddress.getByName(host.contains(":") ? host.substring(0, host.lastIndexOf(":")) : host);
        } catch (UnknownHostException e) {
            // If resolving fails, inetAddress stays null.
            e.printStackTrace();
        }
    }

    /**
     * Must run before send, which returns without doing anything while socket is null, as it stays
     * if binding fails.
     */
    public void open() {
        try {
            Log.i(TAG, "UdpBroadcast open()");
            this.socket = new DatagramSocket(port);
            socket.setBroadcast(true);
        } catch (SocketException e) {
            Log.i(TAG, "UdpBroadcast open()" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Stopping the receiver first means that an error from the now-closed socket ends it without a
     * report.
     */
    public void close() {
        stopReceive();
        if (socket != null)
            socket.close();
    }

    /**
     * Runs on the receiver thread once per send whose receiver was not stopped; the list may be
     * empty.
     */
    public abstract void onReceived(List<DatagramPacket> packets);

    /**
     * Returns at once, and the bytes use the platform default charset.
     */
    public void send(String str) {
        if (socket == null)
            return;
        if (str == null)
            return;
        str = str.trim();
        packetToSend = new DatagramPacket(str.getBytes(), str.getBytes().length
                , inetAddress, sendPort);
        try {
            // 确认没有未读的数据
            new Thread() {
                public void run() {
                    try {
                        // With a 200 ms timeout, the drain loop ends after 200 ms without any
                        // datagram.
                        socket.setSoTimeout(200);
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }
                    ReceiveData previous = receiveData;
                    stopReceive();
                    // Wait until the earlier receiver has left the socket, so it cannot take the new reply.
                    if (previous != null) {
                        try {
                            previous.thread.join();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                    DatagramPacket packet = new DatagramPacket(
                            new byte[BUFFER_SIZE], BUFFER_SIZE);
                    try {
                        // Unread datagrams are received and discarded until a receive throws, and
                        // only then is the new packet sent.
                        while (true) {
                            socket.receive(packet);
                        }
                    } catch (Exception e) {
                        try {
                            // Each receive by the new receiver then waits at most 5 s.
                            socket.setSoTimeout(5 * 1000);
                            socket.send(packetToSend);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        receiveData = new ReceiveData();
                        receiveData.start();
                    }
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only sets a flag, which the receiver sees once its current receive returns or times out.
     */
    public void stopReceive() {
        if (receiveData != null && !receiveData.isStoped()) {
            receiveData.stop();
        }
    }

    private class ReceiveData implements Runnable {
        private Thread thread = new Thread(this);
        private List<DatagramPacket> packets = new ArrayList<DatagramPacket>();
        private boolean stop;

        @Override
        public void run() {
            // The 5 s window is checked before each receive, so a receive that starts at 4.9 s can
            // still wait up to 5 s more; the first timeout ends collection at once.
            long startTimestamp = System.currentTimeMillis();
            // 5秒内停留
            while (System.currentTimeMillis() - startTimestamp < 5 * 1000
                    && !stop) {
                Log.i(TAG, "try to receive");
                try {
                    DatagramPacket packet = new DatagramPacket(new byte[BUFFER_SIZE],
                            BUFFER_SIZE);
                    socket.receive(packet);
                    packets.add(packet);
                } catch (SocketTimeoutException e) {
                    Log.i(TAG, "Receive packet timeout!");
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    // A socket closed before this receiver started ends it without a report, as
                    // close() means to, instead of failing every receive for 5 s.
                    if (socket.isClosed()) {
                        stop = true;
                    }
                }
            }
            // If an outside stop set the flag, the packets are dropped; otherwise the flag is set
            // here so that isStoped reports the run as finished.
            if (!stop) {
                stop = true;
                onReceived(packets);
            }
        }

        void start() {
            thread.start();
        }

        void stop() {
            stop = true;
        }

        boolean isStoped() {
            return stop;
        }
    }
}
