/*
 * Sends strings as single datagrams to one ip and port, and hands every received datagram to a
 * listener. open creates the socket and a receive thread tied to it. send reads the current socket
 * without locking. close ends the thread by closing that socket. An ip must be set through
 * setParameters or setIp before send can succeed, and the listener is always called on the receive
 * thread.
 */
package com.mivoria.z1.tcpudp.net;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * UDP单播，向一个模块的ip和端口发送AT命令并接收应答
 */
public class UdpUnicast implements INetworkTransmission {
    private static final String TAG = "UdpUnicast";
    private static final int BUFFER_SIZE = 1000;
    private String ip;
    private int port = 48899;
    private DatagramSocket socket;
    private Thread receiveThread;
    private UdpUnicastListener listener;

    /**
     * 收到数据的回调，在接收线程中回调
     */
    public interface UdpUnicastListener {
        void onReceived(byte[] data, int length);
    }

    public void setListener(UdpUnicastListener listener) {
        this.listener = listener;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public void setParameters(String ip, int port) {
        setIp(ip);
        setPort(port);
    }

    /**
     * 打开一个本地任意端口的socket并开始接收，已打开时直接返回true
     */
    @Override
    public synchronized boolean open() {
        // An open socket is reused as is; after close, a new socket and a new receive thread are
        // built.
        if (socket != null && !socket.isClosed()) {
            return true;
        }
        try {
            socket = new DatagramSocket();
        } catch (SocketException e) {
            Log.i(TAG, "UdpUnicast open()" + e.getMessage());
            socket = null;
            return false;
        }
        // The thread keeps its own socket reference, so it stops when that socket closes, even if
        // open has since made a new one.
        final DatagramSocket receiveSocket = socket;
        receiveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // One buffer serves all packets, so the array passed to the listener is
                // overwritten by the next receive and must be copied or decoded before returning;
                // datagrams longer than 1000 bytes arrive cut to 1000.
                byte[] buffer = new byte[BUFFER_SIZE];
                while (!receiveSocket.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buffer, BUFFER_SIZE);
                    try {
                        receiveSocket.receive(packet);
                        onReceive(packet.getData(), packet.getLength());
                    } catch (IOException e) {
                        // close() 会让receive抛出异常，线程结束
                    }
                }
            }
        });
        receiveThread.start();
        return true;
    }

    @Override
    public synchronized void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /**
     * 发送到设置的ip和端口，没有打开或发送失败返回false
     */
    @Override
    public boolean send(String data) {
        // A local copy, so a concurrent close that nulls the field can't change it between the
        // check and the send; an already closed socket makes send throw and return false.
        DatagramSocket sendSocket = socket;
        if (sendSocket == null || ip == null || data == null) {
            return false;
        }
        try {
            byte[] bytes = data.getBytes();
            // The ip is resolved on every call, and an unknown host also lands in the IOException
            // branch; getBytes uses the platform default charset.
            sendSocket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(ip), port));
            return true;
        } catch (IOException e) {
            Log.i(TAG, "UdpUnicast send()" + e.getMessage());
            return false;
        }
    }

    @Override
    public void onReceive(byte[] inBuf, int size) {
        if (listener != null) {
            listener.onReceived(inBuf, size);
        }
    }
}
